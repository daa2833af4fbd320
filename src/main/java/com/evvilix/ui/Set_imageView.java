/*
 * Shows the about or business-introduction image under a title passed in the "title" extra, and
 * closes with a fade on a tap of either the back button or the image.
 */
package com.evvilix.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilix.manager.BaseActivity;
import com.elvetra.R;

/**
 * 关于及平台介绍界面
 * 
 */
public class Set_imageView extends BaseActivity implements View.OnClickListener {

	private Button back;

	private ImageView image;

	private TextView titletv;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image);

		// Read before initView, which needs it for the title text and the image choice.
		title = getIntent().getStringExtra("title");

		initView();

	}

	@Override
	public void initView() {
		back = (Button) findViewById(R.id.image_back);
		image = (ImageView) findViewById(R.id.image);
		titletv = (TextView) findViewById(R.id.image_title);

		back.setOnClickListener(this);
		image.setOnClickListener(this);
		titletv.setText(title);
		// Only the exact title "关于" (about) picks the about background; any other title shows the
		// business one.
		if (title.equals("关于")) {
			image.setBackgroundResource(R.drawable.bg_settings_about);
		} else {
			image.setBackgroundResource(R.drawable.bg_settings_business); }

	}

	@Override
	public void onClick(View v) {
		finish();
		// Build.VERSION.SDK is the API level as a string. overridePendingTransition exists from
		// API level 5, and calling it right after finish sets the fade used for this exit.
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK)
				.intValue();
		if (currentapiVersion >= 5) {
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

	}

}
