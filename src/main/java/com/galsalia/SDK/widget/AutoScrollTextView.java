/*
 * Draws its single line of text itself instead of calling TextView's onDraw. The text starts at
 * the right edge and moves left by mSpeed pixels per frame while scrolling is on. Each draw
 * requests the next one, so the animation runs for as long as mStarting stays set. Once the text
 * has fully passed the left edge, mStep resets to 0 and the text comes in again from the right.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右往左滚动的单行文字（跑马灯）：startScroll 开始，stopScroll 停止，setSpeed 每帧移动的像素
 */
public class AutoScrollTextView extends TextView {

	/** 控件还没有宽度时用屏幕宽度 */
	private float mScreenWidth;
	/** 文字已经向左移动的距离 */
	private float mStep;
	private float mSpeed = 0.5f;
	private boolean mStarting;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 取屏幕宽度，文字从右边开始滚动 */
	public void initDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mStep = 0;
	}

	public void setSpeed(float speed) {
		mSpeed = speed;
	}

	public void startScroll() {
		mStarting = true;
		invalidate();
	}

	public void stopScroll() {
		mStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// Before the first layout the width is 0, so the screen width from initDisplayMetrics is
		// used; if that was never called, the text starts at x = 0.
		float width = getWidth() > 0 ? getWidth() : mScreenWidth;
		float textLength = paint.measureText(text);
		// Ascent is negative, so subtracting half of descent plus ascent from the middle puts the
		// text's visual centre on the view's centre line.
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, width - mStep, y, paint);
		if (!mStarting) {
			return;
		}
		mStep += mSpeed;
		// 文字完全移出左边后从右边重新开始
		if (mStep > width + textLength) {
			mStep = 0;
		}
		// Invalidating from inside onDraw keeps the frames coming; stopScroll ends the chain
		// through the early return above.
		invalidate();
	}
}
