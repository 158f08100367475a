/*
 * On message 1, sent after the slide layout's slide-out, dismisses the dialog and sends message 2
 * through the builder's handler.
 */
package com.evteria.view;

import android.os.Handler;
import android.os.Message;

class SlideDialogHandler extends Handler {

	final SlideDialogBuilder dialogBuilder;

	SlideDialogHandler(SlideDialogBuilder dialogBuilder) {
		super();
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dialogBuilder.dismiss();
			dialogBuilder.handler.sendEmptyMessage(2);
			break;
		}
	}
}
