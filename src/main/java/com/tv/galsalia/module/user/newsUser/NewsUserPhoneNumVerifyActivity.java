/*
 * Phone verification screen that hosts NewsUserPhoneNumVerifyFragment and passes the launching
 * intent's extras through as its arguments.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 手机号验证（NewsUserPhoneNumVerifyFragment），extras: phoneNum, type（1注册 2找回密码）
 */
public class NewsUserPhoneNumVerifyActivity extends BasicActivity {
	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		// phoneNum and type reach the fragment only through the extras handed over here.
		FragmentUtils.showFragment(this, this.getSupportFragmentManager(), R.id.main_layout_root,
				null, NewsUserPhoneNumVerifyFragment.class, null, null, null, false, false,
				getIntent().getExtras());
	}
}
