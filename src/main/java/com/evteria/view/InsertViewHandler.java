/*
 * Drives the interstitial dialog. Message 1 takes a response and shows its picture stretched to
 * fill the dialog. It then starts a timer thread that sends message 3 after the response's time,
 * and message 3 dismisses the dialog.
 */
package com.evteria.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.evteria.sundry.ResponseBean;
import com.evteria.util.EvteRiaUtil;

class InsertViewHandler extends Handler {

	final InsertView insertView;

	InsertViewHandler(InsertView insertView) {
		super();
		this.insertView = insertView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Log.i("InsertView", "Handler get 1");
			insertView.responseBean = (ResponseBean) msg.getData().get("responseBean");
			// A null response is only logged; the dialog stays hidden and no timer starts.
			if (insertView.responseBean == null) {
				Log.i("InsertView", "Get null response");
				break;
			}
			insertView.imageView.setImageBitmap(EvteRiaUtil.getBitmapFromByte(insertView.responseBean
					.getPicdata()));
			insertView.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			insertView.show();
			insertView.getWindow().setContentView(insertView.imageView, insertView.layoutParams);

			// The timer uses the response's time, falling back to 5000 ms when that is not
			// positive.
			new DismissTimerThread(insertView, insertView.responseBean.getTime()).start();

			break;
		case 2:
			Log.i("View", "Handler get 2");
			return;
		case 3:
			// The check covers a dialog that was already closed before the timer fired.
			if (insertView.isShowing()) {
				insertView.dismiss();
			}
			break;
		}
	}
}
