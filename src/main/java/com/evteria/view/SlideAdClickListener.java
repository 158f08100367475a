/*
 * On a tap, hides the slide ad's entry image and builds a slide dialog from the view's context, ad
 * list and handler.
 */
package com.evteria.view;

import android.view.View;

class SlideAdClickListener implements View.OnClickListener {

	final SlideAdViewHandler handler;

	SlideAdClickListener(SlideAdViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.slideAdView.imageView.setVisibility(View.GONE);
		new SlideDialogBuilder(handler.slideAdView.context,
				handler.slideAdView.adList, handler.slideAdView.handler);
	}

}
