/*
 * One news column tab: a display name and its column id, both read-only strings filled by parsing.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

/**
 * 资讯栏目（title_top）
 */
public class InformationTitleTopInFo {

	private String name;
	private String tid;

	public String getName() {
		return name;
	}

	public String getTid() {
		return tid;
	}
}
