/*
 * Event carrying the id of the header button that is now checked, set at construction.
 */
package com.tv.galsalia.module.bao.eventbus;

/**
 * 头部左右按钮切换（checkedId 为选中按钮的 id），BFragment 据此显示或隐藏搜索栏
 */
public class OnSearchChangeEvent {

	private int checkedId;

	public OnSearchChangeEvent(int checkedId) {
		this.checkedId = checkedId;
	}

	public int getCheckedId() {
		return checkedId;
	}
}
