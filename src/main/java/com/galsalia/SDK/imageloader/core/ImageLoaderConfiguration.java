package com.galsalia.SDK.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.galsalia.SDK.imageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

/**
 * 图片加载器的全局配置
 */
public final class ImageLoaderConfiguration {

	private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	com.nostra13.universalimageloader.core.ImageLoaderConfiguration getConfiguration() {
		return configuration;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPoolSize(int threadPoolSize) {
			builder.threadPoolSize(threadPoolSize);
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			builder.discCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(tasksProcessingType.name()));
			return this;
		}

		public Builder memoryCache(MemoryCacheAware<String, Bitmap> memoryCache) {
			builder.memoryCache(memoryCache);
			return this;
		}

		public Builder discCacheSize(int maxCacheSize) {
			builder.discCacheSize(maxCacheSize);
			return this;
		}

		public Builder discCacheFileCount(int maxFileCount) {
			builder.discCacheFileCount(maxFileCount);
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(builder.build());
		}
	}
}
