package com.tencent.tauth;

/** 替身（stand-in）：QQ 登录 SDK 的界面错误，不是真正的 SDK。 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
