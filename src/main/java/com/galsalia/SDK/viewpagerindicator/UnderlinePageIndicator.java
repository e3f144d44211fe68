/*
 * Draws a bar one page wide, the inner width divided by the page count, that follows the pager's
 * scroll position from onPageScrolled. Like TabPageIndicator, it takes over the pager's
 * page-change listener and passes events on. With fades on, the bar is drawn only while the scroll
 * state is not idle.
 */
package com.galsalia.SDK.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下面的一条下划线：宽度是一页所占的比例，随翻页移动。
 * 位置对页数取余，所以也能用在循环的 LoopViewPager 上。
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 为 true 时只在翻页过程中显示下划线 */
	private boolean mFades = true;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mScrollState;
	/**
	 * Page index as reported by the pager, which can be far above the count under LoopViewPager;
	 * onDraw reduces it modulo the count.
	 */
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFF33B5E5);
	}

	public void setFades(boolean fades) {
		mFades = fades;
		invalidate();
	}

	public void setSelectedColor(int selectedColor) {
		mPaint.setColor(selectedColor);
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		// Seeds the position so the bar starts under the current page before any scroll event
		// arrives.
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// An empty adapter draws nothing, which also avoids dividing by a zero count.
		if (count == 0 || (mFades && mScrollState == ViewPager.SCROLL_STATE_IDLE)) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Example: 300 px inner width, 3 pages, position 4 and offset 0.5 give pageWidth 100 and
		// left = 100 * (4 % 3 + 0.5) = 150.
		float left = getPaddingLeft() + pageWidth * ((mCurrentPage % count) + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager is scrolling, onPageScrolled keeps the position current, so only a
		// selection made while idle updates it here.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
