/*
 * Reads up to the first four bytes of a file and compares them, one signature at a time, with a
 * fixed table of leading byte patterns.
 */
package com.galsalia.SDK.utils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 按文件头判断文件类型
 */
public class FileTypeUtils {

	/** JPEG, PNG, GIF, BMP 的文件头 */
	private static final int[][] IMAGE_HEADS = {
			{ 0xFF, 0xD8, 0xFF },
			{ 0x89, 0x50, 0x4E, 0x47 },
			{ 0x47, 0x49, 0x46, 0x38 },
			{ 0x42, 0x4D } };

	/**
	 * @return 文件存在且内容是图片（空文件、不存在或null都为false）
	 */
	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}
		byte[] head = new byte[4];
		int len;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			// read may return fewer bytes, or -1 for an empty file; len then falls below the
			// signature lengths that would need more bytes, and those signatures are skipped.
			len = in.read(head);
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		for (int[] magic : IMAGE_HEADS) {
			if (len >= magic.length) {
				boolean match = true;
				for (int i = 0; i < magic.length; i++) {
					// The mask is needed because Java bytes are signed, so a raw byte above 0x7F
					// would never equal the int in the table.
					if ((head[i] & 0xFF) != magic[i]) {
						match = false;
						break;
					}
				}
				if (match) {
					return true;
				}
			}
		}
		return false;
	}
}
