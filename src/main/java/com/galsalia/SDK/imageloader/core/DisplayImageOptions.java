package com.galsalia.SDK.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

import com.galsalia.SDK.imageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 单次显示图片的选项
 */
public final class DisplayImageOptions {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	com.nostra13.universalimageloader.core.DisplayImageOptions getOptions() {
		return options;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** 加载期间显示的图片 */
		public Builder showStubImage(int stubImageRes) {
			builder.showStubImage(stubImageRes);
			return this;
		}

		/** uri为空时显示的图片 */
		public Builder showImageForEmptyUri(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		/** 加载或解码失败时显示的图片 */
		public Builder showImageOnFail(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			builder.cacheOnDisc(cacheOnDisc);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(imageScaleType.name()));
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			builder.bitmapConfig(bitmapConfig);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public Builder handler(Handler handler) {
			builder.handler(handler);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
