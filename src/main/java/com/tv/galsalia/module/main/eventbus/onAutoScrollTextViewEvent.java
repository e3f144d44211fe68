/*
 * Immutable event telling HomeFragment whether its scrolling text should start (true) or stop
 * (false).
 */
package com.tv.galsalia.module.main.eventbus;

/**
 * 首页滚动文字开始/停止事件（侧滑菜单关闭/打开时发出）
 */
public class onAutoScrollTextViewEvent {
	private boolean isStart;

	public onAutoScrollTextViewEvent(boolean isStart) {
		this.isStart = isStart;
	}

	public boolean isStart() {
		return isStart;
	}
}
