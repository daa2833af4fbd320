/*
 * Gallery that, once setImageActivity is called, passes each newly selected position to
 * HomeView.changePointView, reduced modulo the ad count to match the looping ImageAdapter2.
 */
package com.evvilix.ui.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.evvilix.ui.HomeView;

/**
 * 首页广告图片的Gallery，选中项改变时首页的圆点跟随
 */
public class GuideGallery2 extends Gallery {
	private HomeView homeView;

	public GuideGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(HomeView homeView) {
		this.homeView = homeView;
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 适配器循环显示广告，圆点按广告数取余
				ImageAdapter2 adapter = (ImageAdapter2) getAdapter();
				if (adapter != null && adapter.list != null && adapter.list.size() > 0) {
					// With 3 ads, position 7 marks dot 1; the check above avoids dividing by zero
					// when no ads are set.
					GuideGallery2.this.homeView.changePointView(position
							% adapter.list.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
