package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替身（stand-in）：微博发布接口的替身，不是真正的微博 SDK。
 * 各账号的微博记在内存里，相同内容再发答 "repeat content!"。回调在调用线程上。
 */
public class StatusesAPI {
	private static final Map<Long, List<String>> posts = new HashMap<Long, List<String>>();
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		long uid = Weibo.uidOf(accessToken);
		if (uid < 0) {
			listener.onError(new WeiboException("invalid_access_token"));
			return;
		}
		int id = 0;
		synchronized (posts) {
			List<String> list = posts.get(uid);
			if (list == null) {
				list = new ArrayList<String>();
				posts.put(uid, list);
			}
			if (!list.contains(content)) {
				list.add(content);
				id = list.size();
			}
		}
		if (id == 0) {
			listener.onError(new WeiboException("repeat content!"));
			return;
		}
		try {
			JSONObject user = new JSONObject().put("id", uid).put("screen_name", Weibo.SCREEN_NAME);
			listener.onComplete(new JSONObject().put("id", id).put("text", content).put("lat", lat)
					.put("long", lon).put("user", user).toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
