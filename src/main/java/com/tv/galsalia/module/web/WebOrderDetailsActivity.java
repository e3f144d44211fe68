/*
 * Hosts a WebOrderDetailsFragment, handing it the launching intent's extras as its arguments and
 * sending the back key to it first.
 */
package com.tv.galsalia.module.web;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class WebOrderDetailsActivity extends BasicActivity{
	WebOrderDetailsFragment fragment;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		fragment = new WebOrderDetailsFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}
	@Override
	protected Context getUmengContext() {
		return this;
	}
	@Override
	public void onBackPressed() {
		// The fragment's onBackPressed always returns true, so super is never reached and the
		// fragment finishes the activity itself.
		if(!fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
