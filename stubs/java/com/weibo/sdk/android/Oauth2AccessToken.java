package com.weibo.sdk.android;

/** 替身（stand-in）：微博 SDK 的 token 持有者，不是真正的微博 SDK。 */
public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime = 0; // 过期时间，ms since epoch

	public Oauth2AccessToken() {
	}

	/** expiresIn: 从现在起的秒数 */
	public Oauth2AccessToken(String token, String expiresIn) {
		setToken(token);
		if (expiresIn != null && !expiresIn.equals("")) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && !token.equals("") && System.currentTimeMillis() < expiresTime;
	}
}
