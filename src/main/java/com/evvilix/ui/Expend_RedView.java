/*
 * Shows a web page whose title and url arrive as intent extras, loading the url inside this
 * activity's WebView. The back view is the only click target, so onClick simply finishes.
 */
package com.evvilix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvilix.manager.BaseActivity;
import com.elvetra.R;

/**
 * 扩展阅读及广告的网页
 */
public class Expend_RedView extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private WebView webview;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expend_red);
		initView();
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.expend_title);
		webview = (WebView) findViewById(R.id.expend_webview);
		back = findViewById(R.id.expend_back);
		back.setOnClickListener(this);
		title.setText(getIntent().getStringExtra("title"));
		// 链接在本页面中打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so no id check is needed.
		finish();
	}
}
