/*
 * Holds the two 3DES keys read from NativeUtils. Each getter loads them on first use if initSkey
 * was not called at start-up.
 */
package com.tv.galsalia.utils;

/**
 * @Title: Config.java
 * @Package com.tv.galsalia.utils
 * @Description: 传输加密的密钥，启动时从本地库取一次
 */
public class Config {

	private static String skey;
	private static String skey_get;

	/**
	 * 初始化密钥（应用启动时调用）
	 */
	public static void initSkey() {
		skey = NativeUtils.get3DESKey();
		skey_get = NativeUtils.get3DESKeyForGet();
	}

	/**
	 * @return 请求参数与返回数据的3DES密钥
	 */
	public static String getSkey() {
		// initSkey loads both keys, so a missing one reloads the pair.
		if (skey == null) {
			initSkey();
		}
		return skey;
	}

	/**
	 * @return GET方式（网页地址）参数的3DES密钥
	 */
	public static String getSkeyForGet() {
		if (skey_get == null) {
			initSkey();
		}
		return skey_get;
	}
}
