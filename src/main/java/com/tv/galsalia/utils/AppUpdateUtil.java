/*
 * Asks the server for the latest version and compares its dotted number with the installed version
 * name. Only when the server's is newer does it post OnAppUpdateEvent with the message and
 * download link, for the UI to act on. downloadApp then fetches the package on a worker thread
 * through save and hands the file to Utils.openFile on the main thread. Parse errors and request
 * failures are only logged, so no update is offered.
 */
package com.tv.galsalia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.galsalia.SDK.event.EventBus;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnAppUpdateEvent;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向后台查询当前版本，比本机新时发出OnAppUpdateEvent（由界面弹出更新对话框）；下载安装包
 */
public class AppUpdateUtil {

	private Activity activity;

	public AppUpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查版本：后台返回 {ver, msg, down_url}
	 */
	public void checkAppEdtion(FragmentManager fm) {
		String url = ApiUtil.throughEffectiveHostNet(activity, R.string.url_app_update);
		ApiUtil.doPost(activity, null, url, new JSONObject(), null, 20000, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					String ver = json.optString("ver");
					// An empty or missing "ver" never counts as newer, so nothing is posted.
					if (isNewer(ver, Utils.getAppVersionName(activity))) {
						EventBus.getDefault().post(new OnAppUpdateEvent(json.optString("msg"), json.optString("down_url")));
					}
				} catch (JSONException e) {
					SDLog.e("info", "app update: " + e.getMessage());
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				SDLog.e("info", "app update failed: " + statusCode);
			}
		});
	}

	/**
	 * 按点分的数字逐段比较，如 "3.1" 比 "3.0.9" 新
	 */
	static boolean isNewer(String ver, String current) {
		if (StringUtil.isEmpty(ver)) {
			return false;
		}
		// Segments are compared as numbers. Missing segments count as 0, and toInt turns
		// non-numeric ones into 0. "3.1" against "3.0.9" gives 3 = 3, then 1 > 0, so true. "3.0"
		// against "3.0.0" ends equal, so false.
		String[] a = ver.trim().split("\\.");
		String[] b = current.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 下载安装包到path，完成后打开安装
	 */
	public void downloadApp(final String down_url, final String path) {
		// Bound to the main looper, so openFile runs on the UI thread even though the download
		// does not.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(path);
				try {
					save(down_url, file);
				} catch (IOException e) {
					SDLog.e("info", "app download failed: " + e.getMessage());
					// A failed download is logged and nothing is opened.
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.openFile(file, activity);
					}
				});
			}
		}).start();
	}

	static void save(String down_url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(down_url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(60000);
		try {
			// Any status other than 200 becomes an IOException, which downloadApp logs before
			// skipping the install step.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Creates missing parent directories so the FileOutputStream can open the path.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// Runs whether the copy succeeded or threw, releasing the connection either way.
			conn.disconnect();
		}
	}
}
