/*
 * Sets the title from the sk_title extra before the base onCreate copies the title into the head
 * bar.
 */
package com.tv.galsalia.module.surprise;

import android.os.Bundle;

import com.tv.galsalia.module.plain.PlainActivity;

/**
 * 惊喜列表（extras: type, sk_title 为标题）
 */
public class SurpriseListActivity extends PlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the extra is absent, getStringExtra returns null.
		setTitle(getIntent().getStringExtra("sk_title"));
		super.onCreate(savedInstanceState);
	}
}
