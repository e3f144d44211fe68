/*
 * Horizontal tab strip for a ViewPager. It becomes the pager's page-change listener, builds one
 * TabView per page from the adapter's titles, and passes every page event on to an optional second
 * listener. notifyDataSetChanged rebuilds the tabs, and both setViewPager and setItemLayoutParams
 * call it. When a page is selected, its tab is marked selected and scrolled to the centre after
 * layout. A tab is drawn with a dot when its adapter also implements HotPagerAdapter and isHot
 * returns true.
 */
package com.galsalia.SDK.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.R;

/**
 * ViewPager 的标签栏：每页一个标签（adapter 的 getPageTitle），可横向滚动，
 * 点标签翻到那一页，翻页时选中的标签滚到中间。
 * 标签的样式取主题里的 vpiTabPageIndicatorStyle。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Sole child of the scroll view; it holds the tabs in page order, so a child's index equals
	 * its page index.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private boolean mItemChangeAnim = true;
	private int mItemMarginLeft, mItemMarginRight;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 切换标签时是否平滑滚动到选中的标签 */
	public void setItemChangeAnim(boolean anim) {
		mItemChangeAnim = anim;
	}

	/** 每个标签与左右两边的距离 */
	public void setItemLayoutParams(int marginLeft, int marginRight) {
		mItemMarginLeft = marginLeft;
		mItemMarginRight = marginRight;
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			// Detaches from the old pager so it no longer drives this strip.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		// This replaces any listener already on the pager; other code should use
		// setOnPageChangeListener here to keep getting events.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/** adapter 的页数或标题变了以后重建标签（同时通知 ViewPager，调用方只需调这一处） */
	public void notifyDataSetChanged() {
		// Tabs are cleared first, so the strip ends up empty when there is no pager or adapter.
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		// Refreshes the adapter's observers before counting, so the caller needs no separate call.
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			boolean hot = adapter instanceof HotPagerAdapter && ((HotPagerAdapter) adapter).isHot(i);
			// A null title gives an empty tab rather than failing in setText.
			addTab(i, title == null ? "" : title, hot);
		}
		// Reapplies the selection and centring to the freshly built tabs.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, boolean hot) {
		TabView tab = new TabView(getContext(), hot);
		tab.setText(text);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab captures its own index when it is created; tabs are rebuilt whenever
				// the data changes, so the indices stay in step.
				mViewPager.setCurrentItem(index);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.leftMargin = mItemMarginLeft;
		lp.rightMargin = mItemMarginRight;
		mTabLayout.addView(tab, lp);
	}

	private void setCurrentItem(int item) {
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		if (item >= 0 && item < count) {
			final View tab = mTabLayout.getChildAt(item);
			// Posted so the scroll runs after layout, when left and width are known. Example: a
			// tab at left 500, 100 wide, in a 300-wide strip gives x = 500 - 100 = 400, which puts
			// the tab's centre at 550, the middle of the visible range.
			post(new Runnable() {
				@Override
				public void run() {
					int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
					if (mItemChangeAnim) {
						smoothScrollTo(x, 0);
					} else {
						scrollTo(x, 0);
					}
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selected page moves the selection; partial scroll offsets are not shown on the
		// tabs.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	/** 一个标签：热门的在右上角画红点 */
	private static class TabView extends TextView {
		private final boolean hot;
		private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TabView(Context context, boolean hot) {
			// The theme attribute serves as the default style, so the tab's look comes from the
			// theme.
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			this.hot = hot;
			setGravity(Gravity.CENTER);
			dotPaint.setColor(0xFFFF3B30);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (hot) {
				// The radius is a fifth of the text size. Example: 40 px text with 20 px padding
				// gives radius 8, with the centre 18 px in from the right edge and 18 px down from
				// the top.
				float r = getTextSize() / 5;
				canvas.drawCircle(getWidth() - getPaddingRight() / 2f - r, getPaddingTop() / 2f + r, r, dotPaint);
			}
		}
	}
}
