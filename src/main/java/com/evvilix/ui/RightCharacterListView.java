package com.evvilix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 生词本右侧的字母栏：字母从上到下等分高度排列，触摸到的字母告诉监听者
 */
public class RightCharacterListView extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private String[] b = new String[0];
	private int choose = -1;// 当前触摸的字母
	private Paint paint = new Paint();

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setB(String[] b) {
		this.b = b;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.length == 0) {
			return;
		}
		float singleHeight = (float) getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = getWidth() / 2 - paint.measureText(b[i]) / 2;
			float y = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		if (b.length == 0 || getHeight() <= 0) {
			return true;
		}
		// 触摸点所在的字母
		int c = (int) (event.getY() / getHeight() * b.length);
		if (c >= 0 && c < b.length && c != choose) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			invalidate();
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
