package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：发给设备上微信应用的文字，不是真正的微信 SDK。 */
public class WXTextObject {
	public String text;
}
