/*
 * Read-only holder for one focus-image or column ad entry. It has no setters, so only reflective
 * parsing fills its fields, and each getter returns null when its key was absent.
 */
package com.tv.galsalia.module.main.tv2.topAD;

/**
 * 焦点图/栏目广告项（Gson解析，字段名即JSON键名）
 */
public class TopAdItem {

	private String title;
	private String img;
	/**
	 * Kept as the raw string; nothing here converts it to a color value.
	 */
	private String color;
	private String summary;
	private String type;
	private String flag;
	private String flag_string;
	private String fid;
	private String is_coin;
	private String kd;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getColor() {
		return color;
	}

	public String getSummary() {
		return summary;
	}

	public String getType() {
		return type;
	}

	public String getFlag() {
		return flag;
	}

	public String getFlag_string() {
		return flag_string;
	}

	public String getFid() {
		return fid;
	}

	public String getIs_coin() {
		return is_coin;
	}

	public String getKd() {
		return kd;
	}
}
