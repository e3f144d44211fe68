/*
 * Event carrying one category id, set at construction and read through getId.
 */
package com.tv.galsalia.module.bao.eventbus;

/**
 * 切换到分类id为 id 的标签（报料提交成功后）
 */
public class OnClasTypeChangeEvent {

	private int id;

	public OnClasTypeChangeEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
