package com.evteria.animation;

/**
 * The fade and scale animations pivoted on the origin.
 */
public class AnimationProviderOne implements AnimationProvider {
	@Override
	public AnimationBase createAnimation() {
		// AdAnimations takes the pivot; (0, 0) is the top-left corner.
		return new AdAnimations(0, 0);
	}
}
