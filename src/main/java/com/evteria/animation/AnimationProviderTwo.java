package com.evteria.animation;

/**
 * The fade and scale animations pivoted on the centre of the banner.
 */
public class AnimationProviderTwo implements AnimationProvider {
	private final int width;
	private final int height;

	public AnimationProviderTwo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public AnimationBase createAnimation() {
		// Integer halves: a 320 by 50 banner pivots at (160, 25), and odd sizes round down.
		return new AdAnimations(width / 2, height / 2);
	}
}
