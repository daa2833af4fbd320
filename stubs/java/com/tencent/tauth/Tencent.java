package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替身（stand-in）：QQ 登录服务的替身，不是真正的 QQ SDK。
 * login 立即以替身账号登录；会话（token 与过期时间）记在本实例里。回调在调用线程上。
 */
public class Tencent {
	/** 替身账号 */
	public static final String OPENID = "5F2A9C0E41B7D3866A1E0C4B9D72F315";
	public static final String NICKNAME = "品酒替身QQ用户";
	private static final long EXPIRES_IN = 7776000; // 秒
	private String accessToken;
	private long expiresTime; // ms since epoch

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		expiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("openid", OPENID)
					.put("access_token", accessToken).put("expires_in", String.valueOf(EXPIRES_IN)));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	public void logout(Context context) {
		accessToken = null;
		expiresTime = 0;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		if (!"user/get_simple_userinfo".equals(graphPath)) {
			listener.onUnknowException(new Exception("unknown graph path: " + graphPath), state);
			return;
		}
		try {
			JSONObject answer = isSessionValid() ? new JSONObject().put("ret", 0).put("nickname", NICKNAME)
					: new JSONObject().put("ret", -1).put("msg", "未登录");
			listener.onComplete(answer, state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}

	/**
	 * This method has an empty body in this stub. In the QQ SDK, it passes the login screen's
	 * result on to the listener; here, login has already called the listener itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
