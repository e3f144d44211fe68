/*
 * Shows a news detail page as HTML in an SdWebView placed under a title view, both added in init.
 * paserHtml parses the HTML with Jsoup on a new thread and rewrites each img tag to a pixel width
 * of at most 300 with no height. It then gives post a Runnable that loads the rewritten document
 * into the web view. onDestroy clears the web view's history and content before the base teardown.
 */
package com.tv.galsalia.module.newsinfo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.widget.SdWebView;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.views.NewsTitle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * html格式解析显示的新闻详情页
 * 
 */
public class HtmlPaserFragment extends NewsInfoBaseFragment {
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ViewGroup vg_root;
	private NewsTitle news_title;

	private SdWebView web;

	@Override
	protected PullToRefreshScrollView getPullToRefreshScrollView() {
		return pullToRefreshScrollView;
	}

	@Override
	protected ViewGroup getFaceViewRoot() {
		return vg_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the pull-to-refresh view is kept for
		// getPullToRefreshScrollView.
		View view = inflater.inflate(R.layout.news_info_html_paser, null, false);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.news_info_pull_to_refresh);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// init must come first because updateInfo uses news_title, which init creates.
		updateInfo(informationInFo);
	}

	private void init() {
		addFlyView((ViewGroup) getView().findViewById(R.id.news_info_html_paser_fly_root));
		vg_root = (ViewGroup) getView().findViewById(R.id.news_info_html_paser_root);

		news_title = new NewsTitle(getActivity());
		vg_root.addView(news_title.getNewsTitle());

		web = new SdWebView(getActivity());
		// 10dp margin on every side of the web view.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(padding, padding, padding, padding);
		web.setLayoutParams(lp);
		vg_root.addView(web);

	}

	@Override
	protected void updateInfo(InformationInFo informationInFo) {
		super.updateInfo(informationInFo);
		news_title.updateInfo(informationInFo);
	}

	@Override
	protected void paserHtml(final String str_html) {
		new Thread() {
			@Override
			public void run() {
				// Parsing and any width lookup run on this new thread, since a lookup may open an
				// HTTP connection.
				final Document doc = Jsoup.parse(str_html);
				Elements elementImgs = doc.getElementsByTag("img");
				for (Element img : elementImgs) {
					// "640px" becomes 640; a missing attribute gives an empty string, which fails
					// to parse.
					String w_tmp = img.attr("width").replace("px", "");
					int width = 0;
					try {
						width = Integer.valueOf(w_tmp);
					} catch (NumberFormatException e) {
						// no usable width attribute: read the image size from its header
						HttpURLConnection conn = null;
						try {
							URL url = new URL(img.attr("src"));
							conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5 * 1000);
							conn.setRequestMethod("GET");
							InputStream inStream = conn.getInputStream();
							BitmapFactory.Options newOpts = new BitmapFactory.Options();
							// Only the dimensions are decoded, so no bitmap is allocated for the
							// lookup.
							newOpts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(inStream, null, newOpts);
							width = newOpts.outWidth;
						} catch (MalformedURLException | ProtocolException e1) {
						} catch (IOException e2) {
						} finally {
							// Closes the stream and frees the connection, also after an error.
							if (conn != null) {
								conn.disconnect();
							}
						}
					}

					// Zero covers a lookup that failed before setting the width; wider values are
					// clamped, e.g. 640 becomes 300 while 120 stays 120.
					if (width == 0 || width > 300) {
						width = 300;
					}
					SDLog.i("info", "widht   " + width);
					img.attr("width", width + "px");
					// With no height attribute the browser derives the height from the width,
					// keeping the image's aspect ratio.
					img.removeAttr("height");
				}
				
				// The WebView is touched only inside this Runnable, never on the worker thread.
				post(new Runnable() {
					@Override
					public void run() {
						// doc.toString() serialises the modified Jsoup tree, so the rewritten img
						// attributes reach the page.
						web.loadDataWithBaseURL("", doc.toString(), "text/html", "utf-8", null);
					}
				});
			}

		}.start();
	}

	@Override
	public void onDestroy() {
		// Steps back through the whole history, then loads a blank page, so the web view holds no
		// page content when the fragment's teardown runs.
		while (web.canGoBack()) {
			web.goBack();
		}
		web.loadUrl("about:blank");
		super.onDestroy();
	}

}
