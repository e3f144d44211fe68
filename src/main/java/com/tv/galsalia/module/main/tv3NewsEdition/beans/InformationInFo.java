/*
 * Serializable holder for one news list entry, including image addresses and coloured labels held
 * in the nested Lable class. Only a few fields have setters. The rest are filled by reflective
 * parsing and read through getters that return null for absent keys. Because both classes are
 * Serializable, an entry with its labels can travel inside an Intent or Bundle.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表项（Gson解析，字段名即JSON键名）
 */
public class InformationInFo implements Serializable {

	/**
	 * Fixed serial version, which keeps serialized entries readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String nid;
	private String title;
	private String source;
	private String mago;
	private String comment_num;
	/**
	 * Image addresses; may be null or empty, so check the size before indexing.
	 */
	private List<String> img;
	/**
	 * getLabel returns this stored list itself, so edits made by a caller change the entry.
	 */
	private ArrayList<Lable> label;
	private String type;
	private String news_url;
	private String open_flag;
	private String share_title;
	private String share_url;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMago() {
		return mago;
	}

	public void setMago(String mago) {
		this.mago = mago;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public List<String> getImg() {
		return img;
	}

	public ArrayList<Lable> getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getNews_url() {
		return news_url;
	}

	public String getOpen_flag() {
		return open_flag;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_url() {
		return share_url;
	}

	/**
	 * 资讯标签
	 */
	public static class Lable implements Serializable {

		/**
		 * The nested label needs its own serial version because it is serialized as part of the
		 * entry's label list.
		 */
		private static final long serialVersionUID = 1L;

		private String label_name;
		private String label_color;

		public String getLabel_name() {
			return label_name;
		}

		public String getLabel_color() {
			return label_color;
		}
	}
}
