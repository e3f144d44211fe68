/*
 * Builds intents for picking a gallery image or taking a photo into a given file, and turns a
 * returned image uri into a file path. A file uri gives its path directly; any other uri is
 * queried through the content resolver for the media DATA column.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与从图库选图
 */
public class TakePhotoUtil {

	/**
	 * 从图库选一张图片的Intent（结果的getData()为图片uri）
	 */
	public static Intent getPhotoIntentForResult() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 拍照的Intent，照片保存到path
	 */
	public static Intent getCameraIntentForResult(Context context, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full photo to this file instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		return intent;
	}

	/**
	 * 图片uri转为文件路径（file:// 直接取路径，content:// 查媒体库）
	 * 
	 * @return 查不到时为null
	 */
	public static String getPhotoPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor or an empty result leaves path null; the cursor is closed only when the
		// query returned one.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider's result has no DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
