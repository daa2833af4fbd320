package com.weibo.sdk.android;

/** 替身（stand-in）：微博 SDK 的授权页错误，不是真正的微博 SDK。 */
public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
