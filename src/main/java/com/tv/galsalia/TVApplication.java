/*
 * Base Application that, on process start, sets up push, logging, image loading, cache folders,
 * location and the video player keys, seeds several ShareData flags, and then migrates stored user
 * and share data. Subclasses run their own setup after super.onCreate(), so any flag saved here,
 * such as the TV icon flag, can be overwritten by them; they must also supply the menu and top-ad
 * callbacks declared below.
 */
package com.tv.galsalia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.cyberplayer.core.BVideoView;
import com.galsalia.SDK.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.galsalia.SDK.imageloader.cache.memory.impl.WeakMemoryCache;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.ImageLoaderConfiguration;
import com.galsalia.SDK.imageloader.core.assist.QueueProcessingType;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.BaiduLocsUitls;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.utils.Config;
import com.umeng.analytics.MobclickAgent;

public abstract class TVApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		init();
        new UserDataUtils(this).checkOldToNew();
        new ShareData(this).checkOldToNew();
	}


	private void init() {
		Config.initSkey();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
		SDLog.setDebugLog(true);
		initImageLoader(getApplicationContext());
		ShareData sd = new ShareData(getApplicationContext());
		sd.saveShowTVIcon(true);
		CacheUtils.initDir();
		sd = new ShareData(getApplicationContext());
		sd.saveYjbVibrator(true);
		sd.saveControlMediaVoice(true);
		MobclickAgent.openActivityDurationTrack(false);
		BaiduLocsUitls.startLocation(getApplicationContext());
		BVideoView.setAKSK(getString(R.string.baidu_bervideo_ak),getString(R.string.baidu_bervideo_sk));
	}

	public static void initImageLoader(Context context) {
		// Three worker threads at priority NORM_PRIORITY - 2 (that is 3), newest requests served
		// first (LIFO), one in-memory size per image, a weakly held memory cache, and a disc cache
		// of MD5-named files capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).build();
		// Static so it can be called apart from onCreate; ImageLoader is a singleton, so this
		// configures it for the whole process.
		ImageLoader.getInstance().init(config);
	}



	/**
	 * 菜单选择回调
	 * @param position 菜单位置
	 */
	public abstract void onMeunIitemSelected(final Activity context, final FragmentManager manager,final int position,final MenuItem item);

	/**
	 *
     * 获取菜单图片图标
     *
	 * @param lable 当前菜单名称
	 * @return 图标资源ID
     */
	public abstract int getMenuIconRes(final String lable,final Context context);


	public abstract void onTopADJump(final Context context, final Fragment fg,final TopAdItem item);

}
