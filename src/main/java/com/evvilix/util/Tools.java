/*
 * Static helpers shared by the screens: a connectivity check, toasts, one shared progress dialog,
 * and HTTP GET and POST that return the body or null. It also downloads bitmaps and loads images
 * in the background into a shared cache, then refreshes an adapter. It builds signing inputs: the
 * date, the timestamp and getSign's SHA-1 hex digest via HttpConnection.
 */
package com.evvilix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.evvilix.been.NetInfo;
import com.evvilix.manager.Const;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 公共工具：网络判断、提示、进度框、网络请求、版本与签名
 */
public class Tools {
	/**
	 * The dialog currently shown; showDialog and dismissProgressDialog are synchronized on the
	 * class, so replacing and clearing it do not interleave.
	 */
	private static ProgressDialog progressDialog = null;

	// 当前连接的网络个数，0为无网络
	public static int IsNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns only 1 for a connected active network or 0 otherwise, including when the service
		// is missing.
		return info != null && info.isConnected() ? 1 : 0;
	}

	public static void setToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	// 加载进度框，同一时间只有一个
	public static void setDialog(Context context) {
		showDialog(context, "正在加载");
	}

	public static void setDialogForUpdata(Context context) {
		showDialog(context, "正在检查更新");
	}

	private static synchronized void showDialog(Context context, String title) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context, 0);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(title);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
	}

	// 工作线程中也可调用，Dialog会转到自己的线程关闭
	public static synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// GET请求，失败返回null
	public static String setNet(String url) {
		return request(url, null, null);
	}

	// 表单POST请求，失败返回null
	public static String setNet(List<NetInfo> list, String url) {
		StringBuilder body = new StringBuilder();
		try {
			for (NetInfo info : list) {
				if (body.length() > 0)
					body.append('&');
				// Pairs (q, "a b") and (n, "1") give q=a+b&n=1; any exception while encoding
				// returns null without a request.
				body.append(URLEncoder.encode(info.getParameter(), "utf-8")).append('=')
						.append(URLEncoder.encode(info.getValue(), "utf-8"));
			}
		} catch (Exception e) {
			return null;
		}
		return request(url, body.toString(), null);
	}

	/**
	 * Returns the UTF-8 body of a 200 response and null for any other code or exception. A
	 * non-null post makes it a form POST, and a cookie, when set, goes in the Cookie header.
	 * Connect and read each time out after 10 seconds.
	 */
	static String request(String url, String post, String cookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(post.getBytes("utf-8"));
				out.close();
			}
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	// 下载图片，失败返回null
	public static Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			// decodeStream returns null for data it cannot decode, so null covers both download
			// and decode failure.
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 列表图片：在线程中下载一次，完成后放入缓存并刷新列表
	public static void loadImage(final HashMap<String, Bitmap> cache, final String path, final BaseAdapter adapter) {
		if (path == null || cache.containsKey(path)) {
			return;
		}
		// The null entry marks the path as taken, so later cache misses return above instead of
		// starting another download. If the download fails the entry stays null and the
		// placeholder keeps showing.
		cache.put(path, null);
		new Thread() {
			public void run() {
				final Bitmap image = getBitmap(path);
				if (image != null) {
					// The cache write and the refresh are posted to the main thread, where getView
					// reads the cache.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							cache.put(path, image);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}

	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// 当前时间戳（秒）
	public static int getCurrentTimestr() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	// 签名用的日期
	public static String getCurrentDate() {
		// The eight-digit date follows the default time zone, so the s signature in HttpConnection
		// changes at local midnight.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	// 接口签名
	public static String getSign(String method) {
		// Digest of method, API_TIME, access_token, token_secret and SECRET in that order, as 40
		// lowercase hex characters; each byte b becomes %02x of b & 0xff, so -1 gives ff.
		return HttpConnection.byte2hex(HttpConnection.getSHA1(method + Const.API_TIME
				+ Const.access_token + Const.token_secret + HttpConnection.SECRET));
	}

	public static String android_userid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string instead of null when no ANDROID_ID is set.
		return id == null ? "" : id;
	}
}
