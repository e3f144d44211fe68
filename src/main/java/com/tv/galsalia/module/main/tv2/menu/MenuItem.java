/*
 * Holds one configurable menu entry with plain getters and setters over its fields. Each field
 * stays null until parsing or a setter fills it, so callers must handle missing values. The key
 * field holds nested child entries of the same type, so menus can form a tree.
 */
package com.tv.galsalia.module.main.tv2.menu;

import java.io.Serializable;

/**
 * 菜单项（后台配置 funct、首页 quickfun，Gson解析，字段名即JSON键名）
 */
public class MenuItem implements Serializable {

	/**
	 * Fixed serial version, so serialized forms stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String lable;
	private String name;
	private String icon;
	private String small_icon;
	private String flag;
	private String[] flagimg_a;
	/**
	 * Child entries of the same type, null when absent. getKey returns this stored array itself,
	 * so changes to it reach the entry.
	 */
	private MenuItem[] key;
	private String sort;
	private String title;
	private String url;
	/**
	 * Boxed Boolean, so a missing value stays null, and unboxing it into a boolean without a null
	 * check throws NullPointerException.
	 */
	private Boolean isAdd;
	private String download_flag;
	private String download_img;
	private String download_a_url;

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String[] getFlagimg_a() {
		return flagimg_a;
	}

	public void setFlagimg_a(String[] flagimg_a) {
		this.flagimg_a = flagimg_a;
	}

	public MenuItem[] getKey() {
		return key;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(Boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getDownload_flag() {
		return download_flag;
	}

	public void setDownload_flag(String download_flag) {
		this.download_flag = download_flag;
	}

	public String getDownload_img() {
		return download_img;
	}

	public void setDownload_img(String download_img) {
		this.download_img = download_img;
	}

	public String getDownload_a_url() {
		return download_a_url;
	}

	public void setDownload_a_url(String download_a_url) {
		this.download_a_url = download_a_url;
	}
}
