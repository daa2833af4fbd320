package com.weibo.sdk.android;

/** 替身（stand-in）：微博 SDK 的接口错误，不是真正的微博 SDK。 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
