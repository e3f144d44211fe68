/*
 * Serializable record of one purchase, holding goods id, title, price, image, date and an order
 * link. goods_flag and clarity_type are the only fields with setters, so they are the only ones
 * that can change after parsing.
 */
package com.tv.galsalia.module.user.newsUser.bean;

import java.io.Serializable;

/**
 * 消费记录（goods_record，Gson解析，字段名即JSON键名）
 */
public class consumeerPurchaseInfo implements Serializable {

	/**
	 * Fixed serial version, which keeps serialized records readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_title;
	/**
	 * The price is kept as a string, so any arithmetic needs parsing by the caller.
	 */
	private String goods_price;
	private String goods_img;
	private String buy_date;
	private String goods_flag;
	private String clarity_type;
	private String orderform_url;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public String getGoods_flag() {
		return goods_flag;
	}

	public void setGoods_flag(String goods_flag) {
		this.goods_flag = goods_flag;
	}

	public String getClarity_type() {
		return clarity_type;
	}

	public void setClarity_type(String clarity_type) {
		this.clarity_type = clarity_type;
	}

	public String getOrderform_url() {
		return orderform_url;
	}
}
