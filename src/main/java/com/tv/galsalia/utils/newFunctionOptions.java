/*
 * Process-wide feature switches held in a lazily created singleton. Every flag starts false and
 * stays false until startup code calls the matching setter. Of the flags, only openBaoSearch and
 * openContactUs have getters here.
 */
package com.tv.galsalia.utils;

import android.content.Context;

/**
 * 新功能开关，由Application在启动时设置
 */
public class newFunctionOptions {

	private static newFunctionOptions instance;

	private boolean shopAd;
	private boolean openBaoSearch;
	private boolean openGGKItemDescription;
	private boolean openPastEvents;
	private boolean videoRight;
	private boolean openContactUs;

	private newFunctionOptions() {
	}

	/**
	 * Synchronized so two first callers cannot create two instances. The context argument is not
	 * used.
	 */
	public static synchronized newFunctionOptions getInstance(Context context) {
		if (instance == null) {
			instance = new newFunctionOptions();
		}
		return instance;
	}

	/** 商城广告 */
	public void setShopAd(boolean shopAd) {
		this.shopAd = shopAd;
	}

	/** 爆料搜索 */
	public void setOpenBaoSearch(boolean openBaoSearch) {
		this.openBaoSearch = openBaoSearch;
	}

	public boolean isOpenBaoSearch() {
		return openBaoSearch;
	}

	/** 刮刮卡条目说明 */
	public void setOpenGGKItemDescription(boolean openGGKItemDescription) {
		this.openGGKItemDescription = openGGKItemDescription;
	}

	/** 往期活动 */
	public void setOpenPastEvents(boolean openPastEvents) {
		this.openPastEvents = openPastEvents;
	}

	/** 视频右侧 */
	public void setVideoRight(boolean videoRight) {
		this.videoRight = videoRight;
	}

	/** 侧滑菜单"联系我们"（本构建未开启） */
	public boolean isOpenContactUs() {
		// No method in this class assigns openContactUs, so this returns false.
		return openContactUs;
	}
}
