/*
 * Read-only notice entry with a name and a time string, both null when absent.
 */
package com.tv.galsalia.module.user.noticemessage.bean;

/**
 * 一条通知消息（Gson解析，字段名即JSON键名）
 */
public class NoticeMsgItem {
	private String name;
	private String time;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
