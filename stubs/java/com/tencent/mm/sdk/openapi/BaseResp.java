package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：设备上微信应用的应答，不是真正的微信 SDK。 */
public class BaseResp {
	public int errCode;

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}
}
