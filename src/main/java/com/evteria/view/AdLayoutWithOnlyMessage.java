/*
 * The constructor builds one white 15 sp text view that fills the layout; each ad given later sets
 * its text and a dark grey background.
 */
package com.evteria.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.sundry.ResponseBean;

/**
 * Banner showing the ad's message alone, centred.
 */
public class AdLayoutWithOnlyMessage extends AdLayout {
	private TextView messageView;

	public AdLayoutWithOnlyMessage(Context context) {
		super(context);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(15);
		messageView.setTextColor(Color.WHITE);
		addView(messageView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	/**
	 * There is nothing to release, since the layout holds only its text view.
	 */
	@Override
	public void free() {

	}

	@Override
	public void setResponseBean(ResponseBean responseBean) {
		super.responseBean = responseBean;
		setBackgroundColor(Color.DKGRAY);
		// responseBean must not be null here.
		messageView.setText(responseBean.getMessage());
	}
}
