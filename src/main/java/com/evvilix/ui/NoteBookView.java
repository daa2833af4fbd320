/*
 * Shows the signed-in user's word notebook. onResume builds the word-list URL from the member id,
 * and initThread downloads it on a worker thread into jsonstr. The handler then calls
 * switchButton, which embeds a WordEnglish or WordChina activity into the content area and passes
 * it the downloaded JSON. Without a member id the content area is hidden and a toast asks the user
 * to log in. The back key needs a second press within four seconds to exit the process.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvilix.been.Logininfo;
import com.evvilix.manager.BaseActivityGroup;
import com.evvilix.util.Tools;
import com.elvetra.R;

public class NoteBookView extends BaseActivityGroup implements View.OnClickListener {
	private Button engish, ch;
	private LinearLayout content;
	private static final int ACT_GET_WORD = 1;// 获取单词数据
	private static final int MSG_NET_FAIL = 0; // 网络连接失败
	private static final int MSG_GET_WORD = 2; // 获取单词数据
	private Handler handler;
	private ImageView refresh;
	private String url;
	Logininfo logininfo;
	public static   int initHeight=0;
	/**
	 * Static one-shot switch: while true, the next onResume skips the download and resets it to
	 * false.
	 */
	public static boolean falg=false;
	private String jsonstr;
	/**
	 * Remembers which list was last chosen (0 English, 1 Chinese), so a fresh download redisplays
	 * that same list.
	 */
	private int tag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notebook);
		
		Tools.dismissProgressDialog();
		logininfo=new Logininfo(this);
		initView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL:
					Tools.setToast(NoteBookView.this, "" + getString(R.string.net_fail));
					break;
				case MSG_GET_WORD:
			        switchButton(tag);
					break;
				}
				
			}
		};

	}

	/**
	 * 服务器请求
	 */
	private void initThread(final int state) {
		Tools.setDialog(this);
		// The download runs off the main thread. jsonstr is written here and read only after the
		// handler receives the message, so the embedded page sees the new data.
		new Thread() {
			@Override
			public void run() {
				// obtainMessage() starts with what = 0, which equals MSG_NET_FAIL, so a state
				// other than ACT_GET_WORD is reported as a failure.
				Message msg = handler.obtainMessage();
				if (Tools.IsNetWork(NoteBookView.this) > 0) {
				switch (state) {
				
				case ACT_GET_WORD:
					jsonstr = Tools.setNet(url);
					if (jsonstr!=null) {
						msg.what = MSG_GET_WORD;
					}else {
						msg.what = MSG_NET_FAIL;
					}
					break;
				}
				Tools.dismissProgressDialog();
				handler.sendMessage(msg);
			} else {
				msg.what = MSG_NET_FAIL;
				handler.sendMessage(msg);
				Tools.dismissProgressDialog();
			}
			}
				
		}.start();
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void initView() {
		refresh = (ImageView) findViewById(R.id.note_refresh);
		ch = (Button) findViewById(R.id.note_cha);
		engish = (Button) findViewById(R.id.note_eng);
		content = (LinearLayout) findViewById(R.id.content_view);
		refresh.setOnClickListener(this);
		ch.setOnClickListener(this);
		engish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) { 
		case R.id.note_refresh:
			// The refresh reuses the url built in onResume, so it needs a non-empty member id just
			// as onResume does.
			if (!logininfo.getId().equals("")) {
				content.setVisibility(View.VISIBLE);
				initThread(ACT_GET_WORD);
			} else {
				Tools.setToast(NoteBookView.this, "登录后才可以使用生词本！");
				content.setVisibility(View.GONE);
			}

			break;
		case R.id.note_eng:
			tag=0;
			switchButton(0);
			break;
		case R.id.note_cha:
			tag=1;
			switchButton(1);
			break;
		}

	}
	/**
	 * Incremented on every switch so each embedded page gets a fresh id, such as "eng3" and then
	 * "cha4", and the manager starts a new activity instead of matching an earlier one.
	 */
	int num=0;
	private void switchButton(int i) {
		if (Tools.IsNetWork(NoteBookView.this) > 0) {
			num++;
			// 先销毁上一个单词页，再开新的
			getLocalActivityManager().removeAllActivities();
			switch (i) {
			case 0:
				content.removeAllViews();
				engish.setBackgroundResource(R.drawable.btn_wordsnote_leftbtn_over);
				ch.setBackgroundResource(R.drawable.btn_wordsnote_rightbtn_normal);
				if(tag==1){
					try {
						// 切换前等待1秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
				 content.addView(getLocalActivityManager().startActivity("eng"+num, new Intent(this, WordEnglish.class).putExtra("jsonstr", jsonstr)).getDecorView());
				break;
			case 1:
				content.removeAllViews();
				engish.setBackgroundResource(R.drawable.btn_wordsnote_leftbtn_normal);
				ch.setBackgroundResource(R.drawable.btn_wordsnote_rightbtn_over);
				if(tag==0){
					try {
						// 切换前等待1秒
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
				content.addView(getLocalActivityManager().startActivity("cha"+num, new Intent(this, WordChina.class).putExtra("jsonstr", jsonstr)).getDecorView());
				break;
			}
		} else {
			// With no network the current page is left in place; only the dialog is closed and the
			// failure toast is shown.
			Tools.dismissProgressDialog();
			Tools.setToast(this, "" + getString(R.string.net_fail));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
			if (!logininfo.getId().equals("")) {
				content.setVisibility(View.VISIBLE);
				// Rebuilt on every resume, so a login made while this page was in the background
				// takes effect here.
				url = "http://d.example/open-word_list-auth_key-YOUR_AUTH_KEY-mid-"+logininfo.getId()+".shtml";
				if(!falg){
					initThread(ACT_GET_WORD);
				}else{
					falg=false;
				}
				
			} else {
				Tools.setToast(this,"登录后才可以使用生词本！");
				content.setVisibility(View.GONE);
			}
	}

	
	private boolean isExit = false;

	/**
	 * Any message clears isExit; the what value it is sent with does not matter.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Tools.setToast(NoteBookView.this, "再按一次退出!");
				// The first back press arms exit for 4000 ms. A second press within that window
				// calls System.exit(0); after it, the flag resets and the next press only warns
				// again.
				exitHandler.sendEmptyMessageDelayed(MSG_NET_FAIL, 4000);
			} else {
				System.exit(0);
				return false;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
