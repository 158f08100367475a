/*
 * Handles the slide ad view's messages. Message 1 stores the received ad list, wires the entry
 * image to open the slide dialog, and makes the image visible. Message 2 only makes the image
 * visible again.
 */
package com.evteria.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SlideAdViewHandler extends Handler {
	final SlideAdView slideAdView;

	SlideAdViewHandler(SlideAdView slideAdView) {
		super();
		this.slideAdView = slideAdView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.slideAdView.adList = msg.getData().getParcelableArrayList(
					"beanList");
			this.slideAdView.imageView.setOnClickListener(new SlideAdClickListener(this));
			this.slideAdView.imageView.setVisibility(View.VISIBLE);

			break;
		case 2:
			this.slideAdView.imageView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
