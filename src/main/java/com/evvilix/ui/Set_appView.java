/*
 * Screen that lists recommended apps, fetched as JSON from a fixed URL, and opens a tapped app's
 * link in a browser. onCreate builds the views, creates the main-thread handler and then calls
 * initThread, which shows a progress dialog and fetches on a worker. The worker posts MSG_NET_FAIL
 * or MSG_GET_DATA, and the handler then shows a toast or sets a SoftAdapter over the parsed
 * MoreSoftInfo list. From initView onward, the public imagesCache holds a default bitmap under
 * "background_non_load".
 */
package com.evvilix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evvilix.adapter.SoftAdapter;
import com.evvilix.been.MoreSoftInfo;
import com.evvilix.manager.BaseActivity;
import com.evvilix.util.JsonParseUtil;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多应用
 * 
 */
public class Set_appView extends BaseActivity {
	private String url;

	private Handler handler;

	private ArrayList<MoreSoftInfo> list = null;
	private ListView listView;
	private SoftAdapter adapter;
	private MoreSoftInfo soft;
	private Button back;

	/**
	 * The default image is stored under "background_non_load" in initView and stored again each
	 * time data arrives, replacing the same entry.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.soft);
		url = "http://www.soft.example/news/api/terminal/terminal.php?terminal_type=android&request=getSoft";
		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL: // 获取数据失败
					Tools.setToast(Set_appView.this, ""
							+ getString(R.string.net_fail));
					break;
				case MSG_GET_DATA: // 刷新数据
					Bitmap image = BitmapFactory.decodeResource(getResources(),
							R.drawable.image_default);
					imagesCache.put("background_non_load", image);
					list = (ArrayList<MoreSoftInfo>) msg.obj;
					adapter = new SoftAdapter(Set_appView.this, list);
					listView.setAdapter(adapter);
				}
			}
		};
		// Must follow the handler assignment, because the worker posts its result through it.
		initThread(ACT_GET_DATA);
	}

	private void initThread(final int state) {
		// The dialog is shown on the calling main thread before the worker starts; both worker
		// branches dismiss it.
		Tools.setDialog(this);
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// The connectivity check runs inside the worker, so when offline the dialog still
				// appears briefly before the toast.
				if (Tools.IsNetWork(Set_appView.this) <= 0) {
					msg.what = MSG_NET_FAIL;
					handler.sendMessage(msg);
					Tools.dismissProgressDialog();
				} else {
					switch (state) {
					case ACT_GET_DATA:
						String jsonstr;
						jsonstr = Tools.setNet(url);
						msg.what = MSG_GET_DATA;
						msg.obj = JsonParseUtil.getRecommentSoft(jsonstr);
						break;

					}
					// Closes the dialog before the result is posted to the handler.
					Tools.dismissProgressDialog();
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void initView() {

		listView = (ListView) findViewById(R.id.soft_listview);
		back = (Button) findViewById(R.id.soft_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions match list indexes because the adapter was built from this same
				// list.
				String itemUrl = list.get(arg2).getUrl();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(itemUrl));
				startActivity(browserIntent);
			}

		});

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_default);
		imagesCache.put("background_non_load", image);

	}

	private static final int MSG_NET_FAIL = 0;

	private static final int ACT_GET_DATA = 1;

	private static final int MSG_GET_DATA = 2;
}
