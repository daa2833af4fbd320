package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 替身（stand-in）：新浪微博登录服务的替身，不是真正的微博 SDK。
 * 每个进程一个替身服务：authorize 立即以替身账号登录，签发的 token 记在静态表里。
 */
public class Weibo {
	/** 替身账号 */
	public static final long UID = 1000001L;
	public static final String SCREEN_NAME = "品酒替身用户";
	private static final long EXPIRES_IN = 86400; // 秒
	private static final Map<String, Long> tokens = new HashMap<String, Long>(); // token -> 过期时间(ms)
	private static final Weibo instance = new Weibo();

	/**
	 * Both arguments are ignored in this stub, unlike the Weibo SDK, which keeps the app key and
	 * redirect URL for its authorization request.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) {
			tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
		}
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(UID));
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	/** 服务端校验：本替身签发且未过期的 token 答替身账号的 uid，否则 -1 */
	public static long uidOf(Oauth2AccessToken accessToken) {
		if (accessToken == null || accessToken.getToken() == null) {
			return -1;
		}
		synchronized (tokens) {
			Long expires = tokens.get(accessToken.getToken());
			return expires != null && expires > System.currentTimeMillis() ? UID : -1;
		}
	}
}
