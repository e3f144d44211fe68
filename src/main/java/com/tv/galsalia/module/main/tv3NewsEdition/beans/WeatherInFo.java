/*
 * Read-only weather summary with a status, minimum and maximum temperature, an image address and a
 * link. Temperatures stay strings, so any numeric use needs parsing by the caller.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

/**
 * 天气（首页接口 weather）
 */
public class WeatherInFo {

	private String status;
	private String min_temperature;
	private String max_temperature;
	private String img;
	private String weather_url;

	public String getStatus() {
		return status;
	}

	public String getMin_temperature() {
		return min_temperature;
	}

	public String getMax_temperature() {
		return max_temperature;
	}

	public String getImg() {
		return img;
	}

	public String getWeather_url() {
		return weather_url;
	}
}
