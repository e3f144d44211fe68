/*
 * Read-only bottom navigation entry. Its three strings are only returned as loaded; no class or
 * drawable lookup happens here.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

/**
 * 底部导航项（raw/main_navbottom）：name 标题，clasz 页面类名，drawable 图标名
 */
public class NavBottomInFo {

	private String name;
	private String clasz;
	private String drawable;

	public String getName() {
		return name;
	}

	public String getClasz() {
		return clasz;
	}

	public String getDrawable() {
		return drawable;
	}
}
