/*
 * Builds one image-download layout on first request and returns that same instance afterward.
 * Because release does nothing, the layout lives as long as the provider.
 */
package com.evteria.view;

import android.content.Context;

public class ImageDownloadLayoutProvider implements AdLayoutProvider {
	private AdLayoutWithImageDownload imageDownloadLayout;
	Context context;

	@Override
	public AdLayout createLayout(Context context) {
		this.context = context;
		if (imageDownloadLayout == null) {
			imageDownloadLayout = new AdLayoutWithImageDownload(context);
		}
		return imageDownloadLayout;
	}

	@Override
	public void release() {
		// do nothing
	}

}
