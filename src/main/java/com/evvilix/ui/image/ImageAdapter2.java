/*
 * Feeds the home Gallery an endless strip of ad images: a nonempty list reports Integer.MAX_VALUE
 * items, and each position maps back to an ad by modulo. Bitmaps come from HomeView.imagesCache
 * keyed by ad path. A miss shows the background_non_load entry while Tools.loadImage fetches the
 * image and later refreshes this adapter.
 */
package com.evvilix.ui.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evvilix.been.AdvertisementInfo;
import com.evvilix.ui.HomeView;
import com.evvilix.util.Tools;

import java.util.ArrayList;

/**
 * 首页广告图片适配器。首页定时器不停地选下一项，所以数量为Integer.MAX_VALUE，按广告数循环
 */
public class ImageAdapter2 extends BaseAdapter {
	private HomeView homeView;
	/**
	 * Package-private so GuideGallery2 can read the ad count.
	 */
	ArrayList<AdvertisementInfo> list;

	public ImageAdapter2(HomeView homeView, ArrayList<AdvertisementInfo> list) {
		this.homeView = homeView;
		this.list = list;
	}

	public int getCount() {
		return list == null || list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// With 5 ads, position 12 gives ad 2; this is only reached when getCount is nonzero.
		return list.get(position % list.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(homeView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		String path = ((AdvertisementInfo) getItem(position)).getAd_path();
		Bitmap image = homeView.imagesCache.get(path);
		if (image == null) {
			image = homeView.imagesCache.get("background_non_load");
			Tools.loadImage(homeView.imagesCache, path, this);
		}
		imageView.setImageBitmap(image);
		return imageView;
	}
}
