/*
 * Activity shell that places one RecommendSettingFragment in its root layout and lets that
 * fragment handle the back key first.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 推荐设置：承载 RecommendSettingFragment，启动 intent 的 extras（nijson）作为其参数
 */
public class RecommendSettingActivity extends BasicActivity {
	RecommendSettingFragment fragment;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		fragment = new RecommendSettingFragment();
		// If the intent has no extras, getExtras returns null and the fragment gets no arguments.
		fragment.setArguments(getIntent().getExtras());
		// Allows the commit even after state was saved, at the cost of losing this transaction on
		// restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when the fragment reports that it did not consume the back
		// press.
		if (!fragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
