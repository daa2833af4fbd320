/*
 * Index bar that draws the letters array in equal vertical slots and maps a touch's y position to
 * a slot. A change of slot is stored in choose and redraws that letter in red. It reaches the
 * listener once per change. Lifting or cancelling the touch clears choose.
 */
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
	private String[] letters = new String[0];
	private int choose = -1;// 当前触摸的字母
	private Paint paint = new Paint();

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must not be null, since onDraw and onTouchEvent read its length.
	 */
	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = getWidth() / 2 - paint.measureText(letters[i]) / 2;
			// Baseline that centers the glyphs in slot i: a 20 px slot, i = 1, ascent -11 and
			// descent 3 give y = 20 + 10 + 4 = 34.
			float y = singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(letters[i], x, y, paint);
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
		if (letters.length == 0 || getHeight() <= 0) {
			return true;
		}
		// 触摸点所在的字母
		int c = (int) (event.getY() / getHeight() * letters.length);
		if (c >= 0 && c < letters.length && c != choose) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
			}
			invalidate();
		}
		// Returning true for every event keeps the rest of the gesture's move events coming to
		// this view.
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
