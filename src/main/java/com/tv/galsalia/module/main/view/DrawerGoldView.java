/*
 * Horizontal scroll container whose scroll position shows or hides the coin amount. openCoinText
 * reloads the amount from saved user data each time before scrolling to the start, so the text
 * always reflects the latest stored value.
 */
package com.tv.galsalia.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.UserDataUtils;

/**
 * 首页金币抽屉：收起时滚到最右只露出金币图标，打开时滚到最左露出金币数
 * （子布局从左到右：金币数 home_page_tv2_gold_text、图标、留白）
 */
public class DrawerGoldView extends HorizontalScrollView {

	public DrawerGoldView(Context context) {
		super(context);
		// Both constructors hide the bar, so inflated and code-built instances look the same.
		setHorizontalScrollBarEnabled(false);
	}

	public DrawerGoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/** 布局完成后收起 */
	public void scrollToRight() {
		// Posted so that fullScroll runs after the pending layout, when the child's width is
		// known; called earlier, there is nothing to scroll.
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	public void openCoinText() {
		TextView tv = (TextView) findViewById(R.id.home_page_tv2_gold_text);
		tv.setText(getContext().getString(R.string.drawer_gold_text, new UserDataUtils(getContext()).getCoin()));
		smoothScrollTo(0, 0);
	}

	public void closeCoinText() {
		if (getChildCount() > 0) {
			// Guarded because getChildAt(0) is null without a child. A target beyond the scroll
			// range is clamped by the scroll view to its far right edge.
			smoothScrollTo(getChildAt(0).getWidth(), 0);
		}
	}
}
