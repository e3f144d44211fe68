package com.tv.galsalia.module.web;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * Hosts a single WebNewsFragment (a web page with its own toolbar), with the launching intent's extras as its
 * arguments.
 */
public class WebNewsActivity extends BasicActivity{
	WebNewsFragment fragment;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		fragment = new WebNewsFragment();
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
		// Back goes to WebNewsFragment first. The activity closes only when the fragment returns
		// false.
		if(!fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
