/*
 * Immutable pair of a width and a height in pixels.
 */
package com.galsalia.SDK.utils;

/**
 * 宽高（px）
 */
public class Size {

	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
