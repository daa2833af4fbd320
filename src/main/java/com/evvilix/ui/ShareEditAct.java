/*
 * Lets the user edit a share text of at most 120 characters and post it to Sina Weibo or WeChat.
 * The calling screen picks the target with the "SendFlag" extra and the text template with "type":
 * 0 builds a dictionary-entry message ending in a keyword link, and any other value builds a fixed
 * app recommendation. On confirm, onClick checks the network and then either starts a worker
 * thread that sends the static shareValue or starts Weibo authorization instead. Results come back
 * through the handler, the Weibo listener or WeChat's onReq/onResp callbacks, and most outcomes
 * show a toast and finish the screen.
 */
package com.evvilix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilix.been.Logininfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.AccessTokenKeeper;
import com.evvilix.util.Tools;
import com.elvetra.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.URLEncoder;

//分享编辑Acticvity
public class ShareEditAct extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

	/**
	 * onClick's switch handles the "SendFlag" values 0 (Weibo) and 1 (WeChat), while SHARE_SUCCESS
	 * and SHARE_FAILE are message codes for the handler.
	 */
	private static final int MSG_WEIXIN = 1;
	private static final int MSGID_SINA = 0;
	private static final int MSGID_QQ = 4;
	private static final int SHARE_SUCCESS = 2;
	private static final int SHARE_FAILE = 3;
	private static final int QQ = 5;
	private TextView ValueNum;
	private EditText editValue; // 编辑内容
	private Button ok;
	private Button Back;
	/**
	 * Character limit used by the initial truncation in initView, by the remaining-count label and
	 * by the TextWatcher that rejects input beyond it.
	 */
	private int num = 120; // 最大字数
	private int SendFlag = -1; // 0新浪 1微信
	/**
	 * Static so that SinaThread and WeiThread can read the text to send; onClick refreshes it from
	 * the edit box before it starts either thread.
	 */
	public static String shareValue = null; // 内容
	private String name;
	private Logininfo logininfo;
	private Weibo mWeibo;
	public static boolean QQ_share = false; // qq分享标记
	private Handler handler;
	private String explanation;
	private int share_tag = -1;

	/**
	 * Created by setDialog before a send and cleared by dismissProgressDialog, which onResume also
	 * calls.
	 */
	private ProgressDialog progressDialog = null;
	private int noteid = 0;

	/**
	 * Appended in initView for entry shares; onClick later replaces everything after its keyword
	 * parameter with the encoded name.
	 */
	private String detailLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharedit);
		// 键盘弹出时调整布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		logininfo = new Logininfo(this);
		// A missing extra defaults to 0, so it is treated as a Weibo share.
		SendFlag = getIntent().getIntExtra("SendFlag", 0);
		// A missing "type" also defaults to 0, which builds the entry message and therefore needs
		// the "name" and "explanation" extras.
		share_tag = getIntent().getIntExtra("type", 0); // 0词条详情 1软件分享
		name = getIntent().getStringExtra("name");
		detailLink = "...更多专业词汇尽在http://d.example/Index-detail.shtml?keyword=" + name;
		explanation = getIntent().getStringExtra("explanation");
		if (share_tag == 0) { // 词条详情
			explanation = explanation.trim();
			shareValue = "我正在使用《悦品葡萄酒词典》查询葡萄酒单词：【" + name + "】\t" + explanation;
		} else {
			shareValue = "悦品词典安卓版 能够方便快捷查询葡萄酒名词。详尽的词条解释，快速的中英查询，丰富你的术语词库。推荐你也来用一下。http://www.example/dict/downpage";
		}
		// The third argument turns on signature checking; handleIntent passes any WeChat request
		// or response carried by the launching intent to onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.handleIntent(getIntent(), this);
		initView();
		// Created on the UI thread so its toasts and finish() run there; it ends the screen for
		// both the success and the failure code.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHARE_SUCCESS:
					Tools.setToast(ShareEditAct.this, "分享成功");
					ShareEditAct.this.finish();
					break;
				case SHARE_FAILE:
					Tools.setToast(ShareEditAct.this, "分享失败");
					ShareEditAct.this.finish();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void initView() {
		ok = (Button) findViewById(R.id.share_ok);
		Back = (Button) findViewById(R.id.share_back);
		editValue = (EditText) findViewById(R.id.shareValue);
		ValueNum = (TextView) findViewById(R.id.shareValueNum);
		if (share_tag == 0) { // 如果是字典词条内容分享，则确保词条信息显示在可见范围
			// Keeps the entry text plus the link within num characters. For example, with a
			// 60-character link and a 90-character message, the message is cut to 120 - 60 = 60
			// characters and the link is added, for 120 in total; a 40-character message instead
			// gets the link without its first three characters, 97 in total.
			if (shareValue.length() > num - detailLink.length()) {
				shareValue = shareValue.substring(0, num - detailLink.length());
				shareValue += detailLink;
			} else {
				shareValue += detailLink.substring(3);
			}
		}
		if (shareValue != null) {
			editValue.setText(shareValue);
			editValue.setSelection(shareValue.length());
			// The label shows num minus the current length, e.g. 120 - 97 = 23.
			ValueNum.setText("还可以再写" + (num - shareValue.length()) + "个字");
		}
		Back.setOnClickListener(this);
		ok.setOnClickListener(this);
		editValue.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label is set before any trimming, so at 121 characters it briefly reads -1
				// until the re-entered call below corrects it.
				int number = num - s.length();
				ValueNum.setText("还可以再写" + number + "个字");
				selectionStart = editValue.getSelectionStart();
				selectionEnd = editValue.getSelectionEnd();
				// Typing a 121st character with the cursor at 121 deletes the range 120..121.
				// setText then fires this watcher again with 120 characters, which updates the
				// label to 0 and deletes nothing, and tempSelection puts the cursor back after
				// setText.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editValue.setText(s);
					editValue.setSelection(tempSelection);// 恢复光标位置
				}
			}
		});
		ValueNum.setVisibility(View.VISIBLE);
	}

	/**
	 * 进度对话框
	 */
	private void setDialog() {
		// Back can close the dialog, but that does not stop the send thread already running.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setCancelable(true);// 返回键
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle("分享中");
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public void dismissProgressDialog() {
		// The null check makes repeated calls do nothing, e.g. onResume after the Weibo error path
		// has already dismissed the dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.share_back:
			finish();
			break;
		case R.id.share_ok:
			// The text is read at click time so the threads send exactly what is in the edit box.
			shareValue = editValue.getText().toString();
			if (share_tag == 0 && shareValue.indexOf("?keyword=") >= 0) {
				// Nine is the length of "?keyword=". Anything after it in the edited text is
				// replaced by the URL-encoded name; text without the link is sent as edited.
				shareValue = shareValue.substring(0, shareValue.indexOf("?keyword=") + 9);
				shareValue += URLEncoder.encode(name);
			}// 词条分享时对关键词进行URL编码
			// A result of 0 from IsNetWork means no connection; any other value goes on to the
			// send.
			if (Tools.IsNetWork(this) != 0) {// 网络判断
				switch (SendFlag) {
				case MSGID_SINA:// 新浪分享
					// The token is read from storage into LoginView's static field, which
					// SinaThread then uses. A missing or invalid token starts authorization with
					// SinaOauth's listener, and no send is started here.
					LoginView.accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
					if (LoginView.accessToken != null && LoginView.accessToken.isSessionValid()) {
						setDialog();
						new SinaThread().start();
					} else {
						Tools.setToast(this, "您尚未绑定新浪微博！");
						// 设置用户相关信息
						mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://i.example");
						mWeibo.authorize(this, new SinaOauth(this).adl);
					}
					break;
				case MSG_WEIXIN:// 微信分享
					// Without WeChat the dialog offers either the download page or closing the
					// screen; coming back from the download page leaves this screen unchanged.
					if (api.isWXAppInstalled() == false) {
						new AlertDialog.Builder(this).setMessage("你需要安装微信才可以分享").setPositiveButton("安装", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse("http://www.wechatapp.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=&ADTAG=&&check=false&t=wechat&lang=zh_TW&setlanguage=1");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ShareEditAct.this.finish();
							}
						}).show();
					} else {
						// The dialog stays up while WeChat is in front, and onResume dismisses it
						// when the user returns.
						setDialog();
						new WeiThread().start();
					}
					break;
				default:
					break;
				}
			} else {
				Tools.setToast(this, "" + getString(R.string.net_fail));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 微信发送请求到第三方应用时，第三方应用会被切换到微信中，并异步的收到一个 BaseReq 类型的请求
	 * */
	@Override
	public void onReq(BaseReq req) {
		// Reached through api.handleIntent when WeChat opens this activity with a request; both
		// handled types only show a toast.
		int type = req.getType();
		switch (type) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Tools.setToast(this, "跳转到回应页面");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:// 点击微信内APP消息后的回调
			Tools.setToast(this, "点击微信内APP消息后的回调");
			break;
		default:
			break;
		}
	}
	/**
	 * Assigned in onCreate, so every WeChat call in this class depends on onCreate having run.
	 */
	private IWXAPI api;
	/**
	 * 微信发送请求到第三方应用后的回调
	 * */
	@Override
	public void onResp(BaseResp resp) {
		// Reached through handleIntent with WeChat's response; each case only shows a toast and
		// leaves the screen open.
		int errCode = resp.errCode;
		switch (errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Tools.setToast(this, "发送成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Tools.setToast(this, "发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Tools.setToast(this, "发送被拒绝");
			break;
		default:
			Tools.setToast(this, "发送返回");
			break;
		}
	}

	@Override
	protected void onResume() {
		// Clears the progress dialog each time the screen comes back to the foreground, including
		// after WeChat hands control back.
		dismissProgressDialog();
		super.onResume();
	}

	/**
	 * 微信分享
	 */
	private void sendReq() {
		WXTextObject textObject = new WXTextObject();
		textObject.text = shareValue;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = textObject.text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = String.valueOf(System.currentTimeMillis());
		api.sendReq(req);
	}

	/** 用独立的线程来发送分享内容 **/
	class SinaThread extends Thread {
		@Override
		public void run() {
			// Runs on a worker thread; each listener callback switches to the UI thread with
			// runOnUiThread before it touches views or the handler.
			StatusesAPI api = new StatusesAPI(LoginView.accessToken);
			// Posts shareValue as a status and passes "0.0" for both position arguments.
			api.update(shareValue, "0.0", "0.0", new RequestListener() {
				@Override
				public void onIOException(IOException arg0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The failure code makes the handler show a toast and finish the
							// screen.
							handler.sendEmptyMessage(SHARE_FAILE);
						}
					});
				}

				@Override
				public void onError(final WeiboException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// For an expired or invalid token, the user can reauthorize, with
							// SinaOauth's listener posting afterwards, or close the screen.
							if (e.getMessage().equals("invalid_access_token") || e.getMessage().equals("expired_token")) {
								new AlertDialog.Builder(ShareEditAct.this).setMessage("access_token已过期，请重新授权").setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://i.example").authorize(ShareEditAct.this,
												new SinaOauth(ShareEditAct.this).adl);
									}
								}).setNegativeButton("否", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ShareEditAct.this.finish();
									}
								}).show();
								Tools.setToast(ShareEditAct.this, "分享失败");
							} else {
								// Other errors keep the screen open with the text intact so it can
								// be edited and sent again; a duplicate-content error, recognised
								// by "repeat" in its message, gets its own toast.
								if (e.getMessage().contains("repeat")) {
									Tools.setToast(ShareEditAct.this, "相同内容请间隔10分钟再进行发布哦！");
								}
								dismissProgressDialog();
							}
						}
					});
				}

				@Override
				public void onComplete(String arg0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Success is handled here directly rather than through the
							// SHARE_SUCCESS message.
							Tools.setToast(ShareEditAct.this, "成功分享到新浪微博!");
							ShareEditAct.this.finish();
						}
					});
				}
			});
		}
	}

	/** 用独立的线程来发送分享内容 **/
	class WeiThread extends Thread {
		@Override
		public void run() {
			// Any exception from building or sending the request is only printed, and in that case
			// the dialog stays until onResume or Back.
			try {
				sendtowx(shareValue);
				dismissProgressDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps the text as a WeChat text message; the current time in milliseconds tags the request,
	 * and WXSceneSession sends it to a chat rather than to Moments.
	 */
	public void sendtowx(String vaule) {
		// 初始化微信object
		WXTextObject textObj = new WXTextObject();
		textObj.text = vaule;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		msg.description = vaule;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
}
