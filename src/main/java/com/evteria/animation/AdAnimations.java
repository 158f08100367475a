/*
 * Builds the two view animations for an ad: an entrance that fades from 20% to full opacity, and
 * an exit that fades back to 20% while growing to 110% about a pivot point. Both wait 300 ms and
 * then run for 650 ms. The constructor stores the pivot in inherited fields and then builds both
 * animations into inherited fields.
 */
package com.evteria.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AdAnimations extends AnimationBase {

	/**
	 * The pivot must be stored before the exit animation is built, because the scale step reads
	 * pivotX and pivotY when it is created.
	 */
	public AdAnimations(int pivotX, int pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.enterAnimation = createFadeInAnimation();
		this.exitAnimation = createFadeOutAnimation();
	}

	private Animation createFadeInAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		// Fill-after keeps the view at full opacity once the fade ends instead of snapping back to
		// 20%.
		animationSet.setFillAfter(true);

		AlphaAnimation alpha = new AlphaAnimation(0.2F, 1.0F);
		// The fade starts at 300 ms and ends at 300 + 650 = 950 ms.
		alpha.setStartOffset(300L);
		alpha.setDuration(650L);
		animationSet.addAnimation(alpha);

		return animationSet;
	}

	/**
	 * Fades to 20% while growing to 110% about the stored pivot, in the 300 ms to 950 ms window.
	 */
	private Animation createFadeOutAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);

		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.2F);
		alpha.setStartOffset(300L);
		alpha.setDuration(650L);
		animationSet.addAnimation(alpha);

		ScaleAnimation scale = new ScaleAnimation(1, 1.1f, 1, 1.1f, pivotX,
				pivotY);
		scale.setStartOffset(300L);
		scale.setDuration(650L);
		animationSet.addAnimation(scale);

		return animationSet;
	}
}
