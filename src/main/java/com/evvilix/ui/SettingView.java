/*
 * Runs a settings screen. It sends each menu row to another screen, signs the user out, checks for
 * an update and installs it, and finishes a third-party sign-in begun on LoginView. Worker threads
 * and HttpConnection replies report back through message codes sent to the handler built in
 * onCreate, which shows toasts, updates the login labels and dismisses the shared progress dialog.
 * An update runs from onClick to a worker thread, the handler, showDialog(String), downFile, down
 * and update, with the version field carried along the way. A sign-in resumes in onResume, which
 * reads LoginView.falg, fills the nickName, sns_id, token and expires_in fields and calls
 * openLogin; the reply arrives in receiveData.
 */
package com.evvilix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.evvilix.been.Logininfo;
import com.evvilix.been.UserInfo;
import com.evvilix.been.VersionInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.AccessTokenKeeper;
import com.evvilix.util.HttpConnection;
import com.evvilix.util.HttpConnectionListener;
import com.evvilix.util.ToastInfo;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingView extends BaseActivity implements View.OnClickListener,
		HttpConnectionListener {

	/**
	 * Message codes for the handler; each one picks a single case in handleMessage.
	 */
	private static final int MSGID_NETSUCCESS = 1;
	private static final int MSG_LOGINMISS = 2;

	private static final int MSG_NETFAILE = 3;
	private static final int MSG_UPDATA_SUCCESS = 4;
	private static final int MSG_UPDATA_FAIL = 5;
	private View share;
	private TextView currentversion;
	private View login;
	private TextView logstate;
	private View function;
	private View updata;
	private View app;
	private View feedback;
	private View microblog;
	private View business;
	private View about;
	private Intent it;
	private TextView nickname;
	private Logininfo logininfo;
	/**
	 * Local copy of LoginView.falg, taken in onResume; the values "login_sina" and "login_qq"
	 * start openLogin.
	 */
	private String falg = "false";
	private Handler handler;
	/**
	 * Set to "sina" or "qq" in onResume so that receiveData knows which flag to set to "true" on
	 * success; while it stays "", neither flag is set.
	 */
	private String tag = "";

	private String updataUrl = "https://update.example/open-moblie_soft_update.shtml";
	/**
	 * Written by the update-check thread before MSG_UPDATA_SUCCESS is sent, then read on the main
	 * thread by the handler, the download button and update(); it is null until a check succeeds.
	 */
	private VersionInfo version = null;
	/**
	 * These four fields are filled from Logininfo in onResume just before openLogin puts them into
	 * the request.
	 */
	public String nickName = null;// QQ昵称 sina昵称
	public String sns_id = null; // qq openid sina uid
	public String token = null; // qq access_token sina access_token
	public String expires_in = null; // qq expires_in sina expires_in
	/**
	 * Holds the reply's "status" value; on failure it is replaced with the reply's "message", so
	 * the MSG_LOGINMISS toast shows that text.
	 */
	String status = null; // 返回状态

	private UserInfo user = null;
	/**
	 * True for the 4-second window after a first Back press; exitHandler resets it.
	 */
	private boolean isExit = false;
	/**
	 * Built in the download confirmation; downFail and down cancel it.
	 */
	ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemset);
		logininfo = new Logininfo(this);
		it = new Intent();
		initView();

		// Built without a looper argument on the main thread, so handleMessage runs there, which
		// lets it change views and show toasts for the worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSGID_NETSUCCESS:
					Tools.dismissProgressDialog();
					Tools.setToast(SettingView.this, "登录成功");
					LoginView.falg = "";
					logstate.setText("已登录");
					nickname.setText(logininfo.getName());
					break;

				case MSG_LOGINMISS:
					Tools.setToast(SettingView.this, status.toString());
					break;
				case MSG_NETFAILE:
					ToastInfo toasts = ToastInfo.getInstance(SettingView.this);
					toasts.setText("" + getString(R.string.net_fail));
					toasts.show();
					break;
				case MSG_UPDATA_SUCCESS:
					// Plain string equality: with "1.2" installed and "1.2.0" offered, the dialog
					// appears; any difference at all, even an older server version, also counts as
					// new.
					String version = Tools.getCurrentVersion(SettingView.this);
					if (version.equals(SettingView.this.version.getVersion())) {
						Tools.setToast(SettingView.this, "已经是最新版本,感谢使用!");
					} else {
						showDialog("发现新版本，是否立即更新？");
					}

					break;
				case MSG_UPDATA_FAIL:
					Tools.setToast(SettingView.this, msg.obj.toString());
				}
				// Runs after every case, so the progress dialog closes whichever result arrives.
				Tools.dismissProgressDialog();
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void initView() {
		currentversion = (TextView) findViewById(R.id.set_version);
		nickname = (TextView) findViewById(R.id.Set_nickname);
		logstate = (TextView) findViewById(R.id.set_logstate);
		login = findViewById(R.id.set_account);
		function = findViewById(R.id.set_FunctionIntroduce);
		updata = findViewById(R.id.set_update);
		app = findViewById(R.id.set_ApplicationsRecommend);
		feedback = findViewById(R.id.set_Feedback);
		microblog = findViewById(R.id.set_microBlog);
		business = findViewById(R.id.set_Business);
		share = findViewById(R.id.set_Share);
		about = findViewById(R.id.set_About);

		currentversion.setText(Tools.getCurrentVersion(this));
		login.setOnClickListener(this);
		function.setOnClickListener(this);
		updata.setOnClickListener(this);
		app.setOnClickListener(this);
		feedback.setOnClickListener(this);
		microblog.setOnClickListener(this);
		business.setOnClickListener(this);
		share.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.set_account:// 登录

			// A non-empty id means signed in, so the tap offers sign-out; with no id it opens
			// LoginView instead.
			if (!logininfo.getId().equals("")) {
				showDialog();
			} else {
				Intent it = new Intent(this, LoginView.class);
				startActivity(it);
			}
			break;
		case R.id.set_FunctionIntroduce: // 功能简介
			Intent it = new Intent(this, GuideView.class);
			it.putExtra("tag", 1);
			startActivity(it);
			break;

		case R.id.set_ApplicationsRecommend: // 应用推荐

			Intent it2 = new Intent(this, Set_appView.class);
			startActivity(it2);
			break;
		case R.id.set_Feedback: // 用户反馈
			Intent it3 = new Intent(this, Set_FeedbackView.class);
			startActivity(it3);
			break;
		case R.id.set_update: // 检查更新
			if (Tools.IsNetWork(this) > 0) {
				Tools.setDialogForUpdata(this);
				new Thread() {
					@Override
					public void run() {
						// Starts as MSG_NETFAILE and stays that way if parsing throws, or if
						// success is "1" but "result" is missing; both cases then report a network
						// failure.
						Message msg = handler.obtainMessage(MSG_NETFAILE);
						String jsonstr = Tools.setNet(updataUrl);
						if (jsonstr != null) {
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(jsonstr);
								// Only the string "1" counts as success; otherwise "msg" becomes
								// the toast text, and if "msg" is missing, getString throws and
								// the default failure code is sent.
								if (jsonObj.has("success")
										&& jsonObj.getString("success").equals(
												"1")) {
									if (jsonObj.has("result")) {
										// "result" is read as a string and parsed again, so it may
										// arrive either as a nested object or as JSON encoded in a
										// string.
										JSONObject resultstr = new JSONObject(
												jsonObj.getString("result"));
										version = new VersionInfo();
										version.setVersion(resultstr
												.getString("new_version"));
										version.setUrl(resultstr
												.getString("update_link_url"));
										msg.what = MSG_UPDATA_SUCCESS;
									}
								} else {
									msg.what = MSG_UPDATA_FAIL;
									msg.obj = jsonObj.getString("msg");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							msg.what = MSG_NETFAILE;
						}
						// Sent on every path, including exceptions, so the handler always
						// dismisses the dialog shown by setDialogForUpdata.
						handler.sendMessage(msg);
					}
				}.start();
			} else {
				Tools.setToast(this, "" + getString(R.string.net_fail));
			}
			break;
		case R.id.set_Business: // 商业合作
			Intent it4 = new Intent(this, Set_imageView.class);
			it4.putExtra("title", "商业合作");
			startActivity(it4);
			break;
		case R.id.set_Share: // 分享
		{
			Intent share = new Intent(this, ShareSoftView.class);
			startActivity(share);
		}
			break;
		case R.id.set_About: // 关于
			Intent it5 = new Intent(this, Set_imageView.class);
			it5.putExtra("title", "关于");
			startActivity(it5);
			break;
		}

	}

	/**
	 * The Yes button must assign pBar before calling downFile, because downFile calls pBar.show()
	 * right away.
	 */
	public void showDialog(String message) {
		AlertDialog ad = new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pBar = new ProgressDialog(SettingView.this); // 下载等待框
						pBar.setTitle("正在下载");
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(version.getUrl());
					}
				}).setNegativeButton("否", null).create();
		ad.show();
	}

	/**
	 * Sign-out clears the stored id and name; the sina and qq fields are cleared only when a token
	 * for that service is present, and the sina branch also empties AccessTokenKeeper, the static
	 * LoginView token and all WebView cookies.
	 */
	public void showDialog() {
		AlertDialog ad = new AlertDialog.Builder(this).setMessage("确定退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						logininfo.setId("");
						logininfo.setName("");
						logininfo.setFlag_wine("false");
						if (!logininfo.getSina_token().equals("")) {
							logininfo.setFlag_sina("false");
							logininfo.setSina_token("");
							AccessTokenKeeper.clear(SettingView.this);
							LoginView.accessToken = null;
							CookieSyncManager
									.createInstance(getApplicationContext());
							CookieManager cookieManager = CookieManager
									.getInstance();
							cookieManager.removeAllCookie();
						}

						if (!logininfo.getQq_accessToken().equals("")) {

							logininfo.setQq_accessToken("");
							logininfo.setQq_nikname("");
							logininfo.setQq_openid("");
							logininfo.setQq_token("");
							logininfo.setQq_tokensecret("");
							logininfo.setFlag_qq("false");
						}
						logstate.setText("未登录");
						nickname.setText("示例通行证");
					}
				}).setNeutralButton("取消", null).create();
		ad.show();
	}

	/**
	 * Builds the request by string concatenation; JSONObject.quote escapes each value and wraps it
	 * in quotes, and String.valueOf turns a null field into the text null. With from 5 the output
	 * starts {"key":"openlogin","condition":{"from":"5",... and interface id 3 sends the reply to
	 * the id-3 branch of receiveData.
	 */
	private void openLogin(int from) {
		String keydata = "{\"key\":\"openlogin\",\"condition\":{"
				+ "\"from\":" + "\"" + from + "\",\"sns_id\":"
				+ JSONObject.quote(String.valueOf(sns_id))
				+ ",\"nickname\":" + JSONObject.quote(String.valueOf(nickName))
				+ ",\"access_token\":" + JSONObject.quote(String.valueOf(token))
				+ ",\"expires_in\":" + JSONObject.quote(String.valueOf(expires_in)) + "}"
				+ ",\"limit\":\"1\"}";

		HttpConnection.getInstance().goLink(this, null, keydata, this, 3);
	}

	@Override
	public void receiveData(int httpInterfaceID, String result) {
		// Id 250 counts as a network failure; ids other than 250 and 3 are ignored.
		if (httpInterfaceID == 250) {
			handler.sendEmptyMessage(MSG_NETFAILE);
		} else if (httpInterfaceID == 3) {
			try {
				JSONArray data;
				JSONObject jsonObject;
				if (result != null) {
					jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
					if (status.equals("1")) {
						data = jsonObject.getJSONArray("data");
						// Only the first element of "data" is used; an empty array throws and ends
						// in MSG_NETFAILE through the catch.
						JSONObject user_obj = data.getJSONObject(0);
						user = new UserInfo();
						user.setMid(user_obj.getString("mid"));
						user.setNickname(user_obj.getString("member_nick"));
						// "sns_info" is string-encoded JSON and is parsed a second time; its uid
						// is stored only in user.
						JSONObject sns_info = new JSONObject(
								user_obj.getString("sns_info"));
						user.setUid(sns_info.getString("uid"));
						// This local instance hides the logininfo field for the rest of the block.
						Logininfo logininfo = new Logininfo(this);
						logininfo.setId(user.getMid());
						logininfo.setName(user.getNickname());
						if (tag.equals("sina")) {
							logininfo.setFlag_sina("true");
						} else if (tag.equals("qq")) {
							logininfo.setFlag_qq("true");
						}
						handler.sendEmptyMessage(MSGID_NETSUCCESS);
					} else {
						status = jsonObject.getString("message");
						handler.sendEmptyMessage(MSG_LOGINMISS);
					}
				} else {
					handler.sendEmptyMessage(MSG_NETFAILE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_NETFAILE);
			}
		}
	}

	@Override
	protected void onResume() {
		// Reads the stored login state again on each return to this screen, for example after
		// LoginView closes.
		Logininfo logininfo = new Logininfo(this);
		if (!logininfo.getId().equals("")) {
			logstate.setText("已登录");
			nickname.setText(logininfo.getName());
		} else {
			logstate.setText("未登录");
			nickname.setText("示例通行证");
			// With no id stored, a pending sign-in flag from LoginView decides whether to finish
			// that sign-in here.
			falg = LoginView.falg;
			if (falg.equals("login_sina")) {
				tag = "sina";
				nickName = logininfo.getSina_nickName();
				sns_id = logininfo.getSina_sns_id();
				token = logininfo.getSina_token();
				expires_in = logininfo.getSina_expires_in();
				Tools.setDialog(this);
				// LoginView.falg itself is cleared only in the handler after a success, so after a
				// failure the next onResume with no id tries openLogin again.
				falg = "";
				openLogin(1);
			} else if (falg.equals("login_qq")) {
				tag = "qq";
				nickName = logininfo.getQq_nikname();
				sns_id = logininfo.getQq_openid();
				token = logininfo.getQq_accessToken();
				expires_in = logininfo.getQq_expires_in();
				Tools.setDialog(this);
				openLogin(5);
			}
		}
		super.onResume();
	}

	// 下载新版本安装包到本应用自己的外部存储目录
	void downFile(final String url) {
		// Shown on the calling main thread before the worker starts.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					// Any status other than 200 becomes an IOException and goes to downFail.
					if (response.getStatusLine().getStatusCode() != 200) {
						throw new IOException(response.getStatusLine().toString());
					}
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						// The file name is fixed, so each download overwrites the last one;
						// update() reads the same path.
						File file = new File(
								getExternalFilesDir(null),
								"com_SampleDict.apk");
						fileOutputStream = new FileOutputStream(file);
						// Copies in chunks of 1024 bytes until read returns -1.
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Runs only after the stream is closed, so update() sees the whole file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFail();
				} catch (IOException e) {
					e.printStackTrace();
					downFail();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
					}
					// Releases the client's connections whether the download worked or failed.
					client.getConnectionManager().shutdown(); // 同时关闭网络流
				}
			}
		}.start();
	}

	// 下载失败后操作
	void downFail() {
		// Posted to the handler so the dialog and the toast are handled on the main thread.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Tools.setToast(SettingView.this, "下载失败");
			}
		});
	}

	// 下载完成后操作
	void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Checks the archive before installing. If its package name is not this app's, or its
	 * versionName is "2.0" while the server offered "2.1", the file is deleted and a toast is
	 * shown instead.
	 */
	void update() {
		File apk = new File(getExternalFilesDir(null), "com_SampleDict.apk");
		// 只把本应用、所提供版本的安装包交给安装器；其签名由系统在覆盖安装时核对
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		if (info == null || !getPackageName().equals(info.packageName)
				|| !version.getVersion().equals(info.versionName)) {
			apk.delete();
			Tools.setToast(this, "安装包校验失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		// Needed so the installer opens as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Its only message clears isExit, which ends the double-press window.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first Back press sets isExit and schedules a reset in 4000 ms; a second press before
		// then calls System.exit(0). Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Tools.setToast(this, "再按一次退出!");
				exitHandler.sendEmptyMessageDelayed(0, 4 * 1000);

			} else {
				System.exit(0);
				return false;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
