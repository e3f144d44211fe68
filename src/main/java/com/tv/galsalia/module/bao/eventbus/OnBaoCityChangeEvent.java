/*
 * Carries a city's list position; receivers act on the arrival of the event.
 */
package com.tv.galsalia.module.bao.eventbus;

/**
 * 筛选的城市变了（index 为城市在列表中的位置），列表页通过 BFragment.getCityType() 取城市id重新加载
 */
public class OnBaoCityChangeEvent {

	private int index;

	public OnBaoCityChangeEvent(int index) {
		this.index = index;
	}
}
