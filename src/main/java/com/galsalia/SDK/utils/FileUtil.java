/*
 * File helpers: recursive delete, stream copy with directory creation, and an existence check.
 */
package com.galsalia.SDK.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 删除文件；目录连同其中的内容一起删除
	 */
	public static void delFile(String path) {
		delFile(new File(path));
	}

	private static void delFile(File f) {
		// listFiles returns null for plain files and missing paths, which ends the recursion;
		// children go first because a directory must be empty to delete.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delFile(c);
			}
		}
		f.delete();
	}

	/**
	 * 复制文件（覆盖目标）
	 * 
	 * @return 是否成功
	 */
	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File f_to = new File(to);
			if (f_to.getParentFile() != null) {
				f_to.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(f_to);
			// Copies in 8 KB chunks until read returns -1; an existing target is overwritten.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed in finally whatever the outcome, each null-checked in close.
			close(in);
			close(out);
		}
	}

	/**
	 * 文件是否存在（null为不存在）
	 */
	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
