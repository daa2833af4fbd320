/*
 * Binds a list of GuideWordsInfo to rows, writing each item's syn_word into the TextView textId
 * inside layout. Rows handed back as convertView are reused without inflating, so every layout
 * given must contain textId.
 */
package com.evvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvilix.been.GuideWordsInfo;
import com.elvetra.R;

import java.util.ArrayList;

/**
 * 搜索提示词列表，每行显示syn_word，getItem返回GuideWordsInfo
 */
public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GuideWordsInfo> list;
	private int layout, textId;

	public SearchListAdapter(Context context, ArrayList<GuideWordsInfo> list) {
		// Defaults to the child layout and its child TextView.
		this(context, list, R.layout.child, R.id.child);
	}

	// 同样的列表，换一个行布局(layout)及其中显示词的TextView(textId)
	public SearchListAdapter(Context context, ArrayList<GuideWordsInfo> list,
			int layout, int textId) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	public int getCount() {
		// A null list shows no rows, so getItem and getView are never called.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position is returned as the id; the String id field of the item is not used here.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false, so the parent supplies layout params while the list view adds
			// the row itself.
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(list.get(position)
				.getSyn_word());
		return convertView;
	}
}
