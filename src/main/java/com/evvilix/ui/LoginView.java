/*
 * Runs the sign-in screen, offering three ways in: an account/password login sent through
 * HttpConnection, a Sina Weibo OAuth login and a QQ login through the Tencent SDK. The account
 * path runs onClick, then setDialog and Login; HttpConnection answers in receiveData, which parses
 * the reply and posts one of the message codes to handler. handler then shows a toast or closes
 * the screen. The two social paths store the token, expiry, user id and nickname on the shared
 * logininfo object. They record which path finished in the static falg and then call finish().
 * Fields such as token, expires_in, sns_id and status are written by one callback and read by a
 * later one.
 */
package com.evvilix.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilix.been.Logininfo;
import com.evvilix.been.UserInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.AccessTokenKeeper;
import com.evvilix.util.HttpConnection;
import com.evvilix.util.HttpConnectionListener;
import com.evvilix.util.ToastInfo;
import com.evvilix.util.Tools;
import com.elvetra.R;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseActivity implements View.OnClickListener,HttpConnectionListener{
	private ImageView back;
	private Button btn_login_qq;
	private Button btn_login_sina;
	private Button btn_register;
	private Button btn_login;
	private EditText edit_eameil;
	private EditText edit_password;
	private TextView get_psw;
	private ProgressDialog progressDialog = null;
	private UserInfo user = null;
	/**
	 * These codes are only posted to handler, whose switch in onCreate turns 1 into a success
	 * toast plus finish(), 2 into a toast of status and 3 into the network-failure toast.
	 */
	private static final int MSGID_NETSUCCESS = 1; // 网络登录成功
	private static final int MSG_LOGINMISS = 2; // 用户名、密码错误
	private static final int  MSG_NETFAILE=3;//网络连接失败
	SharedPreferences preference;
	// 腾讯QQ
	private Tencent mTencent;
	/**
	 * Static, so it outlives this activity instance; it is set to "login_sina" or "login_qq" just
	 * before the matching social login calls finish().
	 */
	public static String falg="";
	private String nickName; // 昵称
	private String sns_id; // 授权用户唯一标识
	private Handler handler;
	private String tag="wine";
	Logininfo logininfo;
	/**
	 * Holds the server's status code while a reply is parsed; on a failed login it is overwritten
	 * with the server message, which the MSG_LOGINMISS branch then displays.
	 */
	String status=null;
	// sina
	private Weibo mWeibo;
	private String token; // 授权码
	private String expires_in; // 过期时间
	/**
	 * Static and public; replaced on every completed Weibo authorization, whether or not the token
	 * turns out valid.
	 */
	public static Oauth2AccessToken accessToken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		logininfo=new Logininfo(this);
		// One Tencent instance per activity, shared by the QQ click handler and onActivityResult
		// so the SDK can match the login result to its listener.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		initView();
		// Built in onCreate on the main thread, so network callbacks can post here and have the
		// toasts and finish() run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSGID_NETSUCCESS:
					Tools.setToast(LoginView.this, "登录成功");
					finish();
					break;
				case MSG_LOGINMISS:
					Tools.setToast(LoginView.this, status.toString());
					break;
				case MSG_NETFAILE:
					ToastInfo toasts = ToastInfo.getInstance(LoginView.this);
					toasts.setText(""+ LoginView.this.getString(R.string.net_fail));
					toasts.show();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_back:// 后退
			finish();
			break;
		case R.id.login_login:// 登录
				// The email field is checked before the password field, so only the first missing
				// value is reported. The emptiness test runs before trim(), so whitespace-only
				// input passes and is sent as an empty string.
				if (edit_eameil.getText() != null&& !"".equals(edit_eameil.getText().toString())) {
					if (edit_password.getText() != null&& !"".equals(edit_password.getText().toString())) {
						tag="wine";
						// A positive result from IsNetWork is treated as a usable connection; zero
						// or below only shows the failure toast.
						if(Tools.IsNetWork(this)>0){
							// The dialog is shown before the request starts and stays up until
							// receiveData dismisses it.
							setDialog();
							Login(edit_eameil.getText().toString().trim(),
									edit_password.getText().toString().trim());
						}else{
							Tools.setToast(this, ""+ getString(R.string.net_fail));
						}
					} else {
						Tools.setToast(this, "请输入密码");
					}
				} else {
					Tools.setToast(this, "请输入手机/邮箱");
				}
			break;
		case R.id.login_register:// 注册
			Intent intent = new Intent(LoginView.this, RegisterView.class);
			startActivity(intent);
			break;
		case R.id.login_sina:// 新浪
			tag="sina";
			if(Tools.IsNetWork(this)>0){
				mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://i.example");
				// AuthDialogListener receives the outcome; the actual login happens there, not in
				// this click handler.
				mWeibo.authorize(this, new AuthDialogListener());
				handler.sendEmptyMessage(4);
			}else{
				Tools.setToast(this, ""+ getString(R.string.net_fail));
			}
			break;
		case R.id.login_qq:// QQ
			if(Tools.IsNetWork(this)>0){
				// Clicking QQ while a session is already valid logs out instead of logging in, so
				// a second click toggles the state.
				if (!mTencent.isSessionValid()) {
					IUiListener listener = new BaseUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							System.out.println("QQ认证结果");
							// 获取授权码、有效期、用户唯一标示
							try {
								// All three keys must be present: a missing key throws, the catch
								// only logs it, and no profile request is made.
								expires_in = values.getString("expires_in");
								sns_id = values.getString("openid");
								token = values.getString("access_token");
								// The profile fetch runs asynchronously; BaseApiListener stores
								// the nickname and closes the screen.
								mTencent.requestAsync("user/get_simple_userinfo", null,"GET", new BaseApiListener(), null);
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("Exception:"+ e.getMessage());
							}
						}
					};
					// QQ认证
					mTencent.login(this, "all", listener);
				} else {
					mTencent.logout(this);
				}
			}else{
				Tools.setToast(this, ""+ getString(R.string.net_fail));
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult:" + data);
		// Without this forwarding the Tencent SDK cannot deliver the QQ login result to its
		// IUiListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	// 账号登录
	private void Login(String username, String password) {
		// JSONObject.quote escapes each value into a JSON string literal with its quotes, so a
		// username of a"b becomes "a\"b" and cannot break the request body.
		String keydata = "{\"key\":\"login\",\"condition\":{\"username\":"+ JSONObject.quote(username)+ ",\"password\":" + JSONObject.quote(password) + "},\"limit\":\"1\"}";
		// The last argument, 3, is the interface id that receiveData checks to recognise this
		// reply.
		HttpConnection.getInstance().goLink(this,null, keydata, this, 3);
	}

	// 开启登录进度条
	private void setDialog() {
		// The field is cleared first, so every call builds and shows a new cancelable,
		// indeterminate dialog.
		progressDialog = null;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, 0);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("正在登录");
			progressDialog.setMessage("请稍等...");
			progressDialog.show();
		}
	}

	// 销毁进度条
	public void dismissProgressDialog() {
		// Nulling the field after dismissing makes repeat calls harmless, which receiveData relies
		// on by calling this more than once per reply.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 页面初始化
	 */
	@Override
	public void initView() {

		preference = getSharedPreferences("evvilix", MODE_PRIVATE);
		back = (ImageView) findViewById(R.id.login_back);
		btn_register = (Button) findViewById(R.id.login_register);
		btn_login = (Button) findViewById(R.id.login_login);
		btn_login_qq = (Button) findViewById(R.id.login_qq);
		btn_login_sina = (Button) findViewById(R.id.login_sina);

		edit_eameil = (EditText) findViewById(R.id.login_username);
		edit_password = (EditText) findViewById(R.id.login_password);
		edit_eameil.clearFocus();
		edit_password.clearFocus();

		back.setOnClickListener(this);
		btn_login_qq.setOnClickListener(this);
		btn_login_sina.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void receiveData(int httpInterfaceID, String result) {
		// Id 250 signals a failed request; it only closes the dialog and shows the network-failure
		// toast.
		if (httpInterfaceID == 250) {
			dismissProgressDialog();
			handler.sendEmptyMessage(MSG_NETFAILE);
		} else if (httpInterfaceID == 3) {
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					// A status of "1" means success; any other value sends the reply's "message"
					// text to the user.
					status = jsonObject.getString("status");
					if (status.equals("1")) {
						Logininfo logininfo=new Logininfo(this);
						// "data" is read as a string and parsed again, so the server may send it
						// either as a nested object or as JSON text; "sns_info" is handled the
						// same way.
						JSONObject data=new JSONObject(jsonObject.getString("data"));
						user = new UserInfo();
						user.setMid(data.getString("mid"));
						user.setNickname(data.getString("member_nick"));
						JSONObject sns_info=new JSONObject(data.getString("sns_info"));
						user.setUid(sns_info.getString("uid"));
						// The account login is recorded as flag "true" together with the member id
						// and nickname; the uid read above stays only on user.
						logininfo.setFlag_wine("true");
						logininfo.setId(user.getMid());
						logininfo.setName(user.getNickname());
						handler.sendEmptyMessage(MSGID_NETSUCCESS);
						dismissProgressDialog();
					} else {
						status=jsonObject.getString("message");
						handler.sendEmptyMessage(MSG_LOGINMISS);
					}
				} else {
					// A null reply is treated as a network failure rather than a wrong password.
					handler.sendEmptyMessage(MSG_NETFAILE);
				}
				// Runs on every path that did not throw; after the success branch has already
				// dismissed the dialog this call does nothing.
				dismissProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
				dismissProgressDialog();
				handler.sendEmptyMessage(MSG_NETFAILE);
			}

		}

	}

	// 新浪
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// The Weibo bundle supplies uid, access_token and expires_in; they are copied into
			// fields so the nested profile callback can store them.
			sns_id = values.getString("uid");
			token = values.getString("access_token");
			expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token,expires_in);
			// Only a token that is still valid is saved through AccessTokenKeeper and used to
			// fetch the profile; otherwise nothing else happens.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(LoginView.this,accessToken);
				UsersAPI userApi = new UsersAPI(accessToken);
				// sns_id must parse as a long; a non-numeric uid throws NumberFormatException
				// before any request is made.
				userApi.show(Long.parseLong(sns_id), new RequestListener() {
					@Override
					public void onIOException(IOException arg0) {
						handler.sendEmptyMessage(MSG_NETFAILE);
					}

					@Override
					public void onError(WeiboException arg0) {
						handler.sendEmptyMessage(MSG_NETFAILE);
					}

					@Override
					public void onComplete(String result) {
						try {
							// A null or empty reply is ignored, so the screen stays open with no
							// message.
							if (result != null && !result.equals("")) {
								JSONObject jsonObject = new JSONObject(result);
								nickName = jsonObject.getString("screen_name");
								logininfo.setSina_nickName(nickName);
								logininfo.setSina_expires_in(expires_in);
								logininfo.setSina_token(token);
								logininfo.setSina_sns_id(sns_id);
								// The nickname and the stored credentials are written before
								// finish(), so they are already set when the screen closes.
								falg="login_sina";
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Tools.setToast(LoginView.this, "Auth error : " + e.getMessage());
		}

		@Override
		public void onCancel() {
			Tools.setToast(LoginView.this, "Auth cancel");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Tools.setToast(LoginView.this, "Auth exception : "+ e.getMessage());
		}
	}

	// qq
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			System.out.println("获取values: " + values.toString());
		}

		/**
		 * QQ login errors and cancellation are ignored, so the user gets no message for them.
		 */
		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	private class BaseApiListener implements IRequestListener {
		@Override
		public void onComplete(JSONObject response, Object state) {
			try {
				nickName = response.getString("nickname").toString();
				logininfo.setQq_nikname(nickName);
				logininfo.setQq_expires_in(expires_in);
				logininfo.setQq_accessToken(token);
				logininfo.setQq_openid(sns_id);
				falg="login_qq";
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
		}

		/**
		 * Each failure callback below is empty, so a failed profile request leaves the screen open
		 * with no message.
		 */
		@Override
		public void onIOException(final IOException e, final Object state) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
		}
	}

}
