/*
 * Login screen that shows NewsUserLoginFragment in its root layout and forwards the intent extras
 * as its arguments.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 用户登录（NewsUserLoginFragment）
 */
public class NewsUserLoginActivity extends BasicActivity {
	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		// The fragment is created from its class here, not reused.
		FragmentUtils.showFragment(this, this.getSupportFragmentManager(), R.id.main_layout_root,
				null, NewsUserLoginFragment.class, null, null, null, false, false,
				getIntent().getExtras());
	}
}
