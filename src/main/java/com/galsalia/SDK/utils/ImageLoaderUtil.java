/*
 * Builds display options and uri strings for the bundled image loader, and drops one uri from both
 * of its caches. getDisplayImageOptions ties memory and disc caching to one flag, and it shows the
 * same placeholder while loading, for an empty uri and on failure.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;

import com.galsalia.SDK.imageloader.core.DisplayImageOptions;
import com.galsalia.SDK.imageloader.core.ImageLoader;
import com.galsalia.SDK.imageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.imageloader.core.assist.MemoryCacheUtil;

/**
 * 图片加载的常用选项与uri
 */
public class ImageLoaderUtil {

	/**
	 * @param cache 是否缓存在内存和SD卡中
	 * @param def_img 加载中、uri为空、加载失败时显示的图片，0为不显示
	 */
	public static DisplayImageOptions getDisplayImageOptions(boolean cache, int def_img) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisc(cache)
				.showImageForEmptyUri(def_img)
				.showImageOnFail(def_img)
				.showStubImage(def_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * 本地文件路径转为加载用的uri，如 file:///sdcard/a.jpg
	 */
	public static String convertFilePath2URI(String path) {
		return "file://" + path;
	}

	/**
	 * drawable资源转为加载用的uri，如 drawable://2130837504
	 */
	public static String convertDrawablePath2URI(int drawableId) {
		return "drawable://" + drawableId;
	}

	/**
	 * 清除该uri的内存缓存和SD卡缓存
	 */
	public static void clearCacheWithKey(ImageLoader loader, String uri) {
		// Both removals look the entry up by this string, so it must match the uri used when the
		// image was loaded.
		MemoryCacheUtil.removeFromCache(uri, loader.getMemoryCache());
		DiscCacheUtil.removeFromCache(uri, loader.getDiscCache());
	}
}
