/*
 * Sends account requests on a fresh thread. The keydata string is Base64-encoded into d. It is
 * signed into s with the SHA-1 hex of trimmed keydata, SECRET and the current yyyyMMdd date, and
 * sent with the device id as a cookie. The listener gets the body with the caller's id, or 250 and
 * null on failure, on that worker thread.
 */
package com.evvilix.util;

import android.content.Context;

import java.security.MessageDigest;

/**
 * 账号接口：GET urlNet?d=Base64(数据)&s=SHA1签名，cookie _mhuid为设备号
 */
public class HttpConnection {
	public static String urlNet = "http://open.example/api/mobile.php";
	static final String SECRET = "YOUR_API_SECRET";
	private static HttpConnection instance = new HttpConnection();
	/**
	 * Set from the device id on each goLink call; android_userid returns it.
	 */
	private static String userid = "";

	public static HttpConnection getInstance() {
		return instance;
	}

	public void goLink(Context context, final String url, final String keydata,
			final HttpConnectionListener listener, final int id) {
		userid = Tools.android_userid(context);
		new Thread() {
			public void run() {
				byte[] data = keydata.getBytes();
				String sign = byte2hex(getSHA1(keydata.trim() + SECRET + Tools.getCurrentDate()));
				String result = Tools.request((url == null ? urlNet : url).trim() + "?d="
						+ Base.encode(data, 0, data.length) + "&s=" + sign, null, "_mhuid=" + userid);
				if (result == null) {
					listener.receiveData(250, null);
				} else {
					listener.receiveData(id, result);
				}
			}
		}.start();
	}

	public static byte[] getSHA1(String str) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(str.getBytes("utf-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	public static String byte2hex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for (byte x : b) {
			hs.append(String.format("%02x", x & 0xff));
		}
		return hs.toString();
	}

	public static String android_userid() {
		return userid;
	}
}
