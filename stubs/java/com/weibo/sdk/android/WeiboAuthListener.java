package com.weibo.sdk.android;

import android.os.Bundle;

/** 替身（stand-in）：微博 SDK 的授权回调，不是真正的微博 SDK。 */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
