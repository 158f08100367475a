/*
 * Runs the actual APK download for an ApkDownloader on its own thread. It checks external storage
 * and prepares the target folder and file, then downloads. Success is reported to both the
 * notification handler and the caller's handler; failure is reported to the notification handler
 * only.
 */
package com.evteria.sundry;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

class ApkDownloadTask implements Runnable {

	Message m;
	final ApkDownloader downloader;

	ApkDownloadTask(ApkDownloader downloader) {
		this.downloader = downloader;
		// One message is obtained up front and reused for whichever outcome is sent.
		m = downloader.notifyHandler.obtainMessage();
	}

	public void run() {
		m.what = 1;

		try {
			// 判断SD卡是否存在并且是否具有写权限
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				throw new Exception("no permission");
			}

			// 判断文件夹是否存在，如果不存在则创建文件夹
			if (!downloader.saveDir.exists()) {
				downloader.saveDir.mkdirs();
			}

			// 文件不存在就创建一个空文件
			if (!downloader.apkFile.exists()) {
				downloader.apkFile.createNewFile();
			}
			// 下载文件
			long downloadSize = downloader.downloadFile(downloader.url,
					downloader.apkFile);

			// A zero-byte result sends nothing to either handler.
			if (downloadSize > 0) {
				downloader.notifyHandler.sendMessage(m);

				// The caller gets message 4 carrying the package name read from the saved archive
				// (empty if it cannot be read), the file path and the source tag.
				Message message = downloader.callbackHandler.obtainMessage();
				message.what = 4;
				String packageNameStr = ApkDownloader.getApkPackageName(
						downloader.context, downloader.apkFile.getPath());
				Bundle bundle = new Bundle();
				bundle.putString("packageNameStr", packageNameStr);
				bundle.putString("filePath", downloader.apkFile.getPath());
				bundle.putString("source", downloader.source);
				message.setData(bundle);
				downloader.callbackHandler.sendMessage(message);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("test", ex.toString());
			m.what = 2;
			downloader.notifyHandler.sendMessage(m);
		}

		return;
	}
}
