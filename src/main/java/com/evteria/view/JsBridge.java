/*
 * Registered on the web view as a script bridge; it keeps its dialog and declares no methods.
 */
package com.evteria.view;

class JsBridge {

	final WebViewDialogBuilder builder;

	JsBridge(WebViewDialogBuilder builder) {
		super();
		this.builder = builder;
	}

}
