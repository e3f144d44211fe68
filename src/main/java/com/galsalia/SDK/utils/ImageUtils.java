/*
 * Saves bitmaps as JPEG files and decodes image files at reduced size. getSmallBitmap first reads
 * only the image bounds, then picks a whole-number sample factor against a 480x800 target, then
 * decodes again with that factor. saveImg creates missing parent directories and closes the stream
 * on every path.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class ImageUtils {

	/** 缩小后的目标尺寸 */
	private static final int SMALL_WIDTH = 480;
	/**
	 * Together with SMALL_WIDTH this sets the box that getSmallBitmap measures the image against.
	 */
	private static final int SMALL_HEIGHT = 800;

	/**
	 * 以JPEG质量100保存
	 */
	public static boolean saveImg(String path, Bitmap bitmap) {
		return saveImg(path, bitmap, 100);
	}

	/**
	 * 以JPEG保存（覆盖）
	 * 
	 * @param quality 0-100
	 * @return 是否成功
	 */
	public static boolean saveImg(String path, Bitmap bitmap, int quality) {
		FileOutputStream out = null;
		try {
			File f = new File(path);
			// A bare name such as "a.jpg" has no parent and skips this step; mkdirs' result is
			// ignored, so a missing directory surfaces as an IOException when the stream opens.
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			out = new FileOutputStream(f);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按480x800缩小读取图片（整数倍采样），不是图片时返回null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this call returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (options.outHeight > SMALL_HEIGHT || options.outWidth > SMALL_WIDTH) {
			int heightRatio = Math.round((float) options.outHeight / SMALL_HEIGHT);
			int widthRatio = Math.round((float) options.outWidth / SMALL_WIDTH);
			// Example: a 3000x4000 image gives heightRatio round(5.0)=5 and widthRatio
			// round(6.25)=6, so it is sampled by 5 to 600x800. For a 100x900 image the ratios are
			// 1 and 0, and max keeps the factor at 1.
			inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
