package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.galsalia.SDK.widget.SdWebView;

/**
 * 下拉刷新的 SdWebView：addView 的 View（如加载失败页）盖在网页上
 */
public class PullToRefreshSDWebView extends PullToRefreshBase<SdWebView> {

	public PullToRefreshSDWebView(Context context) {
		super(context);
	}

	@Override
	protected SdWebView createRefreshableView(Context context, AttributeSet attrs) {
		return new SdWebView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
