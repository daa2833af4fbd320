/*
 * Feeds the same row layout as the other word adapter but without a title map: chArr gives each
 * row's title and getItem value, engArr gives its second line, and stringArr only drives the
 * letter headers. Row views are recycled through a ViewHolder kept in the view's tag.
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
public class WordAdapterCh extends BaseAdapter {

	private Map<String, String> map = new HashMap<String, String>();
	// 数据源
	private List stringArr;
	private List engArr;
	private List chArr;

	private View.OnClickListener onClickListener;
	private LayoutInflater layoutInflater;
	int mystyle;

	/**
	 * chArr sets the row count, so engArr needs at least as many entries; getView also needs
	 * stringArr to be non-null and to hold non-empty Strings.
	 */
	public WordAdapterCh(Context context, List stringarr, List charr,
			List engarr, View.OnClickListener onClickListener, int mystyle) {

		this.layoutInflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
		this.stringArr = stringarr;
		this.chArr = charr;
		this.engArr = engarr;
		this.mystyle = mystyle;
	}

	public int getCount() {
		// 数组长度
		return chArr == null ? 0 : chArr.size();
	}

	public Object getItem(int position) {
		// The item is the chArr entry's own text; stringArr serves only as a null check.
		return stringArr != null ? chArr.get(position).toString() : null;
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
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row compares against a space, so it gets a header unless its entry starts with
		// one.
		char ch = ' ';

		holder.nameTextView.setText(chArr.get(position) + "");

		holder.nameEngView.setText("" + engArr.get(position));
		int pre = position - 1;
		if (position < stringArr.size()) {
			if (pre >= 0)
				ch = ((String) stringArr.get(pre)).charAt(0);
			
			char nowCh = ((String) stringArr.get(position)).charAt(0);
			
			

			// 首字母与上一项不同时显示字母分组提示
			if (nowCh != ch) {
				// Visibility is set in both branches, so a recycled row does not keep an earlier
				// row's header.
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText(String.valueOf(nowCh)
						.toUpperCase());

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

	/**
	 * 自定义控件资源
	 */
	public final class ViewHolder {

		/**
		 * Assigned when a row is first inflated, then reused from the view's tag.
		 */
		public TextView nameTextView;
		public TextView nameEngView;
		public TextView firstCharHintTextView;
	}

}
