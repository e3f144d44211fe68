/*
 * One-method callback with untyped variable arguments whose meaning the caller sets.
 */
package com.galsalia.SDK.widget.callback;

/**
 * 通用回调
 */
public interface OnCallbackListener {
	void onCallback(Object... args);
}
