/*
 * Screen that hosts BaoDetailsFragment in the main layout and passes the intent's extras to it
 * unchanged as its arguments.
 */
package com.tv.galsalia.module.bao.ui.details;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 报料详情：承载 BaoDetailsFragment，intent 的参数（"info" 报料）交给它
 */
public class BaoDetailsActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		BaoDetailsFragment fragment = new BaoDetailsFragment();
		fragment.setArguments(getIntent().getExtras());
		// commitAllowingStateLoss lets the transaction go ahead even if the activity state has
		// already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
