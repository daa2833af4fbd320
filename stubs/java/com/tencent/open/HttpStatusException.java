package com.tencent.open;

/** 替身（stand-in）：QQ 登录 SDK 的 HTTP 状态错误，不是真正的 SDK。 */
public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}
