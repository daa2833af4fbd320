/*
 * Share menu for recommending the app itself. The Weibo, QQ and WeChat buttons open ShareEditAct
 * with "type" 1, so it builds the fixed recommendation text, and with a "SendFlag" of 0, 4 or 1
 * respectively. The SMS button opens the messaging app with the same recommendation already filled
 * in.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvilix.manager.BaseActivity;
import com.elvetra.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareSoftView extends BaseActivity implements View.OnClickListener {
	private Button btnSina, btnQq, btnMessage, btnWei, btnQuit;
	private int share_tag = 0;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharesoft);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		initView();
	}

	@Override
	public void initView() {
		btnSina = (Button) findViewById(R.id.button_sina);
		btnQq = (Button) findViewById(R.id.button_qq);
		btnWei = (Button) findViewById(R.id.button_weixin);
		btnMessage = (Button) findViewById(R.id.button_sms);
		btnQuit = (Button) findViewById(R.id.button4);
		btnSina.setOnClickListener(this);
		btnQq.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnWei.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_sina:
			// No "name" or "explanation" is passed, because "type" 1 makes ShareEditAct skip the
			// entry template.
			Intent intent = new Intent(this, ShareEditAct.class);
			intent.putExtra("SendFlag", 0);
			intent.putExtra("type", 1);// 区分分享的类型
			startActivity(intent);
			break;

		case R.id.button_qq:
			Intent intent3 = new Intent(this, ShareEditAct.class);
			intent3.putExtra("SendFlag", 4);
			intent3.putExtra("type", 1);
			startActivity(intent3);
			break;
		case R.id.button_weixin:
			Intent intent2 = new Intent(this, ShareEditAct.class);
			intent2.putExtra("SendFlag", 1);
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;
		case R.id.button_sms:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", "悦品词典安卓版 能够方便快捷查询葡萄酒名词。详尽的词条解释，快速的中英查询，丰富你的术语词库。推荐你也来用一下。http://www.example/dict/downpage");
			// This MIME type opens the system messaging app, which reads the message text from the
			// "sms_body" extra.
			it.setType("vnd.android-dir/mms-sms");
			startActivity(it);
			break;
		default:
			break;
		}
		// Runs after every branch, so the menu closes once a choice is launched, and the quit
		// button, which falls to the default case, only closes it.
		finish();
	}
}
