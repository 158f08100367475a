package com.evteria.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewDialogClient extends WebViewClient {

	final WebViewDialogBuilder builder1;

	WebViewDialogClient(WebViewDialogBuilder builder) {
		super();
		this.builder1 = builder;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		builder1.getURL(url);
		return true;
	}

}
