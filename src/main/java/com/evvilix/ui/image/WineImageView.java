/*
 * Downloads the images listed in the imageurl extra one after another on a worker thread and
 * appends each to the linear layout as it arrives. The worker posts each bitmap, or a failure, to
 * the Handler on the main thread. The Handler adds an ImageView or shows a toast; a failed image
 * is skipped and the loop goes on.
 */
package com.evvilix.ui.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvilix.manager.BaseActivity;
import com.evvilix.util.Tools;
import com.elvetra.R;

import java.util.ArrayList;

/**
 * 词条的图片，逐张下载后依次显示
 */
public class WineImageView extends BaseActivity {
	private static final int MSG_NET_FAIL = 0;
	private static final int MSG_GET_IMAGE = 1;
	private Handler handler;
	private LinearLayout linear;
	private ArrayList<String> imageurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.url_connection_image);
		imageurl = getIntent().getStringArrayListExtra("imageurl");
		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NET_FAIL:
					Tools.setToast(WineImageView.this, "" + getString(R.string.net_fail));
					break;
				case MSG_GET_IMAGE:
					ImageView image = new ImageView(WineImageView.this);
					image.setAdjustViewBounds(true);
					image.setImageBitmap((Bitmap) msg.obj);
					linear.addView(image);
					break;
				}
			}
		};
		// The thread starts only after handler and linear are assigned, since the worker posts to
		// the one and the Handler fills the other. With no extra, the page stays empty.
		if (imageurl != null) {
			initThread();
		}
	}

	private void initThread() {
		new Thread() {
			public void run() {
				for (int i = 0; i < imageurl.size(); i++) {
					Message msg = handler.obtainMessage();
					Bitmap image = Tools.getBitmap(imageurl.get(i));
					if (image != null) {
						msg.what = MSG_GET_IMAGE;
						msg.obj = image;
					} else {
						msg.what = MSG_NET_FAIL;
					}
					// Messages are handled in send order, so images appear in list order.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void initView() {
		linear = (LinearLayout) findViewById(R.id.linear);
	}
}
