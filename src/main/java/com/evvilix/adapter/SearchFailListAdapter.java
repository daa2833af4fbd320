/*
 * Passes its list straight to the four-argument SearchListAdapter constructor, so counting, item
 * lookup and row binding work exactly as there.
 */
package com.evvilix.adapter;

import android.content.Context;

import com.evvilix.been.GuideWordsInfo;
import com.elvetra.R;

import java.util.ArrayList;

/**
 * 搜索失败时的推荐词列表，与SearchListAdapter相同，行布局为search_fail_item
 */
public class SearchFailListAdapter extends SearchListAdapter {

	public SearchFailListAdapter(Context context, ArrayList<GuideWordsInfo> list) {
		super(context, list, R.layout.search_fail_item, R.id.search_fail_child);
	}
}
