/*
 * Downloads an APK from a URL into the app's APK folder and keeps a status-bar notification in
 * step. run sets up the file paths, the notification and the pending intent, then hands the work
 * to an ApkDownloadTask on a second thread. That task calls downloadFile, which writes the body
 * and updates the percent shown, and ApkDownloadHandler then posts the final notice. Fields are
 * package-visible because the task and the handler read and write them directly.
 */
package com.evteria.sundry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.evteria.util.StoragePaths;
import com.jaltatix.appremover.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader extends Thread {

	Handler callbackHandler;

	String url;//应用安卓下载地址
	String fileName;

	File saveDir = null;
	File apkFile = null;

	Context context;

	NotificationManager notificationManager = null;
	Notification notification = null;
	private Intent intent = new Intent();
	PendingIntent pendingIntent = null;
	String source;

	/**
	 * Bound to the looper of the thread that constructs the downloader.
	 */
	Handler notifyHandler = new ApkDownloadHandler(this);

	/**
	 * 构造函数
	 * @param callbackHandler
	 * @param context
	 * @param url
	 * @param source
	 */
	public ApkDownloader(Handler callbackHandler, Context context, String url,
			String source) {
		// The file name is the last non-empty path segment of the URL: a URL ending in /app.apk
		// gives app.apk. String.split drops trailing empty parts, so a URL ending in /dir/ gives
		// dir.
		this.callbackHandler = callbackHandler;
		this.url = url;
		String[] s = this.url.split("/");
		fileName = s[s.length - 1];
		this.context = context;
		this.source = source;
	}

	//获取app包名
	public static String getApkPackageName(Context context, String path) {
		// Reads the package name from an APK file on disk, returning an empty string when the
		// archive cannot be parsed.
		PackageInfo packageInfo;
		packageInfo = context.getPackageManager().getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			return applicationInfo.packageName;
		} else {
			return "";
		}

	}
	
	//下载文件
	/**
	 * @param downloadUrl
	 * @param saveFile
	 * @return
	 * @throws Exception
	 * long
	 */
	public long downloadFile(String downloadUrl, File saveFile)
			throws Exception {
		// 已经下载的长度
		long downloadedLength = 0;
		// Streams the URL into saveFile, overwriting it, and returns the number of bytes written.
		// A 404 status throws, and the connection and streams are closed even on failure. The
		// notification and notificationManager fields must already be set by run.
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream fos = null;
		int counter = 0;
		try {
			connection = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 已有下载长度时设置续传范围
			if (downloadedLength > 0) {
				connection.setRequestProperty("RANGE", "bytes="
						+ downloadedLength + "-");
			}
			// 设置超时时间
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// 取得文件长度
			int contentLength = connection.getContentLength();
			if (connection.getResponseCode() == 404)
				throw new Exception("fail!");
			input = connection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			// 定义byte数组，做缓冲用
			byte[] buffer = new byte[1024 * 4];
			// Reading stops at the first read that returns zero or less.
			while (true) {

				// 每次最多读取4096个byte，返回接收到的数
				int len = input.read(buffer);
				if (len <= 0) {
					break;
				}
				fos.write(buffer, 0, len);
				downloadedLength += len;
				// The progress notice is refreshed on the first chunk, then only once the percent
				// passes counter plus 10, and counter grows by 10 each time. Example: after the
				// first chunk, counter is 10; at 15% nothing happens; at 21% the notice shows 21%
				// and counter becomes 20.
				if (counter != 0) {
					int i = (int) (downloadedLength * 100 / contentLength);
					if (i - 10 <= counter) {
						continue;
					}
				}

				counter += 10;
				notification
						.setLatestEventInfo(
								context,
								"正在下载",
								(int) (downloadedLength * 100 / contentLength) + "%",
								pendingIntent);
				notificationManager.notify(0, notification);

			}
		} finally {
			if (connection != null)
				connection.disconnect();

			if (input != null) {
				input.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return downloadedLength;
	}

	/**
	 * 下载app
	 */
	@Override
	public void run() {
		Log.i("Test", "DownloadThread run");

		// This setup must finish before the task starts, since the task and downloadFile use these
		// fields.
		saveDir = new File(StoragePaths.apkDir);
		apkFile = new File(StoragePaths.apkDir + fileName);

		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Log.i("Test", "updatePendingIntent end");

		notification.icon = R.drawable.back;// 更改图标
		notification.tickerText = "开始下载";
		notification.setLatestEventInfo(context, fileName, "0%", pendingIntent);
		notificationManager.notify(0, notification);

		// The download runs on a further thread, so run returns as soon as that thread is started.
		Thread newThread = new Thread(new ApkDownloadTask(this));
		newThread.start();

	}

}
