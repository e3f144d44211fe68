/*
 * Base screen with only the shared head bar. It shows the activity title and closes itself when
 * the left button is pressed. Subclasses with no body reuse this screen as they are.
 */
package com.tv.galsalia.module.plain;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.view.HeadView;

/**
 * 简单页面：只有公共标题栏（标题 + 返回），供各跳转目标页面共用。
 * 标题为 manifest 中该页面的 label；调用方传了标题时，子类在 super.onCreate 之前 setTitle。
 */
public class PlainActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_activity);
		HeadView head = new HeadView(this, (ViewGroup) findViewById(R.id.head_view_root));
		// getTitle is read after super.onCreate, so a title a subclass sets before calling super
		// is the one displayed.
		head.getTitleTextView().setText(getTitle());
		head.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity, returning to whatever screen launched it.
				finish();
			}
		});
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
