/*
 * Opens the phone dialer with the ad's website field as the number and reports a click. It does
 * nothing until a response has arrived.
 */
package com.evteria.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener implements View.OnClickListener {
	final AdView adView;

	DialClickListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		if (AdView.responseBean != null) {
			Uri uri = Uri.parse("tel:" + AdView.responseBean.getWebsite());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			adView.context.startActivity(intent);
			AdView.httpEngine.reportClick();
		}
	}
}
