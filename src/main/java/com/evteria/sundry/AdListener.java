package com.evteria.sundry;

/**
 * Told whether each banner fetch ended in a shown ad or in a failure.
 */
public interface AdListener {
	public void onReceiveAd();

	/**
	 * Also called when the server cannot be reached at all.
	 */
	public void onFailedToReceiveAd();
}
