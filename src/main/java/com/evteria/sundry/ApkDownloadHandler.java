/*
 * Turns download results into the status-bar notification of an ApkDownloader. Message 1 posts a
 * completion notice that opens the package installer for the saved file; message 2 posts a failure
 * notice.
 */
package com.evteria.sundry;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class ApkDownloadHandler extends Handler {

	final ApkDownloader downLoader;

	ApkDownloadHandler(ApkDownloader downLoader) {
		this.downLoader = downLoader;
	}

	public void handleMessage(Message m) {
		switch (m.what) {
		// 下载文件的状态
		// 下载完
		case 1:
			Uri uri = Uri.fromFile(downLoader.apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);

			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			// The install intent replaces the earlier pending intent, so tapping the notice opens
			// the installer for the downloaded file.
			downLoader.pendingIntent = PendingIntent.getActivity(
					downLoader.context, 0, installIntent, 0);

			downLoader.notification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
			downLoader.notification.setLatestEventInfo(downLoader.context,
					downLoader.fileName, "下载完成,点击安装。",
					downLoader.pendingIntent);
			// Id 0 is shared with the progress notice, so this replaces it rather than adding a
			// second one.
			downLoader.notificationManager.notify(0, downLoader.notification);
			break;
		// 下载失败
		case 2:
			downLoader.notification.setLatestEventInfo(downLoader.context,
					downLoader.fileName, "下载失败。", downLoader.pendingIntent);
			downLoader.notificationManager.notify(0, downLoader.notification);
			break;
		default:
			break;
		}
	}
}
