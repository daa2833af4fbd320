/*
 * Shows one dictionary entry parsed from the jsonstr intent extra, with links to related words,
 * sharing, search and extended-reading pages. onCreate parses the entry and builds the Handler,
 * then initView fills the views. Tapping a grid word stores it in synWord and dic_id, and
 * initThread fetches a search result on a worker thread. The worker posts the result to the
 * Handler. On the main thread the Handler opens either a new DetailView, using the same extras
 * this one reads, or SearchFailView, then closes the progress dialog opened in onItemClick.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvilix.adapter.SearchListAdapter;
import com.evvilix.been.GuideWordsInfo;
import com.evvilix.been.Synonyms;
import com.evvilix.been.WordsInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 词条详情：词名、其他语言、释义、相关词、扩展词、扩展阅读，及分享、搜索
 */
public class DetailView extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final int MSG_NET_FAIL = 0;
	private static final int MSG_SEARCH_DATA = 1;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there; the worker in
	 * initThread only posts to it.
	 */
	private Handler handler;
	private WordsInfo word;
	private String name;// 词名(中文)
	/**
	 * synWord and dic_id are written in onItemClick before the worker that reads them starts;
	 * searchurl is written by that worker.
	 */
	private String synWord, dic_id, searchurl;// 点击的词
	private TextView word_ch, word_other, ext_baidu, ext_wiki, ext_evvilix;
	private WebView explanation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		word = JsonParseUtil.getDayWord(getIntent().getStringExtra("jsonstr"));
		// Fallback title; initView replaces it with the word of the synonym named 中文 when one
		// exists.
		name = getIntent().getStringExtra("word");
		if (word == null) {
			Tools.setToast(this, "" + getString(R.string.net_fail));
			// finish only schedules closing, so the return is what keeps the Handler and initView
			// from running with a null word.
			finish();
			return;
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL:
					Tools.setToast(DetailView.this, "" + getString(R.string.net_fail));
					break;
				case MSG_SEARCH_DATA:
					// Only a result of "success" opens a detail page; any other value opens the
					// failure page with the same JSON.
					if ("success".equals(JsonParseUtil.getAddResule((String) msg.obj))) {
						Intent it = new Intent(DetailView.this, DetailView.class);
						// These are the extra names onCreate reads, so the new page parses this
						// JSON through the same getDayWord path.
						it.putExtra("jsonstr", (String) msg.obj);
						it.putExtra("word", synWord);
						startActivity(it);
					} else {
						Intent it = new Intent(DetailView.this, SearchFailView.class);
						it.putExtra("jsonstr", (String) msg.obj);
						startActivity(it);
					}
					break;
				}
				// Runs after both outcomes, closing the dialog that onItemClick showed.
				Tools.dismissProgressDialog();
			}
		};
		initView();
	}

	@Override
	public void initView() {
		word_ch = (TextView) findViewById(R.id.detail_wordname);
		word_other = (TextView) findViewById(R.id.detail_syn_language);
		explanation = (WebView) findViewById(R.id.detail_explanation);
		ext_baidu = (TextView) findViewById(R.id.detail_ext_baidu);
		ext_wiki = (TextView) findViewById(R.id.detail_ext_wiki);
		ext_evvilix = (TextView) findViewById(R.id.detail_ext_evvilix);
		findViewById(R.id.detail_back).setOnClickListener(this);
		findViewById(R.id.detail_search).setOnClickListener(this);
		findViewById(R.id.detail_share).setOnClickListener(this);
		ext_baidu.setOnClickListener(this);
		ext_wiki.setOnClickListener(this);
		ext_evvilix.setOnClickListener(this);

		// 与首页相同："中文"为词名，跳过"拼音"、空词及"''"，其余为"[语言]词\t"
		ArrayList<Synonyms> syslist = word.getSynonyms();
		// A null synonym list skips the loop, leaving name as the intent value and adding nothing
		// to word_other.
		for (int i = 0; syslist != null && i < syslist.size(); i++) {
			if (syslist.get(i).getName().equals("中文")) {
				name = syslist.get(i).getWord();
			} else if (syslist.get(i).getName().equals("拼音")
					|| syslist.get(i).getWord().equals("")
					|| syslist.get(i).getName().equals("''")) {

			} else {
				// Kept entries accumulate, so labels A and B with words x and y give
				// "[A]x\t[B]y\t".
				word_other.append("[" + syslist.get(i).getName() + "]"
						+ syslist.get(i).getWord() + "\t");
			}
		}
		word_ch.setText(name);
		// The explanation is wrapped by HomeView.generateHtml and loaded as UTF-8 HTML with no
		// base URL.
		explanation.loadDataWithBaseURL(null,
				HomeView.generateHtml(word.getDic_explanation()), "text/html", "utf-8",
				null);

		// 相关词、扩展词，没有时隐藏
		setGrid(R.id.detail_relatived_V, R.id.detail_gridview, word.getRelated());
		setGrid(R.id.detail_expand_words_t_V, R.id.detail_expand_words_t,
				word.getExpend_t());
		setGrid(R.id.detail_expand_words_s_V, R.id.detail_expand_words_s,
				word.getExpend_s());

		// 扩展阅读，三个都没有时整块隐藏
		boolean baiduShown = setExt(ext_baidu, word.getDic_ext_baidu_txt());
		boolean wikiShown = setExt(ext_wiki, word.getDic_ext_wiki_txt());
		boolean evvilixShown = setExt(ext_evvilix, word.getDic_ext_evvilix_txt());
		// The block and detail_text2 share one visibility, GONE only when all three links are
		// hidden.
		int visible = baiduShown || wikiShown || evvilixShown ? View.VISIBLE : View.GONE;
		findViewById(R.id.detail_expendV).setVisibility(visible);
		findViewById(R.id.detail_text2).setVisibility(visible);
	}

	/**
	 * Hides blockId when list is null or empty. Otherwise it binds the list with SearchListAdapter
	 * and sets the grid height so every row shows.
	 */
	private void setGrid(int blockId, int gridId, ArrayList<GuideWordsInfo> list) {
		View block = findViewById(blockId);
		if (list == null || list.size() == 0) {
			block.setVisibility(View.GONE);
			return;
		}
		block.setVisibility(View.VISIBLE);
		GridView grid = (GridView) findViewById(gridId);
		grid.setAdapter(new SearchListAdapter(this, list,
				R.layout.detail_grid_item, R.id.itemText));
		grid.setOnItemClickListener(this);
		// GridView在ScrollView中，按行数设定高度
		View item = grid.getAdapter().getView(0, null, grid);
		// The first row is built by the adapter and measured with unspecified specs to get its
		// natural height. That height is taken for every row.
		item.measure(0, 0);
		// Rounds up: 7 words give (7+2)/3 = 3 rows.
		int rows = (list.size() + 2) / 3;// 布局中每行3个
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		// With a 40 px row and 5 px spacing, 3 rows give 40*3 + 5*2 = 130 px.
		params.height = item.getMeasuredHeight() * rows
				+ grid.getVerticalSpacing() * (rows - 1);
		grid.setLayoutParams(params);
	}

	/**
	 * Shows txt in ext and returns true, or hides ext and returns false when txt is null or empty.
	 */
	private boolean setExt(TextView ext, String txt) {
		if (txt == null || txt.equals("")) {
			ext.setVisibility(View.GONE);
			return false;
		}
		ext.setText(txt);
		ext.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition returns the adapter's GuideWordsInfo, whose id becomes dic_id in the
		// search URL.
		GuideWordsInfo info = (GuideWordsInfo) parent.getItemAtPosition(position);
		synWord = info.getSyn_word();
		dic_id = info.getId();
		// IsNetWork returns only 0 or 1, so with no connection this stops with a toast before any
		// dialog or thread.
		if (Tools.IsNetWork(this) <= 0) {
			Tools.setToast(this, "" + getString(R.string.net_fail));
			return;
		}
		Tools.setDialog(this);
		initThread();
	}

	private void initThread() {
		new Thread() {
			public void run() {
				// Obtained from handler, so sendMessage delivers it to handleMessage on the main
				// thread.
				Message msg = handler.obtainMessage();
				String keyword = synWord;
				// 关键词URL编码，空格转为+，保留:和/
				try {
					keyword = URLEncoder.encode(keyword, "utf-8").replaceAll("%20", "\\+");
					// For x:y/z the encoder gives x%3Ay%2Fz, and these replacements turn it back
					// into x:y/z.
					keyword = keyword.replaceAll("%3A", ":").replaceAll("%2F", "/");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				searchurl = "http://dict.example/open-search.shtml?keyword="
						+ keyword + "&dic_id=" + dic_id;
				// setNet returns null on an exception or a non-200 response, and null becomes
				// MSG_NET_FAIL.
				String jsonstr = Tools.setNet(searchurl);
				if (jsonstr != null) {
					msg.what = MSG_SEARCH_DATA;
					msg.obj = jsonstr;
				} else {
					msg.what = MSG_NET_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_search:
			startActivity(new Intent(this, SearchView.class));
			break;
		case R.id.detail_share:
			Intent share = new Intent(this, ShareView.class);
			share.putExtra("id", word.getDic_id());
			share.putExtra("name", name);
			share.putExtra("explanation", word.getDic_explanation());
			// 没有图片时为null，分享页不显示图片按钮
			ArrayList<String> images = word.getDic_image();
			share.putStringArrayListExtra("imageurl",
					images != null && images.size() > 0 ? images : null);
			startActivity(share);
			break;
		case R.id.detail_ext_baidu:
			openExt(word.getDic_ext_baidu_txt(), word.getDic_ext_baidu_url());
			break;
		case R.id.detail_ext_wiki:
			openExt(word.getDic_ext_wiki_txt(), word.getDic_ext_wiki_url());
			break;
		case R.id.detail_ext_evvilix:
			openExt(word.getDic_ext_evvilix_txt(), word.getDic_ext_evvilix_url());
			break;
		}
	}

	/**
	 * Expend_RedView reads the title and url extras to set its heading and load the page.
	 */
	private void openExt(String title, String url) {
		Intent it = new Intent(this, Expend_RedView.class);
		it.putExtra("title", title);
		it.putExtra("url", url);
		startActivity(it);
	}
}
