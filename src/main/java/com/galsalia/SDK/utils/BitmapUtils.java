/*
 * Bitmap helpers: cropping an image into a bordered circle, decoding a file, and saving a bitmap
 * as a JPEG.
 */
package com.galsalia.SDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

	/**
	 * 圆形图片（居中裁剪），外圈加一道边
	 * 
	 * @param size 直径（px）
	 * @param color 边的颜色
	 * @return bitmap为null时返回null
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int size, int color) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float r = size / 2f;
		// 边宽为直径的1/20，至少1px
		float border = Math.max(1f, size / 20f);

		Paint paint_border = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_border.setColor(color);
		// A full circle in the border colour is drawn first; the image circle drawn on top leaves
		// a ring of width border.
		canvas.drawCircle(r, r, r, paint_border);

		float inner = size - 2 * border;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Scale so the shorter side fills the inner diameter, then centre; e.g. a 200x100 source
		// with size 100 and border 5 gives inner 90, scale 0.9, and a 180x90 image shifted to
		// (-40, 5), so its sides are cropped.
		float scale = inner / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(r - bitmap.getWidth() * scale / 2f, r - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(r, r, r - border, paint);
		return output;
	}

	/**
	 * @return 不是图片或不存在时返回null
	 */
	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 以JPEG保存到path（覆盖）
	 */
	public static void saveBitMapFromPath(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		File f = new File(path);
		// Parent directories are created so that saving into a new folder works.
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			// Quality 100; the stream is closed in finally even if compress or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
