package com.galsalia.SDK.imageloader.core.assist;

/**
 * 图片解码时的缩放方式
 */
public enum ImageScaleType {
	/** 按控件尺寸以整数倍缩小 */
	IN_SAMPLE_INT
}
