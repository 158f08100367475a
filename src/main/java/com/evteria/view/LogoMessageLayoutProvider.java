/*
 * Builds one logo-and-message layout on first request and returns that instance afterward; release
 * frees nothing.
 */
package com.evteria.view;

import android.content.Context;

public class LogoMessageLayoutProvider implements AdLayoutProvider {
	Context context;
	AdLayoutWithLogoMessage logoMessageLayout = null;

	@Override
	public AdLayout createLayout(Context context) {
		this.context = context;
		if (logoMessageLayout == null) {
			logoMessageLayout = new AdLayoutWithLogoMessage(context);
		}
		return logoMessageLayout;
	}

	@Override
	public void release() {
		// do nothing
	}

}
