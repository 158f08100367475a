package com.evteria.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide dialog rises from the bottom of the screen and falls back down; both finish within the
 * 1500 ms after which the dialog is dismissed.
 */
public class AnimationHelper {
	/**
	 * Starts height pixels below its place and ends in place.
	 */
	public static Animation getSlideAnimation(int height) {
		return slide(height, 0);
	}

	public static Animation slideOut(int height) {
		return slide(0, height);
	}

	/**
	 * Moves vertically only, for 1000 ms, and keeps the end position, so a slid-out view stays out
	 * of sight.
	 */
	private static Animation slide(int fromY, int toY) {
		Animation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(1000L);
		animation.setFillAfter(true);
		return animation;
	}
}
