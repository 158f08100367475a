/*
 * Stand-in for the AdSense for Mobile SDK's GoogleAdView, which no package registry serves. It
 * fetches nothing: showAds tells the listener that a fetch started and finished and shows a
 * plain label in place of an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GoogleAdView extends TextView {
	private AdViewListener listener;
	private AdSenseSpec spec;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public AdSenseSpec getAdSenseSpec() {
		return spec;
	}

	public void showAds(AdSenseSpec spec) {
		this.spec = spec;
		if (listener != null)
			listener.onStartFetchAd();
		setText("AdSense stand-in: " + spec.getAppName());
		if (listener != null)
			listener.onFinishFetchAd();
	}
}
