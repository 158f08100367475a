/*
 * Builds one picture-only layout on first request and reuses it. Release frees that layout,
 * building one first with the stored context if none exists yet.
 */
package com.evteria.view;

import android.content.Context;

public class OnlyPicLayoutProvider implements AdLayoutProvider {
	private AdLayoutWithOnlyPic onlyPicLayout = null;
	private Context context;

	@Override
	public AdLayout createLayout(Context context) {
		this.context = context;
		if (onlyPicLayout == null) {
			onlyPicLayout = new AdLayoutWithOnlyPic(context);
		}
		return onlyPicLayout;
	}

	@Override
	public void release() {
		if (onlyPicLayout == null) {
			onlyPicLayout = new AdLayoutWithOnlyPic(context);
		}
		onlyPicLayout.free();
	}

}
