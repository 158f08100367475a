/*
 * Sends every link the page tries to open into the dialog's getURL and returns true, so the web
 * view never loads the link on its own.
 */
package com.evteria.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewDialogClient extends WebViewClient {

	final WebViewDialogBuilder builder;

	WebViewDialogClient(WebViewDialogBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		builder.getURL(url);
		return true;
	}

}
