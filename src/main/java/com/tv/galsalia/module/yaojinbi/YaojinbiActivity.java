/*
 * Puts a new YaojinbiFragment into the root layout without arguments. The fragment takes its
 * head-bar title from this activity.
 */
package com.tv.galsalia.module.yaojinbi;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 摇金币（YaojinbiFragment）
 */
public class YaojinbiActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		// The commit is allowed even after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, new YaojinbiFragment()).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
