/*
 * Post record that Gson fills from the list JSON. Screens pass it between activities as a
 * serializable extra, as HotFragment does under "info". Some fields have setters so that a screen
 * can change a local copy; the rest can only be read.
 */
package com.tv.galsalia.module.bao.beans;

import java.io.Serializable;

/**
 * 报料（列表 n 的项，Gson解析，字段名即JSON键名）
 */
public class BaoInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps passed or saved copies readable after unrelated changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	/**
	 * Array of image entries; it stays null when the JSON has no such key.
	 */
	private String[] img;
	private String a;
	private String co;
	private String d;
	private String u;
	private String v;
	private int f;
	private String fc;
	private String re;
	private String time;
	private String userid;
	private String userimg;
	private String gold;
	private String video_img;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getV() {
		return v;
	}

	public int getF() {
		return f;
	}

	public String getFc() {
		return fc;
	}

	public String getRe() {
		return re;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getVideo_img() {
		return video_img;
	}
}
