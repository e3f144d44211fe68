package com.galsalia.SDK.imageloader.core.assist;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

/**
 * 内存缓存工具
 */
public final class MemoryCacheUtil {

	private MemoryCacheUtil() {
	}

	/**
	 * 删除该uri各尺寸的内存缓存
	 */
	public static void removeFromCache(String imageUri, MemoryCacheAware<String, Bitmap> memoryCache) {
		com.nostra13.universalimageloader.core.assist.MemoryCacheUtil.removeFromCache(imageUri, memoryCache);
	}
}
