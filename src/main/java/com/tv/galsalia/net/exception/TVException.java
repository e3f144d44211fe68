/*
 * Checked exception pairing a numeric error code with its message, both fixed at construction.
 */
package com.tv.galsalia.net.exception;

/**
 * 网络层异常：code 为错误码（如 40001 解析返回数据出错），message 为错误信息
 */
public class TVException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public TVException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
