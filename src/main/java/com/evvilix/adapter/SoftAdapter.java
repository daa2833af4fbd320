/*
 * Lists MoreSoftInfo entries as rows with name, description and image. The image comes from the
 * hosting Set_appView's imagesCache, keyed by path. On a miss the row shows the
 * background_non_load entry while Tools.loadImage downloads the path. It then stores the bitmap
 * and calls notifyDataSetChanged, so this getView runs again with the real image.
 */
package com.evvilix.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilix.been.MoreSoftInfo;
import com.evvilix.ui.Set_appView;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.util.ArrayList;

/**
 * 推荐应用列表：图片、名称、介绍。图片未下载完时显示默认图
 */
public class SoftAdapter extends BaseAdapter {
	/**
	 * Typed as Set_appView rather than Context because getView reads its imagesCache.
	 */
	private Set_appView context;
	private ArrayList<MoreSoftInfo> list;
	private LayoutInflater inflater;

	public SoftAdapter(Set_appView context, ArrayList<MoreSoftInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives zero rows, so the view never asks for an item.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.moreline, parent, false);
		}
		MoreSoftInfo soft = list.get(position);
		((TextView) convertView.findViewById(R.id.soft_title)).setText(soft.getName());
		((TextView) convertView.findViewById(R.id.soft_des)).setText(soft.getContent());
		Bitmap image = context.imagesCache.get(soft.getPath());
		if (image == null) {
			image = context.imagesCache.get("background_non_load");
			// A repeat call for a path already pending returns at once inside loadImage, so
			// scrolling does not start a second download.
			Tools.loadImage(context.imagesCache, soft.getPath(), this);
		}
		((ImageView) convertView.findViewById(R.id.soft_img)).setImageBitmap(image);
		return convertView;
	}
}
