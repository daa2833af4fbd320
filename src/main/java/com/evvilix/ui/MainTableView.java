/*
 * Hosts the app's three tab pages (HomeView, NoteBookView, SettingView) in a TabHost and draws its
 * own row of three buttons as the tab bar. The "tabid" intent extra picks the starting tab and
 * also decides the "falg" extra passed to SettingView. Clicking a button switches the page and
 * calls ChangTab to repaint the bar.
 */
package com.evvilix.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.elvetra.R;

public class MainTableView extends TabActivity implements View.OnClickListener {
	public static TabHost mTabHost;
	private Button tab[];
	private Button tab00, tab01, tab02, tab03;
	/**
	 * Indexed in the same order as tab[], so entry i is the drawable for button i.
	 */
	private final static int normalButtonBg[] = {R.drawable.btn_dictionary_normal,R.drawable.btn_wordsnote_normal, R.drawable.btn_settings_normal };
	private static final int[] overButtonBg = {R.drawable.btn_dictionary_over,R.drawable.btn_wordsnote_over, R.drawable.btn_settings_over };
	private int tabId = 0;
	private Intent it;
	private String falg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		it = getIntent();
		// Defaults to 0, so an intent without "tabid" opens the first tab.
		tabId = it.getIntExtra("tabid", 0);
		initView();
	}

	public void initView() {
		mTabHost = getTabHost();
		TabHost.TabSpec tp01 = mTabHost.newTabSpec("songsfriends").setIndicator("home").setContent(new Intent(this, HomeView.class));
		mTabHost.addTab(tp01);
		TabHost.TabSpec tp02 = mTabHost.newTabSpec("practice").setIndicator("message").setContent(new Intent(this, NoteBookView.class));
		mTabHost.addTab(tp02);
		// The settings page gets "false" only when the activity starts on the first tab; any other
		// start tab passes the string "ture".
		if(tabId==0){
			falg="false";
		}else{
			falg="ture";
		}
		TabHost.TabSpec tp03 = mTabHost.newTabSpec("joinSong").setIndicator("search").setContent(new Intent(this, SettingView.class).putExtra("falg", falg));
		mTabHost.addTab(tp03);
		mTabHost.setCurrentTab(tabId);
		tab = new Button[3];
		tab[0] = (Button) findViewById(R.id.tab01);
		tab[1] = (Button) findViewById(R.id.tab02);
		tab[2] = (Button) findViewById(R.id.tab03);
		ChangTab(tabId);
		tab[0].setOnClickListener(this);
		tab[1].setOnClickListener(this);
		tab[2].setOnClickListener(this);

	}

	/**
	 * Gives only the selected button its "over" drawable and every other button its normal one.
	 * For example, tabId 1 leaves buttons 0 and 2 normal and highlights button 1. A tabId outside
	 * 0..2 matches nothing, so all three stay normal.
	 */
	public void ChangTab(int tabId) {
		int i = 0;
		int n = tab.length;
		for (i = 0; i < n; i++) {
			if (tabId == i) {
				tab[tabId].setBackgroundResource(overButtonBg[tabId]);
			} else {
				tab[i].setBackgroundResource(normalButtonBg[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab01:
			tabId = 0;
			break;
		case R.id.tab02:
			tabId = 1;
			break;
		case R.id.tab03:
			tabId = 2;
			break;
		default:
			break;
		}
		// An id not in the switch keeps the previous tabId, so the current tab is simply applied
		// again.
		mTabHost.setCurrentTab(tabId);
		ChangTab(tabId);
	}

}
