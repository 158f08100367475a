/*
 * Logs each load progress value and dismisses the shared progress dialog once progress reaches 70
 * percent.
 */
package com.evteria.view;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewProgressClient extends WebChromeClient {
	final WebViewDialogBuilder builder;

	WebViewProgressClient(WebViewDialogBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Log.e("WEB", Integer.toString(newProgress));
		if (newProgress >= 70) {
			WebViewDialogBuilder.progressDialog.dismiss();
		}
	}
}
