package com.galsalia.SDK.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * 异步HTTP POST：后台线程发送，回调在主线程；请求以tag分组，可按tag取消
 */
public class AsyncHttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private int timeout = DEFAULT_TIMEOUT;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Object, List<Request>> requestMap = new WeakHashMap<Object, List<Request>>();
	private final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 连接和读取的超时（毫秒），对之后发出的请求有效
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 表单POST；params含文件时为multipart/form-data
	 * 
	 * @param tag 请求分组，cancelRequests(tag, ...)用
	 */
	public void post(Object tag, String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		Request request = new Request(tag, url, params == null ? new RequestParams() : params, timeout, responseHandler);
		synchronized (requestMap) {
			List<Request> list = requestMap.get(tag);
			if (list == null) {
				list = new ArrayList<Request>();
				requestMap.put(tag, list);
			}
			list.add(request);
		}
		threadPool.execute(request.task);
	}

	/**
	 * 取消该tag的所有请求，取消后不再有任何回调
	 * 
	 * @param mayInterruptIfRunning 是否中断正在进行的连接
	 */
	public void cancelRequests(Object tag, boolean mayInterruptIfRunning) {
		List<Request> list;
		synchronized (requestMap) {
			list = requestMap.remove(tag);
		}
		if (list != null) {
			for (Request r : list) {
				r.cancel(mayInterruptIfRunning);
			}
		}
	}

	private class Request implements Runnable {
		final Object tag;
		final String url;
		final RequestParams params;
		final int timeout;
		final TextHttpResponseHandler responseHandler;
		final FutureTask<Void> task = new FutureTask<Void>(this, null);
		volatile boolean cancelled = false;
		volatile HttpURLConnection connection;

		Request(Object tag, String url, RequestParams params, int timeout, TextHttpResponseHandler responseHandler) {
			this.tag = tag;
			this.url = url;
			this.params = params;
			this.timeout = timeout;
			this.responseHandler = responseHandler;
		}

		void cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			task.cancel(mayInterruptIfRunning);
			HttpURLConnection conn = connection;
			if (mayInterruptIfRunning && conn != null) {
				conn.disconnect();
			}
		}

		/**
		 * 在主线程执行，取消后不再执行
		 */
		void deliver(final Runnable callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						callback.run();
					}
				}
			});
		}

		@Override
		public void run() {
			deliver(new Runnable() {
				@Override
				public void run() {
					responseHandler.onStart();
				}
			});
			try {
				execute();
			} catch (final IOException e) {
				deliver(new Runnable() {
					@Override
					public void run() {
						responseHandler.onFailure(0, null, null, e);
					}
				});
			} finally {
				deliver(new Runnable() {
					@Override
					public void run() {
						responseHandler.onFinish();
					}
				});
				synchronized (requestMap) {
					List<Request> list = requestMap.get(tag);
					if (list != null) {
						list.remove(this);
						if (list.isEmpty()) {
							requestMap.remove(tag);
						}
					}
				}
			}
		}

		private void execute() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			try {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				if (params.fileParams.isEmpty()) {
					writeForm(conn);
				} else {
					writeMultipart(conn);
				}

				final int status = conn.getResponseCode();
				final Header[] headers = readHeaders(conn);
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				final String body = in == null ? null : readText(in, charset(conn.getContentType()));
				if (status >= 200 && status < 300) {
					deliver(new Runnable() {
						@Override
						public void run() {
							responseHandler.onSuccess(status, headers, body);
						}
					});
				} else {
					String reason = conn.getResponseMessage();
					final Throwable error = new IOException(reason != null ? reason : "HTTP " + status);
					deliver(new Runnable() {
						@Override
						public void run() {
							responseHandler.onFailure(status, headers, body, error);
						}
					});
				}
			} finally {
				conn.disconnect();
			}
		}

		private void writeForm(HttpURLConnection conn) throws IOException {
			byte[] body = params.getParamString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}

		/**
		 * 各段依次为文字字段、文件，长度先算好（大文件不必读进内存）
		 */
		private void writeMultipart(HttpURLConnection conn) throws IOException {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			List<Object> parts = new ArrayList<Object>();
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
				parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				parts.add(e.getValue());
				parts.add("\r\n".getBytes("UTF-8"));
			}
			parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));

			long length = 0;
			for (Object p : parts) {
				length += (p instanceof File) ? ((File) p).length() : ((byte[]) p).length;
			}
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(length);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (Object p : parts) {
					if (p instanceof File) {
						InputStream in = new FileInputStream((File) p);
						try {
							int len;
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
						} finally {
							in.close();
						}
					} else {
						out.write((byte[]) p);
					}
				}
			} finally {
				out.close();
			}
		}
	}

	private static Header[] readHeaders(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// 键为null的是状态行
			if (e.getKey() != null) {
				for (String value : e.getValue()) {
					headers.add(new BasicHeader(e.getKey(), value));
				}
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	/**
	 * Content-Type中的charset，没有时为UTF-8
	 */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String readText(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
