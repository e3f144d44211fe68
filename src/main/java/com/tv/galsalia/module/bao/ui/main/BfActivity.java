/*
 * Screen that puts a BFragment in the main layout root and gives it the launching intent's extras
 * as arguments.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 报料：承载 BFragment，intent 的参数交给它
 */
public class BfActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		BFragment fragment = new BFragment();
		fragment.setArguments(getIntent().getExtras());
		// replace removes whatever fragment the container held, so after a restore only the new
		// BFragment remains.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
