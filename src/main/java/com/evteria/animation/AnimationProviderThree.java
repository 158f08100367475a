/*
 * Each call builds a new pair: a 500 ms fade from clear to opaque for entering and the reverse for
 * leaving, with the pivot fields left unset.
 */
package com.evteria.animation;

import android.view.animation.AlphaAnimation;

/**
 * A plain cross fade.
 */
public class AnimationProviderThree implements AnimationProvider {
	@Override
	public AnimationBase createAnimation() {
		AnimationBase animations = new AnimationBase();
		animations.enterAnimation = new AlphaAnimation(0.0F, 1.0F);
		animations.enterAnimation.setDuration(500L);
		animations.exitAnimation = new AlphaAnimation(1.0F, 0.0F);
		animations.exitAnimation.setDuration(500L);
		return animations;
	}
}
