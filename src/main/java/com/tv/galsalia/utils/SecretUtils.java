/*
 * Encrypts and decrypts byte arrays with 3DES. Any failure prints its stack trace and returns
 * null, so callers must check for null.
 */
package com.tv.galsalia.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Title: SecretUtils.java
 * @Package com.tv.galsalia.utils
 * @Description: 3DES加解密（DESede/ECB/PKCS5Padding），密钥取密钥串UTF-8的前24字节，不足补0
 */
public class SecretUtils {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/**
	 * 加密
	 * 
	 * @param src 明文
	 * @param key 密钥串
	 * @return 密文，出错时返回null
	 */
	public static byte[] encryptMode(byte[] src, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, build3DesKey(key));
			// PKCS5 padding always adds 1 to 8 bytes to fill whole 8-byte blocks: 10 bytes of
			// plaintext give 16, and 16 give 24.
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 * 
	 * @param src 密文
	 * @param key 密钥串
	 * @return 明文，出错时返回null
	 */
	public static byte[] decryptMode(byte[] src, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, build3DesKey(key));
			// Input whose length is not a multiple of 8, or whose padding does not check out,
			// makes doFinal throw, and the result is null.
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 由密钥串生成24字节的3DES密钥
	 */
	private static SecretKeySpec build3DesKey(String key) {
		byte[] b = (key == null ? "" : key).getBytes(Charset.forName("UTF-8"));
		// Arrays.copyOf pads short byte strings with zeros and cuts long ones. A 3-byte key
		// becomes those 3 bytes plus 21 zeros, and a 30-byte key keeps only its first 24.
		return new SecretKeySpec(Arrays.copyOf(b, 24), ALGORITHM);
	}
}
