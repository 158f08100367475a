/*
 * Supplies a fresh pair of enter and exit animations for a banner.
 */
package com.evteria.animation;

public interface AnimationProvider {
	public AnimationBase createAnimation();
}
