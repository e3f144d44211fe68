/*
 * Plain holder for one content block of a news item: text with its color and font size, two video
 * addresses, an image address with width and height, and a flag value. Every value is kept as a
 * String. A bean is filled either through the nine-argument constructor or through the setters.
 */
package com.tv.galsalia.module.newsinfo.obj;

public class NewsArrBean {
	private String content; // 内容
	private String color; // 颜色
	/**
	 * Fed from the constructor's font_size parameter; the getter and setter keep the trailing "a"
	 * in their names.
	 */
	private String font_sizea; // 字体大小
	private String video_url;
	private String video_a_url; // 视频播放地址
	private String img_url; // 新闻图片 url
	/**
	 * Width and height stay as raw strings, so callers do any numeric parsing themselves.
	 */
	private String imgw; // 图片width
	private String imgh; // 图片height
	private String flag; // 类型

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_a_url() {
		return video_a_url;
	}

	public void setVideo_a_url(String video_a_url) {
		this.video_a_url = video_a_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImgw() {
		return imgw;
	}

	public void setImgw(String imgw) {
		this.imgw = imgw;
	}

	public String getImgh() {
		return imgh;
	}

	public void setImgh(String imgh) {
		this.imgh = imgh;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	

	public String getFont_sizea() {
		return font_sizea;
	}

	public void setFont_sizea(String font_sizea) {
		this.font_sizea = font_sizea;
	}

	/**
	 * Arguments map to fields in declaration order, except that font_size is stored in font_sizea.
	 */
	public NewsArrBean(String content, String color,
			String font_size, String video_url, String video_a_url,
			String img_url, String imgw, String imgh, String flag) {
		super();
		this.content = content;
		this.color = color;
		this.font_sizea = font_size;
		this.video_url = video_url;
		this.video_a_url = video_a_url;
		this.img_url = img_url;
		this.imgw = imgw;
		this.imgh = imgh;
		this.flag = flag;
	}

	public NewsArrBean() {
		super();
	}

}
