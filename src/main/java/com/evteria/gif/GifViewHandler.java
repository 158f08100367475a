/*
 * Handler for GifView redraw messages. It applies the view's current frame either as the
 * background of a linked view or as the view's own image, and logs any exception.
 */
package com.evteria.gif;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GifViewHandler extends Handler {
	final GifView view;

	GifViewHandler(GifView view) {
		this.view = view;
	}

	public void handleMessage(Message msg) {
		try {
			if (view.backgroundView != null) {
				view.backgroundView.setBackgroundDrawable(new BitmapDrawable(
						view.currentFrame));
			} else {
				view.showCurrentFrame();
			}
		} catch (Exception ex) {
			Log.e("GifView", ex.toString());
		}

	}
}
