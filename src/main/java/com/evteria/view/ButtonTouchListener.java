/*
 * Swaps the slide dialog's button to its pressed image on any touch, returning false so the click
 * listener still fires.
 */
package com.evteria.view;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
	final SlideDialogLayout slideDialogLayout;

	ButtonTouchListener(SlideDialogLayout slideDialogLayout) {
		this.slideDialogLayout = slideDialogLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		slideDialogLayout.buttonView.setImageDrawable(slideDialogLayout.onTouchButton());
		return false;
	}
}
