/*
 * Feeds a word list: chArr sets the row count and each row's second line, and stringArr entries,
 * looked up in the map, give the row titles. getView caches a row's three TextViews in a
 * ViewHolder held as the view's tag, and shows a letter header when a row's first letter differs
 * from the previous row's.
 */
package com.evvilix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetra.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义适配器，用于把list显示在界面上
 */
public class WordAdapter extends BaseAdapter {
	/**
	 * 自定义控件集合
	 */
	public final class ViewHolder {

		/**
		 * Set once when a row is inflated in getView, then recovered from the view's tag when the
		 * row is reused.
		 */
		public TextView nameTextView;
		public TextView nameEngView;
		public TextView firstCharHintTextView;
	}

	/**
	 * Replaced by the constructor's map: stringArr entries look up row titles, chArr entries look
	 * up getItem results.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private View.OnClickListener onClickListener;
	private LayoutInflater layoutInflater;
	// 数据源
	private List stringArr;
	private List chArr;
	int mystyle;

	/**
	 * chArr sets the row count; stringArr may be shorter and must hold non-empty Strings, because
	 * getView reads their first character.
	 */
	public WordAdapter(Context context, List stringarr, List charr,
			View.OnClickListener onClickListener, Map<String, String> hmap,
			int mystyle) {

		this.layoutInflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
		this.stringArr = stringarr;
		this.chArr = charr;
		this.map = hmap;
		this.mystyle = mystyle;
	}

	/**
	 * A null chArr gives an empty list rather than an error.
	 */
	public int getCount() {
		// 数组长度
		return chArr == null ? 0 : chArr.size();
	}

	public Object getItem(int position) {
		// Null when stringArr is null, otherwise the map value keyed by the Chinese entry.
		return stringArr != null ? map.get(chArr.get(position)) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 书写自己的view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义控件
		ViewHolder holder = null;
		if (convertView == null) {
			// 由于我们只需要将XML转化为View， 我们并不需要在Activity之中对子View进行过多的操作。
			// 我们将使用到的控件id通过findViewById的方法来实现我们自定义的ViewHolder。
			convertView = layoutInflater.inflate(R.layout.word_list_item, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.first_char_hint);

			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.text_website_name);
			holder.nameEngView = (TextView) convertView
					.findViewById(R.id.text_name_eng);
			convertView.setTag(holder);

		} else {
			// A recycled view must have come from this adapter, since its tag is cast to this
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		// Stands in for the previous letter on the first row, so row 0 always gets a header unless
		// its entry starts with a space.
		char ch = ' ';

		// getView needs a non-null stringArr, because size() is read here.
		if (position < stringArr.size()) {
			holder.nameTextView.setText(map.get(stringArr
					.get(position)));

		} else {
			holder.nameTextView.setText("");
		}

		// String concatenation turns a null element into the text "null".
		holder.nameEngView.setText("" + chArr.get(position));
		int pre = position - 1;
		if (position < stringArr.size()) {
			if (pre >= 0)
				ch = ((String) stringArr.get(pre)).charAt(0);
			char nowCh = ((String) stringArr.get(position)).charAt(0);

			// Case is ignored: for stringArr ["apple", "Avocado", "beet"], row 0 shows "A" (space
			// vs a), row 1 hides its header (A equals A), and row 2 shows "B".
			String strPrev = new String("" + ch);
			String strCurr = new String("" + nowCh);

			// 首字母与上一项不同时显示字母分组提示
			if (!strPrev.toUpperCase().equals(strCurr.toUpperCase())) {
				// Both branches set visibility, because a recycled row would otherwise keep the
				// header state of the row it last showed.
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText(strCurr.toUpperCase());
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}
		} else {
			// 如果不符合要求则让textview消失
			if (position == stringArr.size() - 1) {
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText("#");
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}
		}

		convertView.setBackgroundResource(R.drawable.listpressshape1);
		return convertView;
	}
}
