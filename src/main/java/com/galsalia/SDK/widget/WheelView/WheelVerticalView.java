/*
 * Draws the wheel's items stacked around a centred slot marked by two lines, and turns vertical
 * drags into item changes. Each index gets its view from the adapter once; the view is cached
 * until onDataChanged clears the cache. The measured height of item 0 sets both the row height and
 * the view's own height. During a drag, mScrollOffset shifts every row, and each half row of
 * travel moves the selection by one. When the finger lifts, the offset returns to zero and the
 * selected item snaps into the slot.
 */
package com.galsalia.SDK.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的滚轮：当前项在中间（上下画两条线），上下拖动换项，松手对齐到最近的一项。
 */
public class WheelVerticalView extends AbstractWheel {

	private final Paint mLinePaint = new Paint();
	/** 画过的项，数据变了清掉 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	/**
	 * Cached row height. It is 0 until measured and is reset together with the view cache.
	 */
	private int mItemHeight;
	/** 拖动中当前项偏离中间的距离 */
	private float mScrollOffset;
	private float mLastY;
	private boolean mScrolling;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDataChanged() {
		mItemViews.clear();
		mItemHeight = 0;
		super.onDataChanged();
	}

	private View getItemView(int index) {
		View v = mItemViews.get(index);
		if (v == null) {
			// The adapter gets no view to reuse and no parent, so each index is built once and
			// then served from the cache.
			v = mViewAdapter.getItem(index, null, null);
			mItemViews.put(index, v);
		}
		return v;
	}

	private int getItemHeight() {
		if (mItemHeight == 0 && mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
			View v = getItemView(0);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = v.getMeasuredHeight();
		}
		// With no items, or a measured height of zero, the row height falls back to 40 dp; for
		// example, 120 px at density 3.
		return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: with 120 px rows, 4 visible items and 10 px padding at top and bottom, the
		// wanted height is 500 px, which is then limited by the parent's spec.
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerTop = (getHeight() - itemHeight) / 2f;
		if (mViewAdapter != null) {
			int count = mViewAdapter.getItemsCount();
			// One extra row is drawn above and below the visible ones, so rows sliding in during a
			// drag are already drawn. With 4 visible items, half is 3, and indices from current-3
			// to current+3 are tried.
			int half = mVisibleItems / 2 + 1;
			for (int i = mCurrentItemIdx - half; i <= mCurrentItemIdx + half; i++) {
				if (i < 0 || i >= count) {
					continue;
				}
				View v = getItemView(i);
				v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				v.layout(0, 0, getWidth(), itemHeight);
				canvas.save();
				// Row i sits whole rows away from the centre slot and is then shifted by the drag
				// offset. For example, with 120 px rows, the item just after the current one is
				// drawn 120 px below the slot.
				canvas.translate(0, centerTop + (i - mCurrentItemIdx) * itemHeight + mScrollOffset);
				v.draw(canvas);
				canvas.restore();
			}
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps parent views such as scrolling lists from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				notifyScrollingListenersAboutStart();
			}
			// The offset follows the finger: a move of 30 px downward adds 30.
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 往下拖出半项换成上一项，往上拖出半项换成下一项
			while (mScrollOffset > itemHeight / 2f && mCurrentItemIdx > 0) {
				// Subtracting a whole row keeps rows in place on screen. With 120 px rows, an
				// offset of 70 becomes -50 as the previous item becomes selected.
				mScrollOffset -= itemHeight;
				setCurrentItem(mCurrentItemIdx - 1);
			}
			while (mScrollOffset < -itemHeight / 2f && mCurrentItemIdx < mViewAdapter.getItemsCount() - 1) {
				mScrollOffset += itemHeight;
				setCurrentItem(mCurrentItemIdx + 1);
			}
			// At the first or last item the loops stop, so the offset is capped at half a row in
			// either direction.
			mScrollOffset = Math.max(-itemHeight / 2f, Math.min(mScrollOffset, itemHeight / 2f));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// There is no fling: the selection stays where the drag left it, and the row jumps
			// straight back to the centre.
			mScrollOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				notifyScrollingListenersAboutEnd();
			}
			return true;
		}
		return false;
	}
}
