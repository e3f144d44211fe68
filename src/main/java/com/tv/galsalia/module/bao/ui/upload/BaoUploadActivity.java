/*
 * Hosts BaoUploadFragment in main_layout_root and passes every intent extra to it as its
 * arguments. commitAllowingStateLoss lets the transaction go through even if the activity state
 * has already been saved.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 提交报料：承载 BaoUploadFragment，intent 的参数（"list_type" 分类、"selected_item" 选中的分类）交给它
 */
public class BaoUploadActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		BaoUploadFragment fragment = new BaoUploadFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
