package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：向设备上微信应用发消息的请求，不是真正的微信 SDK。 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0; // 发到会话
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
