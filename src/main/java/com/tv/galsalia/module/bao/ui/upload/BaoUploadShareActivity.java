/*
 * Hosts BaoUploadShareFragment in main_layout_root and passes the intent extras to it unchanged as
 * arguments. The transaction uses commitAllowingStateLoss, so it does not fail after state is
 * saved.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 报料提交成功、分享：承载 BaoUploadShareFragment，intent 的参数（"id" 分类id）交给它
 */
public class BaoUploadShareActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		BaoUploadShareFragment fragment = new BaoUploadShareFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
