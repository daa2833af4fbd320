/*
 * Search screen that turns typed text into dictionary lookups against two HTTP endpoints. Each
 * edit of the input runs a background suggestion query, and the UI handler shows the parsed
 * GuideWordsInfo list in the list view. Submitting from the keyboard, the search button or a
 * suggestion row runs a full query instead. Worker threads from initThread only fetch data and
 * post a Message. The main-thread handler then updates views or, for a full query, opens
 * DetailView or SearchFailView and finishes this screen; keyword, dic_id and intentstr are set on
 * the main thread just before a full query starts and are read by its worker.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilix.adapter.SearchListAdapter;
import com.evvilix.been.GuideWordsInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.evvilix.util.Utility;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索框
 * 
 */
public class SearchView extends BaseActivity implements View.OnClickListener {
	public static final String ACTION = "com.evvilix.broadcast";
	private String keyword;
	private String searchurl;

	private EditText content;
	private TextView cancel;
	private ImageView clear;

	private Handler handler;
	private ListView listfind;
	private SearchListAdapter listadp;
	/**
	 * Dictionary id sent with a full query: empty for typed searches, the chosen suggestion's id
	 * for a row click.
	 */
	private String dic_id;
	/**
	 * Unencoded copy of the keyword, saved by the worker before encoding and passed to DetailView
	 * as the "word" extra.
	 */
	private String intentstr;
	/**
	 * Container around the suggestion list, hidden whenever there are no suggestions to show.
	 */
	private View ScrollView;

	private ArrayList<GuideWordsInfo> list = null;

	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_input);
		initView();

		// Created in onCreate, so it runs on the main thread; every view change made by a worker's
		// result goes through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL: // 获取数据失败
					Tools.setToast(SearchView.this, ""
							+ getString(R.string.net_fail));
					Tools.dismissProgressDialog();
					break;
				case MSG_SEARCH_DATA:
					String addResult = JsonParseUtil
							.getAddResule((String) msg.obj);

					// The add result in the JSON decides the target: "success" opens DetailView
					// with the raw JSON and the unencoded word, anything else opens
					// SearchFailView; either way the dialog closes and this screen finishes.
					if (addResult.equals("success")) {
						// 跳转到详细界面
						Intent it = new Intent(SearchView.this,
								DetailView.class);
						it.putExtra("jsonstr", (String) msg.obj);
						it.putExtra("word", intentstr);
						startActivity(it);
					} else {
						Intent it = new Intent(SearchView.this,
								SearchFailView.class);
						it.putExtra("jsonstr", (String) msg.obj);
						startActivity(it);
					}

					Tools.dismissProgressDialog();
					finish();

					break;
				case MSG_SEARCH_T_DATA:
					// A null object, from a null parse result, hides the suggestion area instead
					// of showing an empty list.
					if (msg.obj == null) {
						ScrollView.setVisibility(View.GONE);
					} else {
						ScrollView.setVisibility(View.VISIBLE);

						list = (ArrayList<GuideWordsInfo>) msg.obj;
						listadp = new SearchListAdapter(SearchView.this, list);
						listfind.setAdapter(listadp);
						Utility.setListViewHeightBasedOnChildren(listfind);
					}
					break;

				}

			}

		};

	}

	/**
	 * Starts a worker for ACT_SEARCH_DATA (full query) or ACT_SEARCH_T_DATA (suggestions); each
	 * run posts exactly one message back.
	 */
	private void initThread(final int state) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				switch (state) {
				case ACT_SEARCH_DATA:
					try {
						// Keep the raw text before the field is overwritten with its encoded form.
						intentstr = keyword;
						// Encodes as UTF-8 form data, then restores ':' and '/'; for example
						// "a:b/c" becomes "a%3Ab%2Fc" and then "a:b/c" again, while non-ASCII
						// characters stay as %XX byte escapes.
						keyword = URLEncoder.encode(keyword, "utf-8").replaceAll(
								"%20", "\\+");
						keyword = keyword.replaceAll("%3A", ":").replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					searchurl = "http://dict.example/open-search.shtml?keyword=" + keyword + "&dic_id=" + dic_id;

					String searchJson = Tools.setNet(searchurl);
					if (searchJson != null) {
						msg.what = MSG_SEARCH_DATA;
						msg.obj = searchJson;
					} else {
						// A null response from Tools.setNet is reported as a network failure.
						msg.what = MSG_NET_FAIL;
					}

					break;
				case ACT_SEARCH_T_DATA:
					String searchurl_t = "http://dict.example/Index-search_point.shtml?mobile=1&keyword=";
					// Suggestions read the current field text directly rather than the keyword
					// field.
					String word = content.getText().toString();

					try {
						word = URLEncoder.encode(word, "utf-8").replaceAll(
								"%20", "\\+");
						word = word.replaceAll("%3A", ":").replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}

					searchurl_t += word;

					String wordJson = Tools.setNet(searchurl_t);

					// When the response is null, what keeps its default 0, which equals
					// MSG_NET_FAIL, so the handler shows the failure toast.
					if (wordJson != null) {
						msg.what = MSG_SEARCH_T_DATA;
						msg.obj = JsonParseUtil.getGuideWord(wordJson);
					}

					break;
				}

				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void initView() {
		content = (EditText) findViewById(R.id.search_input);
		listfind = (ListView) findViewById(R.id.listfind);
		cancel = (TextView) findViewById(R.id.search_btn);
		clear = (ImageView) findViewById(R.id.search_input_clear);
		ScrollView = findViewById(R.id.detail_ScrollView);

		content = (EditText) findViewById(R.id.search_input);

		clear.setOnClickListener(this);
		cancel.setOnClickListener(this);
		content.addTextChangedListener(textWatcher);

		// Any editor action submits non-blank text as a typed search with an empty dic_id, without
		// the network check and progress dialog the button uses; returning false leaves the action
		// to default handling.
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (content.getText().toString().trim().equals("")) {
					Tools.setToast(SearchView.this, "没有任何输入");
				} else {
					dic_id = "";
					keyword = content.getText().toString();
					initThread(ACT_SEARCH_DATA);
				}
				return false;
			}
		});

		listfind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A suggestion row searches for its synonym word under its own dictionary id, but
				// only while the input is non-blank and a network is available.
				GuideWordsInfo word = (GuideWordsInfo) listfind
						.getItemAtPosition(arg2);
				keyword = word.getSyn_word();
				dic_id = word.getId();

				if (!content.getText().toString().trim().equals("")) {
					if (Tools.IsNetWork(SearchView.this) > 0) {
						Tools.setDialog(SearchView.this);
						initThread(ACT_SEARCH_DATA);
					}
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// The button label doubles as state: "取消" (cancel, set while the input is empty)
			// closes the screen, and any other label runs a typed search.
			if (cancel.getText().toString().equals("取消")) {
				finish();
			} else {
			 if (Tools.IsNetWork(SearchView.this) <= 0) {
			 Tools.setToast(this, "" + getString(R.string.net_fail));
			 Tools.dismissProgressDialog();
			 } else {
					dic_id = "";
					keyword = content.getText().toString();
					Tools.setDialog(this);
					initThread(ACT_SEARCH_DATA);
				}
			}
			break;
		case R.id.search_input_clear:
			// Clearing the text also fires afterTextChanged, which hides the suggestions and sets
			// the same cancel label.
			content.setText("");
			clear.setVisibility(View.GONE);
			cancel.setText("取消");
			break;
		}
	}

	// 打开软键盘
	public void OpeneKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 关闭软键盘
	public void CloseKeyBoard() {
		content.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-blank text requests suggestions when online and switches the button to "搜索"
			// (search); blank text restores cancel mode and hides suggestions without a request.
			if (!content.getText().toString().trim().equals("")) {
				if (Tools.IsNetWork(SearchView.this) > 0) {
					initThread(ACT_SEARCH_T_DATA);
				}

				clear.setVisibility(View.VISIBLE);
				cancel.setText("搜索");
			} else {
				cancel.setText("取消");
				clear.setVisibility(View.GONE);
				list = null;
				ScrollView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Message what codes and initThread state codes share one numbering, so no two values collide.
	 */
	private static final int MSG_NET_FAIL = 0;

	private static final int ACT_SEARCH_DATA = 1;

	private static final int MSG_SEARCH_DATA = 2;

	private static final int ACT_SEARCH_T_DATA = 3;
	private static final int MSG_SEARCH_T_DATA = 4;

}
