/*
 * Shows a splash layout, waits two seconds on a background thread, and then posts MSGID_GETDATE to
 * the handler. setData reads the "count_num" preference from "elvetra_count". A missing, empty or
 * "0" value counts as a first launch: it sets Const.isFirstLogin, stores "100" and opens
 * GuideView. Any other value opens MainTableView. Both paths finish the splash activity.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvilix.manager.BaseActivity;
import com.evvilix.manager.Const;
import com.elvetra.R;

//启动界面
public class SplshView extends BaseActivity {
	private boolean fristStart;
	private static final int MSGID_FRISTLOAD = 0x01;
	private static final int MSGID_HAVELOAD = 0x02;
	private static final int MSGID_GETDATE = 0X03;
	private Handler handler;
	private String count_num = "";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private String userid = "";

	private boolean dbFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splsh);
		new Thread() {
			public void run() {
				try {
					// An interrupt is only logged; the message is still sent afterwards.
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(MSGID_GETDATE);
			};
		}.start();
		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case MSGID_FRISTLOAD: {
					Intent guideintent = new Intent(SplshView.this,
							GuideView.class);
					startActivity(guideintent);
					finish();
					break;
				}
				case MSGID_HAVELOAD: {
					Intent mainintent = new Intent(SplshView.this,
							MainTableView.class);
					startActivity(mainintent);
					finish();
				}
					break;
				case MSGID_GETDATE: {
					setData();
					break;
				}
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void initView() {

	}

	public void setData() {

		settings = getSharedPreferences("elvetra_count", MODE_PRIVATE);
		editor = settings.edit();

		count_num = settings.getString("count_num", "0");
		// Any stored value other than "", "0" or null counts as already launched, and writing
		// "100" keeps later launches on the MainTableView path.
		if (count_num == null || count_num.equals("") || count_num.equals("0")) {
			fristStart = true;
			Const.isFirstLogin = 1; // 第一次启动
			editor.putString("count_num", "100");
			editor.commit();
			handler.sendEmptyMessage(MSGID_FRISTLOAD);
		} else {
			handler.sendEmptyMessage(MSGID_HAVELOAD);
		}

	}

}
