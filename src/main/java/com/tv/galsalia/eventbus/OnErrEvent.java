/*
 * Event pairing an error message with its title; both are set only in the constructor.
 */
package com.tv.galsalia.eventbus;

/**
 * 错误事件（主机错误等），由界面弹窗提示
 */
public class OnErrEvent {

	private String msg;
	private String title;

	public OnErrEvent(String msg, String title) {
		this.msg = msg;
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}
}
