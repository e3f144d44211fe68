/*
 * Event holding one flag for whether login succeeded.
 */
package com.tv.galsalia.eventbus;

/**
 * 登录结果事件
 */
public class OnLoginEvent {
	private boolean isLogin;

	public OnLoginEvent(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}
}
