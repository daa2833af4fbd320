package com.tencent.mm.sdk.openapi;

/** 替身（stand-in）：设备上微信应用的请求，不是真正的微信 SDK。 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
