/*
 * The activities shown call initView from onCreate after setContentView, so findViewById works
 * inside it.
 */
package com.evvilix.manager;

import android.app.Activity;

/**
 * 所有界面的基类，子类在initView中初始化控件
 */
public abstract class BaseActivity extends Activity {
	public abstract void initView();
}
