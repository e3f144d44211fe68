/*
 * Shows the consumption-record screen by inflating main_layout and placing
 * NewsUserConsumeerPurchaseFragment in its root container, with the launching intent's extras
 * passed on as the fragment's arguments; getUmengContext returns the activity itself.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 新闻用户消费记录
 */
public class NewsUserConsumeerPurchaseActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, null, NewsUserConsumeerPurchaseFragment.class, null,
				null, null, false, false, getIntent().getExtras());
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

}
