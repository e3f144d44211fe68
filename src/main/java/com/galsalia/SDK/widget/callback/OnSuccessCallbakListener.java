/*
 * Result callback with a success branch and a failure branch, each taking untyped variable
 * arguments.
 */
package com.galsalia.SDK.widget.callback;

/**
 * 成功/失败回调
 */
public interface OnSuccessCallbakListener {
	void onSuccess(Object... args);

	void onFail(Object... args);
}
