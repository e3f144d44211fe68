/*
 * Activity base that puts a menu fragment in a sliding side panel, turns back presses into
 * EventBus events, optionally takes over the volume keys, and shows dialogs for error and
 * app-update events. It registers itself on the EventBus in onCreate, drops off in onPause and
 * re-registers in onResume, so the two onEventMainThread handlers only fire while it is
 * registered. Subclasses provide the menu fragment and the context used for Umeng and JPush
 * tracking.
 */
package com.tv.galsalia.framework;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.slidingmenu.SlidingMenu;
import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.eventbus.OnBackPressedEvent;
import com.tv.galsalia.eventbus.OnErrEvent;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.AppUpdateUtil;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 提供侧滑菜单和event的activity基类封装
 * 
 * 
 */
public abstract class BasicSlidingMenuActivity extends SlidingFragmentActivity {

	private Fragment mFrag_menu;
	private AudioManager audio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initSlidingMenu(savedInstanceState);
        registerEventBus(this);
    }

    private void initSlidingMenu(Bundle savedInstanceState){
    	// set the Behind View
    	setBehindContentView(R.layout.menu_frame);
    	// On a fresh start the menu fragment is created and added; after a restore the fragment
    	// manager has already recreated it, so it is looked up instead to avoid a second copy.
    	if (savedInstanceState == null) {
    		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    		mFrag_menu = getMenuFragment();
    		t.replace(R.id.menu_frame, mFrag_menu);
    		t.commit();
    	} else {
    		mFrag_menu = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    	}

        // customize the SlidingMenu
    	SlidingMenu sm = getSlidingMenu();
    	sm.setShadowDrawable(R.drawable.shadow);
    	sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
		// Default back handling is not called, so the activity does not close by itself; whatever
		// subscribes to OnBackPressedEvent decides what back does.
		EventBus.getDefault().post(new OnBackPressedEvent());
    }




	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumed volume keys return true so the default volume handling does not also run.
        if(controlKeyCheck(keyCode))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	private boolean controlKeyCheck(int keyCode)
    {
        boolean result = false;
        ShareData sd = new ShareData(this);
        boolean control_voice = sd.getControlMediaVoice();
        // When the saved flag is off, or for any other key, result stays false and the key falls
        // through to the default handling; a new ShareData is read on every key press.
        if(control_voice)
        {
            switch (keyCode)
            {
		        case KeyEvent.KEYCODE_VOLUME_DOWN:
		            // Changes the media stream by one step, showing the volume UI and playing the
		            // feedback sound.
		            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		            result = true;
		            break;
		        case KeyEvent.KEYCODE_VOLUME_UP:
		            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		            result = true;
		            break;
            }
        }
        return result;
    }

	public void onEventMainThread(OnErrEvent event) {
		final TVBasicDialogFragment dialog_err = new TVBasicDialogFragment();
		String btn1 = StringUtil.getStringByID(BasicSlidingMenuActivity.this, R.string.enter);
		dialog_err.show(getSupportFragmentManager(), event.getTitle(),new SpannableString(event.getMsg()), null, btn1, null, "dialog_err", true, true, null, null, null);
	}


	public void onEventMainThread(final OnAppUpdateEvent event) {
		final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
		String title = getString(R.string.dialog_app_update_title);
		String msg = event.getMsg();

		// An empty server message is replaced by the default update text.
		if(StringUtil.isEmpty(msg)){
			msg = getString(R.string.dialog_app_update_text);
		}
		SpannableString text = new SpannableString(msg);
		String btn1 = getString(R.string.dialog_app_update_now_btn);
		String btn2 = getString(R.string.dialog_app_update_later_btn);
		dialog.show(getSupportFragmentManager(), title, text, null, btn1, btn2, "dialog_update", true, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUpdateUtil appUpdateUtil = new AppUpdateUtil(BasicSlidingMenuActivity.this);
				// The package is saved as update.apk in the cache directory, and the dialog is
				// dismissed right after the download call.
				appUpdateUtil.downloadApp(event.getDown_url(), CacheUtils.DIR_CACHE+"update.apk");
				dialog.dismiss();
			}
		}, null, null);

	}

	public void registerEventBus(Object obj) {
		if (!EventBus.getDefault().isRegistered(obj)) {
			EventBus.getDefault().register(obj);
		}
	}

	public void unRegisterEventBus(Object obj) {
		if (EventBus.getDefault().isRegistered(obj)) {
			EventBus.getDefault().unregister(obj);
		}
	}

	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getUmengContext());
        JPushInterface.onPause(getUmengContext());
        // Unregistering here means events posted while the activity is paused are not delivered to
        // it.
        unRegisterEventBus(this);
	}

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getUmengContext());
        JPushInterface.onResume(getUmengContext());
        registerEventBus(this);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
		unRegisterEventBus(this);
	}

    protected abstract Fragment getMenuFragment();
	protected abstract Context getUmengContext();

}
