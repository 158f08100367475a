/*
 * Dialog for a full-screen image ad that starts a ResponseRetryLoop as soon as it is created,
 * giving it a new HttpEngine and a handler bound to this dialog. An image view and full-screen
 * layout params, sized from device info, are prepared here for later use. The back key is
 * swallowed, so back cannot dismiss the dialog.
 */
package com.evteria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evteria.device.DeviceInfo;
import com.evteria.sundry.HttpEngine;
import com.evteria.sundry.ResponseBean;
import com.evteria.sundry.ResponseRetryLoop;

public class InsertView extends AlertDialog {
	private HttpEngine httpEngine;
	ResponseBean responseBean;
	ImageView imageView;
	RelativeLayout.LayoutParams layoutParams;
	private ResponseRetryLoop responseRetryLoop;
	Handler handler;

	public InsertView(Context context) {
		super(context);
		httpEngine=new HttpEngine(context);
		imageView=new ImageView(context);
		DeviceInfo device=new DeviceInfo(context);
		// Screen sizes come from device info as strings; non-numeric values make parseInt throw
		// here.
		layoutParams=new RelativeLayout.LayoutParams(Integer.parseInt(device.getScreenWidth()), Integer.parseInt(device.getScreenHeight()));
		handler=new InsertViewHandler(this);
		responseRetryLoop=new ResponseRetryLoop(httpEngine, handler);
		// The loop starts in the constructor, so each new InsertView starts a loop of its own.
		responseRetryLoop.start();
	}

	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes both press and release of back, so the dialog never sees it;
		// every other key is passed on as usual.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	

}
