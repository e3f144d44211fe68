/*
 * Hosts a CommentListFragment in the main layout and passes the launching intent's extras through
 * as the fragment's arguments.
 */
package com.tv.galsalia.module.newsinfo.commentlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class CommentListActivity extends BasicActivity{

	@Override
	protected Context getUmengContext() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		Fragment f = new CommentListFragment();
		f.setArguments(getIntent().getExtras());
				
		// Replaces any fragment already in the container, and the commit goes through even after
		// state has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_layout_root, f).commitAllowingStateLoss();
	
	}
}
