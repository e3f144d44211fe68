/*
 * Makes a FragmentActivity host a SlidingMenu. onCreate installs the menu as the window's real
 * content. The setContentView overrides put views into the menu's content layer, and
 * setBehindContentView fills the menu layer. These calls must come after super.onCreate, since
 * mSlidingMenu is null before it.
 */
package com.galsalia.SDK.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的内容放在菜单上面(above)，
 * setBehindContentView 的内容是菜单(behind)。
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// The super call bypasses the overrides below so that the sliding menu itself becomes the
		// window content.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(v);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
