package com.tencent.open;

/** 替身（stand-in）：QQ 登录 SDK 的无网络错误，不是真正的 SDK。 */
public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}
