/*
 * Steps through the pages array one image per tap, with one dot per page marking the current one.
 * Each tap advances index. After the last page the activity finishes, first starting MainTableView
 * unless the tag extra is 1.
 */
package com.evvilix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvilix.manager.BaseActivity;
import com.elvetra.R;

/**
 * 功能引导页，点击翻到下一页；最后一页之后进入主界面，从设置进入(tag为1)时只关闭
 */
public class GuideView extends BaseActivity implements View.OnClickListener {
	private int[] pages = { R.drawable.bg_help_01, R.drawable.bg_help_02,
			R.drawable.bg_help_03 };
	private int index = 0;// 当前页
	private int tag;
	private ImageView page;
	private LinearLayout pointLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		// A missing extra yields 0, which takes the path into the main screen.
		tag = getIntent().getIntExtra("tag", 0);
		initView();
	}

	@Override
	public void initView() {
		page = (ImageView) findViewById(R.id.switchLayoutID);
		pointLinear = (LinearLayout) findViewById(R.id.linerLayoutID);
		// 每页一个圆点
		for (int i = 0; i < pages.length; i++) {
			pointLinear.addView(new ImageView(this));
		}
		page.setOnClickListener(this);
		showPage();
	}

	// 显示当前页，并标出当前的圆点
	private void showPage() {
		page.setImageResource(pages[index]);
		for (int i = 0; i < pages.length; i++) {
			pointLinear.getChildAt(i).setBackgroundResource(
					i == index ? R.drawable.feature_point_cur
							: R.drawable.feature_point);
		}
	}

	@Override
	public void onClick(View v) {
		index++;
		// With three pages, taps one and two show pages two and three; the third tap makes index 3
		// and leaves.
		if (index < pages.length) {
			showPage();
			return;
		}
		if (tag != 1) {
			startActivity(new Intent(this, MainTableView.class));
		}
		finish();
	}
}
