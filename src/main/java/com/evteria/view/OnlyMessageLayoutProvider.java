/*
 * Builds one message-only layout on first request and returns that instance afterward; release
 * frees nothing.
 */
package com.evteria.view;

import android.content.Context;

public class OnlyMessageLayoutProvider implements AdLayoutProvider {
	Context context;
	AdLayoutWithOnlyMessage onlyMessageLayout = null;

	@Override
	public AdLayout createLayout(Context context) {
		this.context = context;
		if (onlyMessageLayout == null) {
			onlyMessageLayout = new AdLayoutWithOnlyMessage(context);
		}
		return onlyMessageLayout;
	}

	@Override
	public void release() {
		// do nothing
	}

}
