/*
 * On a tap, slides the dialog layout out by the screen height. It asks the layout's handler to
 * close the dialog 1500 ms later, once the animation has had time to play.
 */
package com.evteria.view;

import android.view.View;

import com.evteria.animation.AnimationHelper;
import com.evteria.util.EvteRiaUtil;

class SlideButtonClickListener implements View.OnClickListener {

	final SlideDialogLayout slideDialogLayout;

	SlideButtonClickListener(SlideDialogLayout slideDialogLayout) {
		this.slideDialogLayout = slideDialogLayout;
	}

	@Override
	public void onClick(View v) {
		slideDialogLayout.startAnimation(AnimationHelper.slideOut(EvteRiaUtil.
				screenDm(slideDialogLayout.context).heightPixels));
		slideDialogLayout.handler.sendEmptyMessageDelayed(1, 1500);
	}
}
