package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：发给设备上微信应用的消息，不是真正的微信 SDK。 */
public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;

	public WXMediaMessage() {
	}

	public WXMediaMessage(WXTextObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
