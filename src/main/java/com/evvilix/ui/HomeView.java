/*
 * Home screen of a dictionary app. On create it fetches the word of the day and a list of ads on
 * worker threads, and each worker posts one Message to the main-thread handler, which fills the
 * word view, the ad gallery and its dot row. Typing in the search box asks for suggestions on
 * every change. Submitting by keyboard action or button, or tapping a suggestion, runs a search
 * whose reply opens a detail or failure screen. A Timer steps the gallery every 4 s through
 * autoGalleryHandler; onPause halts it and timeThread restarts it after onResume.
 */
package com.evvilix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilix.adapter.SearchListAdapter;
import com.evvilix.been.AdvertisementInfo;
import com.evvilix.been.GuideWordsInfo;
import com.evvilix.been.Logininfo;
import com.evvilix.been.Synonyms;
import com.evvilix.been.WordsInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.ui.image.GuideGallery2;
import com.evvilix.ui.image.ImageAdapter2;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.evvilix.util.Utility;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * **/
@SuppressLint("ResourceAsColor")
public class HomeView extends BaseActivity implements View.OnClickListener {
	/**
	 * MSG_ codes are the replies that worker threads send to handler, and ACT_ codes choose the
	 * request inside initThread. The values are distinct within each group, so a switch never
	 * confuses two cases of the same group.
	 */
	private static final int MSG_GET_DATA_SUCCESS = 2;// 首页数据加载成功
	private static final int MSG_GET_DATA_FAIL = 3;
	private static final int MSG_SEARCH_DATA = 9; // 搜索加载成功
	private static final int MSG_UP_DATA = 5;// 上传
	private static final int MSG_NET_FAIL = 0;
	private static final int MSG_SEARCH_T_DATA = 11;// 获取输入词数据成功
	private static final int MSG_GET_POSTER_SUCCESS = 7;
	private static final int MSG_NET_FAIL_POSTER = 8;
	private static final int ACT_GET_DATA = 1;// 首页请求
	private static final int ACT_SEARCH_DATA = 8;// 搜索

	private static final int ACT_GET_POSTER = 6;// 广告
	private static final int ACT_UP_DATA = 4;// 上传
	private static final int ACT_SEARCH_T_DATA = 10;// 搜索输入的字
	private Handler handler;
	private Logininfo logininfo;
	private String intentstr;
	private String loadurl;
	private String addurl;
	private String posterurl;
	private View header, main, showView, ScrollView, type;
	private EditText content;
	private ImageView defaut_image, mImage, refresh, clear, close;
	public String[] imgs;
	private View mImageV;
	private WordsInfo word;
	private TextView word_ch, word_other, cancel, explanation_title;
	private Synonyms synonyms;
	private WebSettings websets;
	private ImageView add;
	private WebView explanation;
	private String dic_id;
	private String keyword;
	private String searchurl;
	private SearchListAdapter listadp;
	private ListView listfind;
	private ArrayList<Synonyms> syslist;
	// 传来的图片
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public GuideGallery2 images_ga;
	private ArrayList<AdvertisementInfo> adverlist;// 广告
	/**
	 * Index of the dot that is currently highlighted; changePointView reads it to restore the old
	 * dot before marking the new one.
	 */
	private int positon = 0;
	private Thread timeThread = null;
	public boolean timeFlag = true;// 不进行自动滚动，为true，进行自动滚动则为false.
	private boolean isExit = false;

	public ImageTimerTask timeTaks = null;

	/**
	 * Runs on the Timer thread every 4 s after a 4 s delay. Each run posts the gallery's selected
	 * position plus one, so selection 2 is sent as pos 3 and the gallery moves on one item on the
	 * main thread.
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Volatile so that the main thread's write in onPause is seen by the Timer thread without
		 * taking the lock.
		 */
		public volatile boolean timeCondition = true;

		/**
		 * Blocks while timeCondition is false: onPause clears it, and timeThread (or onDestroy) sets
		 * it back and calls notifyAll. The 100 ms sleep runs before each wait, while the monitor is held.
		 */
		public void run() {
			// 如果不满足条件，则等待
			synchronized (this) {
				// The loop checks the flag again after every wake-up, so a notifyAll made while
				// the flag is still false only blocks the task again.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						// Clears the interrupt status, and the loop then checks the flag again
						// instead of leaving the wait.
						Thread.interrupted();
					}
				}

			}
			/***
			 * 得到当前Gallery控件的position
			 * 
			 * **/
			try {
				// images_ga is only assigned in init during onStart, so a tick before that throws
				// and the catch below skips that tick.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Written only by the timer task, just before it posts the position to autoGalleryHandler.
	 */
	int gallerypisition = 0;

	/**
	 * Counts messages handled by handler; the progress dialog is dismissed once two have arrived,
	 * matching the poster and daily-word requests made at startup.
	 */
	private int tagnum = 0;
	private ArrayList<GuideWordsInfo> list = null;
	/**
	 * Built as a field, so it binds to the looper of the thread that constructs the activity, and
	 * setSelection runs there.
	 */
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:

				images_ga.setSelection(msg.getData().getInt("pos"));

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 自动滚动
	 * */
	Timer autoGallery = new Timer();

	/**
	 * 返回键的监听
	 * */
	private boolean isBackPressed = false;
	/**
	 * Receives the delayed message sent on the first Back press and ends the exit window.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isBackPressed = false;
		}
	};

	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		logininfo = new Logininfo(getApplicationContext());
		// 访问首页数据
		loadurl = "http://d.dictionary.example/open-one_word.shtml";
		// 广告
		posterurl = "http://www.portal.example/news/api/terminal/terminal.php?request=terminalAds&terminal_type=372&ad_type=0";
		initView();
		// Must exist before timeThread starts, because that thread locks on this object.
		timeTaks = new ImageTimerTask();
		/*
		 * 自动滚动(4s)
		 */
		autoGallery.scheduleAtFixedRate(timeTaks, 4000, 4000);

		/***
		 * 恢复自动滚动
		 * */
		timeThread = new Thread() {
			public void run() {
				// Every 1.5 s, if onResume set timeFlag to false, this resumes the paused timer
				// task and sets timeFlag back to true under the lock, so each onResume wakes the
				// task once and none is lost.
				while (!isExit) {
					try {
						// Sets how often a pending resume is checked, so auto-scroll restarts at
						// most about 1.5 s after onResume.
						Thread.sleep(1500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
							timeFlag = true;
						}
					}
				}
			}
		};
		timeThread.start();

		// Runs on the main thread, so every UI change in response to a worker reply happens here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case MSG_NET_FAIL:
					Tools.setToast(HomeView.this, "" + getString(R.string.net_fail));
					Tools.dismissProgressDialog();
					break;
				case MSG_GET_DATA_SUCCESS:
					// The word is kept in a field so that the add button can later build its
					// request from word.getDic_id().
					word = (WordsInfo) msg.obj;
					add.setVisibility(View.VISIBLE);
					explanation_title.setVisibility(View.VISIBLE);
					explanation.loadDataWithBaseURL(null,
							generateHtml(word.getDic_explanation()),
							"text/html", "utf-8", null);
					syslist = word.getSynonyms();
					// An entry whose name equals the first literal fills word_ch. Entries with the
					// second name, an empty word or a name of two single quotes are skipped. Every
					// other entry is appended as "[name]word\t"; for example name English and word
					// apple append "[English]apple\t". word_other is appended to, not reset here.
					for (int i = 0; i < syslist.size(); i++) {
						if (syslist.get(i).getName().equals("中文")) {
							word_ch.setText(syslist.get(i).getWord());
						} else if (syslist.get(i).getName().equals("拼音")
								|| syslist.get(i).getWord().equals("")
								|| syslist.get(i).getName().equals("''")) {

						} else {
							word_other.append("["
									+ syslist.get(i).getName()
									+ "]"
									+ syslist.get(i).getWord()
									+ "\t");
						}
					}

					break;

				case MSG_SEARCH_DATA:
					// 对获取的数据进行解析
					header.setVisibility(View.VISIBLE);
					// Only a result equal to "success" opens DetailView, which also receives the
					// unencoded text kept in intentstr. Any other result sends the raw JSON to
					// SearchFailView.
					String searchResule = JsonParseUtil
							.getAddResule((String) msg.obj);
					if (searchResule.equals("success")) {
						Intent it = new Intent(HomeView.this, DetailView.class);
						it.putExtra("jsonstr", (String) msg.obj);
						it.putExtra("word", intentstr);
						startActivity(it);
					} else {
						Intent it = new Intent(HomeView.this,
								SearchFailView.class);
						it.putExtra("jsonstr", (String) msg.obj);
						startActivity(it);
					}
					// Returns the search area to its idle state, as onResume does, so coming back
					// shows a blank box.
					content.setText("");
					cancel.setVisibility(View.GONE);
					clear.setVisibility(View.GONE);
					showView.setVisibility(View.GONE);
					showView.getBackground().setAlpha(0);
					header.setVisibility(View.VISIBLE);
					ScrollView.setVisibility(View.GONE);
					Tools.dismissProgressDialog();
					break;
				case MSG_SEARCH_T_DATA:
					// A null list from the parser hides the suggestions. This return also skips
					// the tagnum increment at the end.
					if (msg.obj == null) {
						ScrollView.setVisibility(View.GONE);
						return;
					}
					ScrollView.setVisibility(View.VISIBLE);
					list = (ArrayList<GuideWordsInfo>) msg.obj;
					listadp = new SearchListAdapter(HomeView.this, list);
					listfind.setAdapter(listadp);
					Utility.setListViewHeightBasedOnChildren(listfind);// 按子项设置列表高度
					break;
				case MSG_UP_DATA:
					String addresule = (String) msg.obj;
					// On a result other than "success" the result text itself is shown as the
					// toast.
					if (addresule.equals("success")) {
						Tools.setToast(HomeView.this, "添加成功");
					} else {
						Tools.setToast(HomeView.this, msg.obj + "");
					}
					break;
				case MSG_GET_POSTER_SUCCESS:
					// Creates one dot per ad, and only the first is drawn in the current style. A
					// null list shows the placeholder image instead.
					if (msg.obj != null) {

						adverlist = null;
						mImageV.setVisibility(View.VISIBLE);
						adverlist = (ArrayList<AdvertisementInfo>) msg.obj;
						images_ga.setAdapter(new ImageAdapter2(
								HomeView.this, adverlist));
						LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
						pointLinear.removeAllViews();
						for (int i = 0; i < adverlist.size(); i++) {
							ImageView pointView = new ImageView(HomeView.this);
							if (i == 0) {
								pointView
										.setBackgroundResource(R.drawable.feature_point_cur);
							} else {
								pointView
										.setBackgroundResource(R.drawable.feature_point);
							}
							pointLinear.addView(pointView);
						}
					} else {
						// 背景图

						defaut_image.setVisibility(View.VISIBLE);
					}
					break;
				case MSG_NET_FAIL_POSTER:
					Tools.setToast(HomeView.this, "" + getString(R.string.net_fail));
					Tools.dismissProgressDialog();
					defaut_image.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				// Reached by every message except a null suggestion list, so search and add
				// replies also advance the count.
				++tagnum;
				if (tagnum >= 2) {
					Tools.dismissProgressDialog();
				}
			}
		};

		/***
		 * 以下为初始化实例
		 * ***/

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_testing);
		// The placeholder bitmap is cached under a fixed key before any request starts.
		imagesCache.put("background_non_load", image);

		// A value of zero or less from IsNetWork is treated as no network here and in every other
		// check of this class.
		if (Tools.IsNetWork(this) <= 0) {
			Tools.setToast(this, "" + getString(R.string.net_fail));
			Tools.dismissProgressDialog();
			defaut_image.setVisibility(View.VISIBLE);
		} else {
			Tools.setDialog(this);
			initThread(ACT_GET_POSTER);
			initThread(ACT_GET_DATA);
		}

	}

	/**
	 * Starts a new thread per call. It takes a Message from handler and always sends it at the
	 * end. A message whose what was never set keeps 0, which handler treats as MSG_NET_FAIL. The
	 * placeholder is hidden through runOnUiThread because views may only change on the main
	 * thread.
	 */
	private void initThread(final int state) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				if (defaut_image.getVisibility() == View.VISIBLE) {
					runOnUiThread(new Runnable() {
						public void run() {
							defaut_image.setVisibility(View.GONE);
						}
					});
				}
				switch (state) {
				case ACT_GET_DATA:
					String jsonstr = Tools.setNet(loadurl);
					if (jsonstr != null) {
						msg.what = MSG_GET_DATA_SUCCESS;
						msg.obj = JsonParseUtil.getDayWord(jsonstr);
					} else {
						msg.what = MSG_NET_FAIL;
					}
					break;
				case ACT_UP_DATA:
					String addJson = Tools.setNet(addurl);
					if (addJson != null) {
						msg.what = MSG_UP_DATA;
						msg.obj = JsonParseUtil.getAddResule(addJson);
					} else {
						msg.what = MSG_NET_FAIL;
					}
					break;
				case ACT_SEARCH_DATA:
					try {
						// 保存搜索的词条
						intentstr = keyword;
						// Form-encodes the text as UTF-8. Any "%20" then becomes "+", and encoded
						// colons and slashes go back to ":" and "/". For example "a:b/c" becomes
						// "a%3Ab%2Fc" and then "a:b/c" again.
						keyword = URLEncoder.encode(keyword, "utf-8");
						keyword = keyword.replaceAll("%20", "\\+");
						keyword = keyword.replaceAll("%3A", ":");
						keyword = keyword.replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// dic_id is empty for a typed search and holds the suggestion's id when an
					// item is picked from the list.
					searchurl = "http://d.dictionary.example/open-search.shtml?keyword="
							+ keyword + "&dic_id=" + dic_id;
					String searchJson = Tools.setNet(searchurl);
					if (searchJson != null) {
						msg.what = MSG_SEARCH_DATA;
						msg.obj = searchJson;
					} else {
						msg.what = MSG_NET_FAIL;
					}
					break;
				// 广告图片
				case ACT_GET_POSTER:

					String posterJson = Tools.setNet(posterurl);
					if (posterJson != null) {
						msg.what = MSG_GET_POSTER_SUCCESS;
						msg.obj = JsonParseUtil.getPoater(posterJson);
					} else {
						msg.what = MSG_NET_FAIL_POSTER;
					}
					break;
				// 搜索输入的词
				case ACT_SEARCH_T_DATA:
					String searchurl_t = "http://d.dictionary.example/Index-search_point.shtml?mobile=1&keyword=";
					// Uses the same encoding steps as the search case, applied to the current box
					// text.
					String word = content.getText().toString();
					try {
						word = URLEncoder.encode(word, "utf-8");
						word = word.replaceAll("%20", "\\+");
						word = word.replaceAll("%3A", ":");
						word = word.replaceAll("%2F", "/");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					searchurl_t = searchurl_t + word;
					String wordJson = Tools.setNet(searchurl_t);
					// When the request returns null, what stays 0, so handler shows the
					// network-failure toast.
					if (wordJson != null) {
						msg.what = MSG_SEARCH_T_DATA;
						msg.obj = JsonParseUtil.getGuideWord(wordJson);
					}
					break;

				default:
					break;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void initView() {
		header = findViewById(R.id.home_headerV);
		refresh = (ImageView) findViewById(R.id.home_refresh);
		content = (EditText) findViewById(R.id.search_input);
		cancel = (TextView) findViewById(R.id.search_btn);
		clear = (ImageView) findViewById(R.id.search_input_clear);
		showView = findViewById(R.id.home_show);
		main = findViewById(R.id.home_view_main);
		header.setVisibility(View.VISIBLE);
		defaut_image = (ImageView) findViewById(R.id.home_defaut_image);
		word_ch = (TextView) findViewById(R.id.home_wordname);
		word_other = (TextView) findViewById(R.id.home_syn_language);
		explanation_title = (TextView) findViewById(R.id.home_text);
		explanation = (WebView) findViewById(R.id.home_explanation);
		add = (ImageView) findViewById(R.id.home_add);
		mImageV = findViewById(R.id.home_imageV);
		close = (ImageView) findViewById(R.id.home_image_close);
		listfind = (ListView) findViewById(R.id.listfind);
		ScrollView = findViewById(R.id.home_ScrollView);

		close.setOnClickListener(this);
		showView.setVisibility(View.GONE);
		showView.setOnClickListener(this);
		defaut_image.setOnClickListener(this);
		add.setOnClickListener(this);
		refresh.setOnClickListener(this);
		main.setOnClickListener(this);
		content.setOnClickListener(this);
		cancel.setOnClickListener(this);
		clear.setOnClickListener(this);
		cancel.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		// 添加文本监听事件
		content.addTextChangedListener(textWatcher);
		// 给文本筐添加键盘事件覆盖
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// With empty input or no network, no search starts. The return value is true only for
			// the search action, so that key is consumed and other actions go on to default
			// handling.
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (content.getText().toString().trim().equals("")) {
					Tools.setToast(HomeView.this, "没有任何输入");
					return actionId == EditorInfo.IME_ACTION_SEARCH;
				}
				if (Tools.IsNetWork(HomeView.this) <= 0) {
					Tools.setToast(HomeView.this, ""
							+ getString(R.string.net_fail));
					Tools.dismissProgressDialog();
					return actionId == EditorInfo.IME_ACTION_SEARCH;
				}
				boolean flag = false;
				dic_id = "";
				keyword = content.getText().toString();
				Tools.setDialog(HomeView.this);
				initThread(ACT_SEARCH_DATA);
				// 通过返回fasle让method框架继续处理该事件，让键盘关闭。true会拦截事件。
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					flag = true;
				}
				return flag;
			}
		});

		// 选择单个item
		listfind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes both the word and its dictionary id from the tapped suggestion. It does
				// nothing if the box is blank or there is no network.
				GuideWordsInfo wordinfo = (GuideWordsInfo) listfind
						.getItemAtPosition(position);
				keyword = wordinfo.getSyn_word();
				dic_id = wordinfo.getId();
				if (content.getText().toString().trim().equals("")) {
					return;
				} else {
					if (Tools.IsNetWork(HomeView.this) <= 0) {
						return;
					} else {
						Tools.setDialog(HomeView.this);
						initThread(ACT_SEARCH_DATA);

					}
				}

			}
		});
	}

	/**
	 * 获取当前的时间戳
	 * */

	private int times;
	/**
	 * Before a change to a blank box, the current time is stored in times. After each change,
	 * non-empty text fires one suggestion request and sets the button label to search. Empty text
	 * sets the label to cancel and hides the list. onClick uses that label to decide what the
	 * button does.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if(content.getText().toString().trim().equals("")){
				times = Tools.getCurrentTimestr();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 判断输入框的输入
			if (!content.getText().toString().trim().equals("")) {
				// 判断是否有网络
				if (Tools.IsNetWork(HomeView.this) > 0) {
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_view_main:
			header.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			content.setText("");
			CloseKeyBoard();
			ScrollView.setVisibility(View.GONE);
			break;

		case R.id.home_refresh:
			word_other.setText("");
			if (Tools.IsNetWork(this) <= 0) {
				Tools.setToast(this, "" + getString(R.string.net_fail));
				Tools.dismissProgressDialog();
				return;
			}
			Tools.setDialog(this);
			// Ads are fetched again only when the placeholder is showing, meaning the last ad load
			// failed or never ran. word_other was cleared above because the daily-word handler
			// appends to it.
			if (defaut_image.getVisibility() == View.VISIBLE) {
				defaut_image.setVisibility(View.GONE);
				initThread(ACT_GET_POSTER);
			}
			initThread(ACT_GET_DATA);
			break;

		case R.id.search_btn:
			// The label set by textWatcher and the clear button decides this branch: "取消" only
			// closes the search area, while any other label runs a search.
			if (cancel.getText().toString().equals("取消")) {
				header.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.GONE);
				clear.setVisibility(View.GONE);
				CloseKeyBoard();
				showView.setVisibility(View.GONE);
				list = null;
				ScrollView.setVisibility(View.GONE);
				return;
			}
			if (Tools.IsNetWork(this) <= 0) {
				Tools.setToast(this, "" + getString(R.string.net_fail));
				Tools.dismissProgressDialog();
				return;
			}
			dic_id = "";
			keyword = content.getText().toString();
			Tools.setDialog(HomeView.this);
			initThread(ACT_SEARCH_DATA);
			break;
		case R.id.search_input:
			header.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			showView.setVisibility(View.VISIBLE);
			// 240 out of 255 makes the overlay almost opaque, and the hide paths set it back to 0.
			showView.getBackground().setAlpha(240);
			break;
		// 清除输入的文本框内容
		case R.id.search_input_clear:
			content.setText("");
			clear.setVisibility(View.GONE);
			cancel.setText("取消");
			break;
		case R.id.home_defaut_image:
			Tools.setToast(this, "目前没有广告！");
			break;
		// 关闭广告页面
		case R.id.home_image_close:
			mImageV.setVisibility(View.GONE);
			break;
		// 添加单词到云单词本
		case R.id.home_add:
			if (Tools.IsNetWork(this) <= 0) {
				Tools.setToast(this, "" + getString(R.string.net_fail));
				Tools.dismissProgressDialog();
				return;
			}
			// An empty member id means the user is not logged in. addurl is built from that id and
			// the current word's dic_id, and it must be set before initThread, whose thread reads
			// it.
			if (logininfo.getId().equals("")) {
				Tools.setToast(this, "登录后才可以添加！");
				return;
			}
			if (word != null) {
				addurl = "http://d.dictionary.example/open-add_word-auth_key-YOUR_AUTH_KEY-mid-"
						+ logininfo.getId()
						+ "-dic_id-"
						+ word.getDic_id() + ".shtml";

				initThread(ACT_UP_DATA);
			} else {
				Tools.setToast(this, "没有生词！");
				return;
			}
			break;
		// 点击显示区域隐藏
		case R.id.home_show:
			showView.getBackground().setAlpha(0);
			showView.setVisibility(View.GONE);
			header.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			clear.setVisibility(View.GONE);
			ScrollView.setVisibility(View.GONE);
			content.setText("");
			CloseKeyBoard();
			break;
		default:
			break;
		}
	}

	// 收回键盘
	public void CloseKeyBoard() {
		// Focus is cleared first, and the window token of the box is then used to hide the soft
		// keyboard.
		content.clearFocus();
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
	}

	// 网页内容的格式转换
	public static String generateHtml(String text) {
		String div = "<span><font style='color:#333333'>" + text
				+ "</font></span>";
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><body style=\"line-height:21px;letter-spacing:1px;color:#333333;\"><body>"
				+ div + "</body></html>";
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every onStart, so the gallery reference and its click listener are set
		// again each time the screen becomes visible.
		init();
	}

	/**
	 * 初始化
	 * */
	private void init() {

		images_ga = (GuideGallery2) findViewById(R.id.image_wall_gallery);

		images_ga.setImageActivity(this);
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Tools.IsNetWork(HomeView.this) <= 0) {
					Tools.setToast(HomeView.this, ""
							+ getString(R.string.net_fail));
				} else {
					AdvertisementInfo info = (AdvertisementInfo) images_ga
							.getItemAtPosition(position);
					Intent it = new Intent(HomeView.this, Expend_RedView.class);
					it.putExtra("title", "");
					it.putExtra("url", info.getAs_url());
					startActivity(it);
				}
			}
		});
	}

	/**
	 * 改变图片的圆点
	 * **/
	public void changePointView(int position) {
		// Moves the highlight only when both dots exist. With positon 0 and position 2, dot 0
		// turns plain, dot 2 becomes current and positon becomes 2. An index outside the dot row
		// changes nothing.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View v = pointLinear.getChildAt(positon);
		View cVew = pointLinear.getChildAt(position);
		if (v != null && cVew != null) {
			v.setBackgroundResource(R.drawable.feature_point);
			cVew.setBackgroundResource(R.drawable.feature_point_cur);
			positon = position;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared without the lock, so the next timer tick blocks in its wait loop until
		// timeThread or onDestroy sets the flag again.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onDestroy() {
		// Ends the resume thread and the auto-scroll timer, waking a task that waits since onPause.
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Resets the search UI the same way a finished search does. Setting timeFlag to false lets
		// timeThread wake the paused timer task within about 1.5 s.
		content.setText("");
		cancel.setVisibility(View.GONE);
		clear.setVisibility(View.GONE);
		showView.setVisibility(View.GONE);
		showView.getBackground().setAlpha(0);
		header.setVisibility(View.VISIBLE);
		ScrollView.setVisibility(View.GONE);
		timeFlag = false;// 恢复
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back press arms exit for 4 s, and exitHandler clears the flag after that. A
			// second press within the window ends the process.
			if (isBackPressed == false) {
				isBackPressed = true;
				Tools.setToast(this, "再按一次退出!");
				exitHandler.sendEmptyMessageDelayed(0, 4000);
				// Returning true keeps the first press from finishing the activity.
				return true;
			} else {
				System.exit(0);
			}
		}
		// Keys other than Back go on to the default handling (volume and the rest).
		return super.onKeyDown(keyCode, event);
	}

	// 获取广告
	class LoadImageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return Tools.setNet(posterurl);
		}

		@Override
		protected void onPostExecute(String posterJson) {
			Message msg = handler.obtainMessage();
			if (posterJson != null) {
				msg.what = MSG_GET_POSTER_SUCCESS;
				msg.obj = JsonParseUtil.getPoater(posterJson);
			} else {
				msg.what = MSG_NET_FAIL;
			}
			handler.sendMessage(msg);
		}

	}

}
