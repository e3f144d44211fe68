/*
 * Main screen activity that hosts the configured home fragment inside a sliding menu. onCreate
 * disables edge dragging and posts events that stop text scrolling while the menu is open and
 * restart it when it closes. It chooses a shadow or a scaled, image-backed menu from the app's
 * major version and the TV3 UI option, the same test getMenuFragment uses to pick the menu
 * fragment. It then opens the first-run ad, shows a saved host error or registers for host-error
 * events, and checks for updates. Back presses toggle an exit confirmation, and onDestroy clears
 * backend state and unregisters the host-error bus.
 */
package com.tv.galsalia.module.main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.View;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.slidingmenu.SlidingMenu;
import com.galsalia.SDK.utils.FragmentUtils;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.framework.BasicSlidingMenuActivity;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.main.eventbus.onAutoScrollTextViewEvent;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;
import com.tv.galsalia.module.menu.LeftMenuFragment;
import com.tv.galsalia.module.menu.NewsLeftMenuFragment;
import com.tv.galsalia.module.yaojinbi.YaojinbiActivity;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.AppUpdateUtil;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.TVBasicDialogFragment;

public class MainActivity extends BasicSlidingMenuActivity {
	/**
	 * A single instance is reused for every back press so onBackPressed can check whether it is
	 * already showing.
	 */
	private TVBasicDialogFragment dialog_out = new TVBasicDialogFragment();
	private int appMajorVersion=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// 加载Fragment
		FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, ConfigTV.getHomeFragment(), null,
				false, getIntent().getExtras());

		// 不允许拖动边缘打开Menu
		getSlidingMenu().setTouchModeAbove(2);

		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// 停止文字滚动
				EventBus.getDefault().post(new onAutoScrollTextViewEvent(false));
			}
		});

		// 滑动菜单关闭回调函数，开启滚动
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				EventBus.getDefault().post(new onAutoScrollTextViewEvent(true));
			}
		});
		
		MainOptions options = MainOptions.getInstance(getApplicationContext());
		// Only the first character of the version name is parsed: "3.1" gives 3, "10.2" gives 1,
		// and a non-digit first character throws.
		appMajorVersion= Integer.valueOf(Utils.getAppVersionName(getBaseContext()).substring(0, 1));
		// Below major version 3, with the TV3 UI off, the menu gets a plain shadow; otherwise it
		// gets a background image and a scaling content view.
		if(appMajorVersion < 3&&!options.isShowTV3UI()){
			getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		}else{
			getSlidingMenu().setBackgroundImage(R.drawable.leftmenu_bg);

			// 菜单打开时缩放内容视图
			getSlidingMenu().setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
				@Override
				public void transformCanvas(Canvas canvas, float percentOpen) {
					// Scale runs from 1 when closed to 0.8 when fully open, for example 0.9 at
					// half open, pivoting on the left edge at mid height.
					float scale = (float) (1 - percentOpen * 0.2);
					canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
				}
			});
		}
		//第一次运行
		ShareData sd = new ShareData(this);
		if(sd.getFirst())
		AdJump.jumpAdTV2(this, null, YaojinbiActivity.class, false, null);

		appErrorCheck();

		new AppUpdateUtil(this).checkAppEdtion(getSupportFragmentManager());
	}

	@Override
	protected Context getUmengContext() {
		return MainActivity.this;
	}

	@Override
	protected Fragment getMenuFragment() {
		MainOptions options = MainOptions.getInstance(getApplicationContext());
		appMajorVersion= Integer.valueOf(Utils.getAppVersionName(getBaseContext()).substring(0, 1));
		// Must apply the same test as onCreate so the menu fragment matches the menu styling
		// chosen there.
		if(appMajorVersion < 3&&!options.isShowTV3UI()){
			return new LeftMenuFragment();
		}else{
			return new NewsLeftMenuFragment();
		}
	}

	@Override
	public void onBackPressed() {
		// A back press while the exit dialog is showing dismisses it; otherwise the dialog is
		// shown, and its confirm button finishes the activity.
		if (dialog_out.getDialog() != null
				&& dialog_out.getDialog().isShowing()) {
			dialog_out.dismissAllowingStateLoss();
		} else {
			String title = getString(R.string.error_title);
			SpannableString text = new SpannableString(
					getString(R.string.dialog_show_outtext));
			String btn1 = getString(R.string.enter);
			String btn2 = getString(R.string.cancel);

			dialog_out.show(getSupportFragmentManager(), title, text, null,
					btn1, btn2, "dialog_out", true, true,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.this.finish();
						}
					}, null, null);
		}
	}

	/**
	 * app错误检测：有保存的主机错误时提示，否则注册主机错误事件
	 */
	private void appErrorCheck() {
		// 每次启动都重新报告主机错误
		ApiUtil.hostErrReported = false;
		ShareData sd = new ShareData(this);
		if (StringUtil.isNotEmpty(sd.getHostErr())) {
			String title = StringUtil.getStringByID(this, R.string.error_title);
			String msg = sd.getHostErr();
			// The saved error is cleared before it is shown, so it appears only once and not again
			// on the next launch.
			sd.saveHostErr("");

			OnErrEvent event = new OnErrEvent(msg, title);
			// Dispatched by calling the handler directly rather than through the bus, because in
			// this branch the activity does not register with it.
			onEventMainThread(event);
		} else {
			Utils.eventBusForHostErr.registerMyEventBus(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears backend state and unregisters from the host-error bus when the main screen is
		// destroyed.
		BackendUtil.clear();
		Utils.eventBusForHostErr.unRegisterMyEventBus(this);
	}
}
