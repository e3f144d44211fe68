/*
 * Reports each screen's pause and resume to the Umeng analytics and JPush agents, after the
 * framework's own handling. Subclasses supply only the context that these calls use.
 */
package com.tv.galsalia.framework;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

/**
 * 承载Fragment的activity基类（无侧滑菜单），统计与推送随界面暂停、恢复
 */
public abstract class BasicActivity extends FragmentActivity {

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getUmengContext());
		JPushInterface.onPause(getUmengContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getUmengContext());
		JPushInterface.onResume(getUmengContext());
	}

	/**
	 * Called on every pause and resume; the subclasses shown return themselves.
	 */
	protected abstract Context getUmengContext();

}
