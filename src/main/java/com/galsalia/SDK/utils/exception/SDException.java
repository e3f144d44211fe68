/*
 * Checked exception for SDK failures, built from a message or by wrapping a cause.
 */
package com.galsalia.SDK.utils.exception;

/**
 * SDK的受检异常（如JSON解析失败）
 */
public class SDException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDException(String message) {
		super(message);
	}

	public SDException(Throwable cause) {
		super(cause);
	}
}
