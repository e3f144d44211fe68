/*
 * Read-only comment record filled by Gson. It has no setters, so each field holds what the JSON
 * gave, or null when the key was absent.
 */
package com.tv.galsalia.module.bao.beans;

/**
 * 报料评论（n 的项，Gson解析，字段名即JSON键名）
 */
public class BaoCommet {

	private String id;
	private String pid;
	private String uid;
	private String uname;
	private String c;
	private String time;
	private String userimg;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getC() {
		return c;
	}

	public String getTime() {
		return time;
	}


	public String getUserimg() {
		return userimg;
	}

}
