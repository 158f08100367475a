/*
 * Stand-in for the AdSense for Mobile SDK's listener interface (no package registry serves the
 * SDK): the four events GoogleAdView reports.
 */
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();

	void onAdFetchFailure();
}
