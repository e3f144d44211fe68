/*
 * Mutable state for one scrolling comment. The image address and text are fixed at construction.
 * Position, speed, style, measured length and row are set later by the view that animates the
 * sprite. isAdd starts false and is switched by that owner as the sprite enters or leaves the
 * screen.
 */
package com.tv.galsalia.module.newsinfo.views.flyview;

import android.graphics.Bitmap;

/**
 * 弹幕中的一条（头像 + 文字），由 NewsFlyView / FlyView 移动和绘制
 */
public class TextSprite {
	private String img_url;// 头像地址
	private String text;// 评论内容
	/**
	 * Null until an image has been loaded and set.
	 */
	private Bitmap bitmap;// 圆形头像
	/**
	 * A float, so fractional per-frame steps add up instead of being truncated, as an int position
	 * would be.
	 */
	private float x;
	private int y;// 所在行的基线
	private float speed_x;// 每帧向左移动的距离
	private int text_size;
	private int text_color;
	/**
	 * Used as the horizontal space the sprite needs, so the value must be set before placement
	 * decisions use it.
	 */
	private int lenght;// 文字宽度 + 间距
	private int which_rom;// 所在行
	private boolean isAdd = false;// 是否正在屏幕上

	public TextSprite(String img_url, String text) {
		this.img_url = img_url;
		this.text = text;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getText() {
		return text;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public float getSpeed_x() {
		return speed_x;
	}

	public void setSpeed_x(float speed_x) {
		this.speed_x = speed_x;
	}

	public int getText_size() {
		return text_size;
	}

	public void setText_size(int text_size) {
		this.text_size = text_size;
	}

	public int getText_color() {
		return text_color;
	}

	public void setText_color(int text_color) {
		this.text_color = text_color;
	}

	public int getLenght() {
		return lenght;
	}

	public void setLenght(int lenght) {
		this.lenght = lenght;
	}

	public void setWhich_rom(int which_rom) {
		this.which_rom = which_rom;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
