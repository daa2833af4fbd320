package com.tencent.tauth;

import org.json.JSONObject;

/** 替身（stand-in）：QQ 登录 SDK 的登录回调，不是真正的 SDK。 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
