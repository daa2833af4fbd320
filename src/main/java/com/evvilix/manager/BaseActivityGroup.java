/*
 * ActivityGroup counterpart of BaseActivity with the same abstract initView hook.
 */
package com.evvilix.manager;

import android.app.ActivityGroup;

/**
 * 内嵌子界面的基类，子类在initView中初始化控件
 */
public abstract class BaseActivityGroup extends ActivityGroup {
	public abstract void initView();
}
