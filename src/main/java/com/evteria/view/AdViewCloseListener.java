/*
 * Handles a tap on the ad's close control by reporting a click, then calling AdView.setVisable
 * with 0 for the ad's context.
 */
package com.evteria.view;

import android.view.View;

class AdViewCloseListener implements View.OnClickListener {
	final AdView adView;

	AdViewCloseListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		AdView.httpEngine.reportClick();

		AdView.setVisable(0, adView.context);

	}
}
