package com.galsalia.SDK.imageloader.core.assist;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;

import java.io.File;

/**
 * 磁盘缓存工具
 */
public final class DiscCacheUtil {

	private DiscCacheUtil() {
	}

	/**
	 * @return 缓存文件，没有缓存时为null
	 */
	public static File findInCache(String imageUri, DiscCacheAware discCache) {
		return com.nostra13.universalimageloader.core.assist.DiscCacheUtil.findInCache(imageUri, discCache);
	}

	public static boolean removeFromCache(String imageUri, DiscCacheAware discCache) {
		return com.nostra13.universalimageloader.core.assist.DiscCacheUtil.removeFromCache(imageUri, discCache);
	}
}
