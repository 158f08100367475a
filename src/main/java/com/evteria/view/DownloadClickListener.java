/*
 * Starts an APK download of the ad's website URL with source "1". It then reports a pid click when
 * an ad pid is set, and a plain click otherwise.
 */
package com.evteria.view;

import android.view.View;

import com.evteria.sundry.ApkDownloader;

class DownloadClickListener implements View.OnClickListener {
	final AdView adView;

	DownloadClickListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		new ApkDownloader(AdView.handler, adView.context, AdView.responseBean.getWebsite(), "1").start();
		if (!AdView.adPid.equals("")) {
			AdView.httpEngine.reportPidClick();
		} else {
			AdView.httpEngine.reportClick();
		}
	}
}
