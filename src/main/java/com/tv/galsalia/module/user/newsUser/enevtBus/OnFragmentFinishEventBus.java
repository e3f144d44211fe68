/*
 * Immutable event whose three values are set once in the constructor and only read afterwards, so
 * a single post carries type, phone number and password together.
 */
package com.tv.galsalia.module.user.newsUser.enevtBus;

/**
 * 注册、找回密码流程结束的事件：type "2" 时登录页用手机号和密码重新登录，其它值只关闭页面
 */
public class OnFragmentFinishEventBus {
	private String type;
	private String phoneNum;
	private String pswd;

	public OnFragmentFinishEventBus(String type, String phoneNum, String pswd) {
		this.type = type;
		this.phoneNum = phoneNum;
		this.pswd = pswd;
	}

	public String getType() {
		return type;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPswd() {
		return pswd;
	}
}
