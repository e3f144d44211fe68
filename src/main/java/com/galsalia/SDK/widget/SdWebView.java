/*
 * Builds a WebView with JavaScript, DOM storage and built-in zoom controls turned on. It also
 * offers a way to hide the zoom buttons by putting a new zoom controller, with hidden controls,
 * into WebView's private field through reflection.
 */
package com.galsalia.SDK.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

/**
 * 应用里的网页 View：打开 JavaScript、DOM 存储和缩放
 */
public class SdWebView extends WebView {

	public SdWebView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	/**
	 * 隐藏网页的缩放按钮（API 11 以下没有 setDisplayZoomControls，换掉 WebView 的缩放控制器）
	 */
	public void setZoomControlGone(View view) {
		// The controller is stored on the view that is passed in, not on this instance. Any
		// failure, such as the private field not existing on this platform version, is printed and
		// ignored, and the buttons then stay as they were.
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController zoom = new ZoomButtonsController(view);
			zoom.getZoomControls().setVisibility(View.GONE);
			field.set(view, zoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
