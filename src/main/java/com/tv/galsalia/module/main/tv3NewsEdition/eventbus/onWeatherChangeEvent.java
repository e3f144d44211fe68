/*
 * Immutable event carrying an optional weather JSON string; the no-argument constructor leaves it
 * null.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.eventbus;

/**
 * 天气变更事件：json 为空时由接收方读取本地保存的天气
 */
public class onWeatherChangeEvent {
	private String jsonStr;

	public onWeatherChangeEvent() {
	}

	public onWeatherChangeEvent(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getJsonStr() {
		return jsonStr;
	}
}
