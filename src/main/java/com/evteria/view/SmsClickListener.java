/*
 * Splits the ad's website field at its first '&' and passes the two parts to sendSMSBySystem, then
 * reports a click. For example, "12345&hi" gives "12345" and "hi". Without an '&' the substring
 * call throws.
 */
package com.evteria.view;

import android.view.View;

class SmsClickListener implements View.OnClickListener {
	final AdView adView;

	SmsClickListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		int indexStart = AdView.responseBean.getWebsite().indexOf("&");
		adView.sendSMSBySystem(AdView.responseBean.getWebsite().substring(0, indexStart), AdView.responseBean.getWebsite().substring(indexStart + 1, AdView.responseBean.getWebsite().length()));
		AdView.httpEngine.reportClick();
	}
}
