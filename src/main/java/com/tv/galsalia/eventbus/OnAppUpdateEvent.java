/*
 * Event carrying an update message and a download URL; both are set only in the constructor.
 */
package com.tv.galsalia.eventbus;

/**
 * 有新版本：更新说明与下载地址
 */
public class OnAppUpdateEvent {
	private String msg;
	private String down_url;

	public OnAppUpdateEvent(String msg, String down_url) {
		this.msg = msg;
		this.down_url = down_url;
	}

	public String getMsg() {
		return msg;
	}

	public String getDown_url() {
		return down_url;
	}
}
