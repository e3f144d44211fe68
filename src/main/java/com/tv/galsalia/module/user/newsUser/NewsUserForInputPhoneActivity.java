/*
 * Phone-number entry screen for registration or password recovery, showing
 * NewsUserForInputPhoneFragment with the intent extras as its arguments.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 注册、找回密码：输入手机号（NewsUserForInputPhoneFragment），extra: title
 */
public class NewsUserForInputPhoneActivity extends BasicActivity {
	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		// The title extra reaches the fragment only through the extras passed here.
		FragmentUtils.showFragment(this, this.getSupportFragmentManager(), R.id.main_layout_root,
				null, NewsUserForInputPhoneFragment.class, null, null, null, false, false,
				getIntent().getExtras());
	}
}
