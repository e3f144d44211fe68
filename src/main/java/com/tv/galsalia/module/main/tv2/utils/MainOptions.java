/*
 * Process-wide singleton holding home-screen display switches that the application sets and the UI
 * reads later. getInstance creates the single instance lazily under the class lock and ignores its
 * Context argument. Until their setters run, every boolean reads false and size_munu reads null,
 * so reads made before setup see those defaults.
 */
package com.tv.galsalia.module.main.tv2.utils;

import android.content.Context;

import com.galsalia.SDK.utils.Size;

/**
 * 首页界面选项，由Application在启动时设置
 */
public class MainOptions {

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static MainOptions instance;

	private boolean showMenu2Name;
	private boolean showMenuName;
	private boolean showMenuCirclePageIndicator;
	private boolean showMenuLine;
	private boolean electronicCommerce;
	private boolean showTV3UI;
	private Size size_munu;

	private MainOptions() {
	}

	/**
	 * synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized MainOptions getInstance(Context context) {
		if (instance == null) {
			instance = new MainOptions();
		}
		return instance;
	}

	/** 二级菜单是否显示名称 */
	public void setShowMenu2Name(boolean showMenu2Name) {
		this.showMenu2Name = showMenu2Name;
	}

	/** 首页菜单是否显示名称 */
	public void setShowMenuName(boolean showMenuName) {
		this.showMenuName = showMenuName;
	}

	public boolean isShowMenuName() {
		return showMenuName;
	}

	/** 首页菜单是否显示页码指示 */
	public void setShowMenuCirclePageIndicator(boolean showMenuCirclePageIndicator) {
		this.showMenuCirclePageIndicator = showMenuCirclePageIndicator;
	}

	public boolean isShowMenuCirclePageIndicator() {
		return showMenuCirclePageIndicator;
	}

	/** 首页菜单是否显示分隔线 */
	public void setShowMenuLine(boolean showMenuLine) {
		this.showMenuLine = showMenuLine;
	}

	/** 是否开启电商（个人中心的购买记录、收货地址） */
	public void setElectronicCommerce(boolean electronicCommerce) {
		this.electronicCommerce = electronicCommerce;
	}

	public boolean isElectronicCommerce() {
		return electronicCommerce;
	}

	/** 是否使用TV3界面（新闻版首页） */
	public void setShowTV3UI(boolean showTV3UI) {
		this.showTV3UI = showTV3UI;
	}

	public boolean isShowTV3UI() {
		return showTV3UI;
	}

	/** 首页菜单格子大小（像素） */
	public void setSize_munu(Size size_munu) {
		this.size_munu = size_munu;
	}

	public Size getSize_munu() {
		return size_munu;
	}
}
