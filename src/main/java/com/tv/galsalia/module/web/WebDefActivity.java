package com.tv.galsalia.module.web;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * Hosts a single WebDefFragment (a web page with the common head bar), with the launching intent's extras as its
 * arguments.
 */
public class WebDefActivity extends BasicActivity{
	WebDefFragment fragment;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		fragment = new WebDefFragment();
		// Extras pass through unchanged as the fragment's arguments.
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}
	@Override
	protected Context getUmengContext() {
		return this;
	}
	@Override
	public void onBackPressed() {
		// Back goes to WebDefFragment first. The activity closes only when the fragment returns
		// false.
		if(!fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
