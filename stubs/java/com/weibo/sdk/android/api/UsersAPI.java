package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 替身（stand-in）：微博用户接口的替身，不是真正的微博 SDK。回调在调用线程上。 */
public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		if (Weibo.uidOf(accessToken) < 0) {
			listener.onError(new WeiboException("invalid_access_token"));
		} else if (uid != Weibo.UID) {
			listener.onError(new WeiboException("user does not exist"));
		} else {
			try {
				listener.onComplete(new JSONObject().put("id", uid).put("screen_name", Weibo.SCREEN_NAME).toString());
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
			}
		}
	}
}
