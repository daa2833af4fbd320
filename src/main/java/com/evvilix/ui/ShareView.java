/*
 * Popup menu for one dictionary entry, started with its id, name, explanation and an optional list
 * of image URLs. The three share buttons pass name and explanation to ShareEditAct with "type" 0,
 * so the edit screen builds the entry message and link, and the image button opens WineImageView
 * with the URL list. The notebook button builds an add-word request from the logged-in user's id
 * and the entry id. initThread then fetches it on a worker thread and posts the outcome to the
 * UI-thread handler, which shows it as a toast.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvilix.been.Logininfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.ui.image.WineImageView;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.util.ArrayList;

/**
 * 详情界面 分享 弹出框
 */

public class ShareView extends BaseActivity implements View.OnClickListener {
	private Button btnSina, btnQq, btnBook, btnWei, btnQuit, btnimage;
	private String name, explanation, id; // ID
	/**
	 * Null when the caller passed no list, in which case initView hides the image button.
	 */
	private ArrayList<String> imageurl = null; // 图片地址
	private Logininfo logininfo;
	private Handler handler;
	/**
	 * The MSG_ values are handler message codes; ACT_UP_DATA only picks the task inside initThread
	 * and never reaches the handler.
	 */
	private final static int MSG_NET_FAIL = 0; // handler消息ID
	private final static int ACT_UP_DATA = 1; // 线程id
	private final static int MSG_UP_DATA = 2; // 消息id
	/**
	 * Built in onClick just before initThread reads it on the worker thread.
	 */
	private String addurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		logininfo = new Logininfo(getApplicationContext());
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		explanation = intent.getStringExtra("explanation");
		imageurl = intent.getStringArrayListExtra("imageurl");
		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL:
					Tools.setToast(ShareView.this, "" + getString(R.string.net_fail));
					break;
				case MSG_UP_DATA:
					// The parsed result is compared with "success"; any other value is shown to
					// the user as the message.
					if (msg.obj.equals("success")) {
						Tools.setToast(ShareView.this, "加入成功!");
					} else {
						Tools.setToast(ShareView.this, "" + msg.obj);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Runs the request off the UI thread and posts one message to the handler on every path, with
	 * the no-network path also closing the shared Tools progress dialog.
	 */
	private void initThread(final int state) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// A value of 0 or less from IsNetWork counts as offline, and no request is made.
				if (Tools.IsNetWork(ShareView.this) <= 0) {
					msg.what = MSG_NET_FAIL;
					handler.sendMessage(msg);
					Tools.dismissProgressDialog();
				} else {
					switch (state) {
					case ACT_UP_DATA:
						String jsonstr = Tools.setNet(addurl);
						// A null body from Tools.setNet is reported the same way as having no
						// network.
						if (jsonstr != null) {
							msg.what = MSG_UP_DATA;
							msg.obj = JsonParseUtil.getAddResule(jsonstr);
						} else {
							msg.what = MSG_NET_FAIL;
						}
						break;
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void initView() {
		btnSina = (Button) findViewById(R.id.detail_share_sina);
		btnQq = (Button) findViewById(R.id.detail_share_qq);
		btnBook = (Button) findViewById(R.id.detail_share_notebook);
		btnWei = (Button) findViewById(R.id.detail_share_weixin);
		btnimage = (Button) findViewById(R.id.detail_image);
		btnQuit = (Button) findViewById(R.id.detail_share_cancel);
		// The image button is shown only when the caller passed a URL list, so the detail_image
		// click always has a list to forward.
		if (imageurl != null) {
			btnimage.setVisibility(View.VISIBLE);
		} else {
			btnimage.setVisibility(View.GONE);
		}
		btnSina.setOnClickListener(this);
		btnQq.setOnClickListener(this);
		btnBook.setOnClickListener(this);
		btnWei.setOnClickListener(this);
		btnimage.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_share_sina:
			Intent intent = new Intent(this, ShareEditAct.class);
			intent.putExtra("SendFlag", 0);
			intent.putExtra("type", 0);
			intent.putExtra("name", name);
			intent.putExtra("explanation", explanation);
			startActivity(intent);
			break;

		case R.id.detail_share_qq:
			Intent intent3 = new Intent(this, ShareEditAct.class);
			intent3.putExtra("SendFlag", 4);
			intent3.putExtra("type", 0);
			intent3.putExtra("name", name);
			intent3.putExtra("explanation", explanation);
			startActivity(intent3);
			break;
		case R.id.detail_share_weixin:
			Intent intent2 = new Intent(this, ShareEditAct.class);
			intent2.putExtra("SendFlag", 1);
			intent2.putExtra("type", 0);
			intent2.putExtra("name", name);
			intent2.putExtra("explanation", explanation);
			startActivity(intent2);
			break;
		case R.id.detail_image:
			Intent it = new Intent(this, WineImageView.class);
			it.putStringArrayListExtra("imageurl", imageurl);
			startActivity(it);
			break;
		case R.id.detail_share_notebook:
			// An empty id means the user is not logged in, so no request is sent and only a toast
			// is shown.
			if (!logininfo.getId().equals("")) {
				addurl = "http://d.example/open-add_word-auth_key-YOUR_AUTH_KEY-mid-" + logininfo.getId() + "-dic_id-" + id + ".shtml";
				initThread(ACT_UP_DATA);
			} else {
				Tools.setToast(ShareView.this, "登录后才可以添加！");
			}
			break;
		default:
			break;
		}
		// Runs after every branch, so the menu closes even while the add-word request is still
		// running.
		finish();
	}
}
