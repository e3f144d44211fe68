/*
 * Auto-advancing, looping pager. setAdapter wraps the given adapter in LoopAdapter, which reports
 * count × 1000 pages when there are at least two and maps each position to position % count. The
 * pager then jumps near the middle so there is room in both directions. One Runnable advances a
 * page every mLoopTime ms. It is rescheduled after each run, on attach, on touch release and when
 * loop settings change, and removed on touch down and detach. getAdapter returns the caller's
 * adapter, so its count is the real page count.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页并定时自动翻到下一页的 ViewPager。
 * 实际页数大于 1 时，向 ViewPager 报告很多页，位置对实际页数取余交给 setAdapter 的 adapter，
 * 所以 getCurrentItem() 是不断增大的位置，取余才是实际页。getAdapter() 返回 setAdapter 的 adapter。
 */
public class LoopViewPager extends ViewPager {

	/** 循环时报告给 ViewPager 的页数是实际页数的倍数 */
	private static final int LOOP_MULTIPLE = 1000;

	private PagerAdapter mRealAdapter;
	private LoopAdapter mLoopAdapter;
	private int mLoopTime = 5000;
	private boolean mLoop = true;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mRealAdapter != null && mRealAdapter.getCount() > 1) {
				// Advances only with two or more real pages; the reschedule below still runs, so
				// advancing resumes if more pages appear.
				setCurrentItem(getCurrentItem() + 1, true);
			}
			scheduleNext();
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 自动翻页的间隔（毫秒） */
	public void setLoopTime(int loopTime) {
		mLoopTime = loopTime;
		scheduleNext();
	}

	/** 是否自动翻页 */
	public void setLoop(boolean loop) {
		mLoop = loop;
		scheduleNext();
	}

	private void scheduleNext() {
		// Removing first keeps at most one advance pending, however often this runs.
		removeCallbacks(mNextPage);
		if (mLoop && mLoopTime > 0) {
			postDelayed(mNextPage, mLoopTime);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mRealAdapter = adapter;
		// A null adapter clears the pager; LoopAdapter assumes mRealAdapter is non-null.
		mLoopAdapter = adapter == null ? null : new LoopAdapter();
		super.setAdapter(mLoopAdapter);
		toMiddle();
		scheduleNext();
	}

	@Override
	public PagerAdapter getAdapter() {
		// Other code, such as the indicators, reads the real page count here, while the pager
		// itself pages through LoopAdapter.
		return mRealAdapter;
	}

	/** adapter 的数据变了以后调用，重建页面 */
	public void notifyDataSetChanged() {
		if (mLoopAdapter != null) {
			mLoopAdapter.notifyDataSetChanged();
			toMiddle();
		}
	}

	/** 移到中间，两个方向都能翻很多页 */
	private void toMiddle() {
		int count = mRealAdapter == null ? 0 : mRealAdapter.getCount();
		// Jumps only while still in the first block. Example: 4 pages at position 1 moves to 4 *
		// 1000 / 2 + 1 = 2001, which maps back to real page 1; a position already past 4 is left
		// alone.
		if (count > 1 && getCurrentItem() < count) {
			setCurrentItem(count * LOOP_MULTIPLE / 2 + getCurrentItem(), false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按着时不自动翻页
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mNextPage);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Release starts a fresh full interval, so the next flip comes mLoopTime after the
			// finger lifts.
			scheduleNext();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private class LoopAdapter extends PagerAdapter {

		private int realPosition(int position) {
			int count = mRealAdapter.getCount();
			// Skips the modulo when the adapter is empty, avoiding division by zero.
			return count > 0 ? position % count : position;
		}

		@Override
		public int getCount() {
			int count = mRealAdapter.getCount();
			// Zero or one page is passed through unmultiplied, so a single page does not loop.
			return count > 1 ? count * LOOP_MULTIPLE : count;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Many loop positions share one real position; each instantiate asks the real adapter
			// again for that page.
			return mRealAdapter.instantiateItem(container, realPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRealAdapter.destroyItem(container, realPosition(position), object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mRealAdapter.setPrimaryItem(container, realPosition(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变了以后所有页面都重建
			return POSITION_NONE;
		}
	}
}
