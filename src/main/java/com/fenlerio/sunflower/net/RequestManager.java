/*
 * Holds three process-wide objects in static fields; init creates them, and until it runs the
 * getters return null. MultiPartStack turns a MultiPartRequest into a single in-memory multipart
 * body and executes it with the inherited client. FileDownloader runs one thread per download,
 * tracks running tasks in a list guarded by its own lock, and resumes partial files from their
 * .tmp copies. Download callbacks arrive on the worker threads, not the main thread.
 */
package com.fenlerio.sunflower.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络请求队列的管理：SunflowerApp 启动时 init 一次。
 * getRequestQueue 放普通请求，getMultiPartQueue 放文件上传请求，两者共用 SetCookieHttpClientStack
 * 的同一个 HttpClient（同一份 cookie）；getFileDownloader 用来下载安装包。
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static RequestQueue mMultiPartQueue;
	private static FileDownloader mFileDownloader;

	private RequestManager() {
	}

	public static void init(Context context) {
		// Volley.newRequestQueue builds a disk-cached queue and starts it itself.
		mRequestQueue = Volley.newRequestQueue(context, new SetCookieHttpClientStack());
		// Uploads are POSTs, which are never cached.
		mMultiPartQueue = new RequestQueue(new NoCache(), new BasicNetwork(new MultiPartStack()));
		// A queue built by hand does not run until start is called.
		mMultiPartQueue.start();
		mFileDownloader = new FileDownloader();
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static RequestQueue getMultiPartQueue() {
		return mMultiPartQueue;
	}

	public static FileDownloader getFileDownloader() {
		return mFileDownloader;
	}

	/**
	 * Sends a MultiPartRequest as a multipart/form-data POST: each string upload becomes a text
	 * part and each file a file part under its parameter name. Other requests go through the
	 * plain HttpClientStack path.
	 */
	private static class MultiPartStack extends SetCookieHttpClientStack {

		private static final String LINE_END = "\r\n";

		@Override
		public HttpResponse performRequest(Request<?> request,
				Map<String, String> additionalHeaders) throws IOException,
				AuthFailureError {
			if (!(request instanceof MultiPartRequest)) {
				return super.performRequest(request, additionalHeaders);
			}
			MultiPartRequest multiPart = (MultiPartRequest) request;
			HttpPost post = new HttpPost(request.getUrl());
			// Request headers go in first, so an additional header with the same name replaces the
			// request's value.
			Map<String, String> headers = new HashMap<String, String>();
			headers.putAll(request.getHeaders());
			headers.putAll(additionalHeaders);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				post.setHeader(header.getKey(), header.getValue());
			}

			// Each part opens with "--" plus this boundary, and the body closes with "--" boundary
			// "--".
			String boundary = "--------" + System.currentTimeMillis();
			// The whole body, file contents included, is built in memory before sending, so upload
			// size bounds memory use.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> entry : multiPart.getStringUploads().entrySet()) {
				write(body, "--" + boundary + LINE_END);
				write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				write(body, entry.getValue() + LINE_END);
			}
			for (Map.Entry<String, List<File>> entry : multiPart.getFileUploads().entrySet()) {
				for (File file : entry.getValue()) {
					write(body, "--" + boundary + LINE_END);
					write(body, "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
					write(body, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
					// A file that cannot be opened or read throws and fails the whole request; the
					// stream is closed even when a read fails.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							body.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// CRLF that ends each file's data before the next boundary line.
					write(body, LINE_END);
				}
			}
			write(body, "--" + boundary + "--" + LINE_END);

			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);

			HttpParams httpParams = post.getParams();
			int timeoutMs = request.getTimeoutMs();
			// The connection timeout is fixed at 5 s; the read timeout follows the request's
			// current timeout, which Volley's retry policy can raise on retries.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
			return mClient.execute(post);
		}

		private static void write(ByteArrayOutputStream out, String text) throws IOException {
			// Every header line and text value is encoded as UTF-8.
			out.write(text.getBytes("UTF-8"));
		}
	}

	/**
	 * 安装包下载：每个下载在自己的线程里进行，先写到 "目标文件.tmp"，下载完再改名。
	 * clearAll 停止所有正在进行的下载（即暂停），已下载的部分留在 .tmp 中，下次 add 同一路径时
	 * 用 Range 请求从断点继续。
	 */
	public static class FileDownloader {

		/**
		 * The list doubles as the lock, because add and clearAll run on the caller's thread while
		 * remove runs on download threads.
		 */
		private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

		FileDownloader() {
		}

		/**
		 * 下载 url 到 storeFilePath，进度和结果从下载线程回调给 listener。
		 */
		public void add(String storeFilePath, String url, DownloadListener listener) {
			DownloadTask task = new DownloadTask(storeFilePath, url, listener);
			synchronized (tasks) {
				tasks.add(task);
			}
			// Listed before the thread starts, so the task's own remove in run cannot come before
			// it is added.
			task.start();
		}

		/**
		 * 停止所有下载，不回调 listener
		 */
		public void clearAll() {
			synchronized (tasks) {
				for (DownloadTask task : tasks) {
					// This only sets a flag; each thread notices it at its next chunk or before
					// renaming, and its .tmp file stays for a later resume.
					task.cancelled = true;
				}
				// Cleared at once, so a cancelled thread's later remove finds nothing to remove.
				tasks.clear();
			}
		}

		private void remove(DownloadTask task) {
			synchronized (tasks) {
				tasks.remove(task);
			}
		}

		public interface DownloadListener {
			/** fileSize 为 -1 表示服务器没有给出长度 */
			void onProgressChange(long fileSize, long downloadedSize);

			void onSuccess(String storeFilePath);

			void onError();
		}

		private class DownloadTask extends Thread {
			private final String storeFilePath;
			private final String url;
			private final DownloadListener listener;
			/**
			 * volatile because clearAll sets it from another thread.
			 */
			volatile boolean cancelled;

			DownloadTask(String storeFilePath, String url, DownloadListener listener) {
				this.storeFilePath = storeFilePath;
				this.url = url;
				this.listener = listener;
			}

			@Override
			public void run() {
				boolean success = false;
				File file = new File(storeFilePath);
				File tmp = new File(storeFilePath + ".tmp");
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					// An existing target counts as success without any request, whatever URL it
					// was downloaded from.
					if (file.exists()) {
						// Downloaded before and not deleted since.
						success = true;
						return;
					}
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					// The bytes already in .tmp set the Range start; for example, 3,000 bytes on
					// disk sends "bytes=3000-".
					long downloaded = tmp.exists() ? tmp.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (downloaded > 0) {
						conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
					}
					int code = conn.getResponseCode();
					long fileSize;
					if (code == HttpURLConnection.HTTP_PARTIAL) {
						int length = conn.getContentLength();
						// For a 206 the Content-Length covers only the rest, so the total adds
						// what is on disk: 3,000 on disk plus 7,000 sent gives 10,000, and an
						// unknown length stays -1.
						fileSize = length < 0 ? -1 : downloaded + length;
						out = new FileOutputStream(tmp, true);
					} else if (code == HttpURLConnection.HTTP_OK) {
						// A 200 means the whole file is coming, so the count restarts and .tmp is
						// overwritten.
						downloaded = 0;
						fileSize = conn.getContentLength();
						out = new FileOutputStream(tmp, false);
					} else if (code == 416 && downloaded > 0) {
						// The range starts at the end: the .tmp file is already complete.
						success = tmp.renameTo(file);
						return;
					} else {
						// Any other status leaves success false, so finally reports onError.
						return;
					}
					in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						// Checked before each write, so the chunk read after cancelling is dropped
						// and no callback follows.
						if (cancelled) {
							return;
						}
						out.write(buffer, 0, len);
						downloaded += len;
						// Called on this worker thread once per chunk of at most 8 KB.
						listener.onProgressChange(fileSize, downloaded);
					}
					// Closed before the rename so every byte is written out; setting it to null
					// keeps finally from closing it again.
					out.close();
					out = null;
					if (!cancelled) {
						// A failed rename also ends in onError.
						success = tmp.renameTo(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					// Runs on every exit path, including the early returns above.
					remove(this);
					// Cancelled tasks end silently; otherwise exactly one of onSuccess or onError
					// is called.
					if (!cancelled) {
						if (success) {
							listener.onSuccess(storeFilePath);
						} else {
							listener.onError();
						}
					}
				}
			}
		}
	}
}
