/*
 * Builds the horizontal slide used for the logo banner's message.
 */
package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	/**
	 * The logo banner's message slides in from the right.
	 */
	public static Animation createAnimation() {
		// Starts one full own width to the right and ends at rest; the vertical offset stays zero
		// throughout.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		animation.setDuration(800L);
		return animation;
	}
}
