package com.evteria.animation;

import android.view.animation.Animation;

/**
 * The pair of animations a banner plays when an ad comes in and goes out.
 */
public class AnimationBase {
	/**
	 * Pivot coordinates kept for subclasses; nothing in this class reads them.
	 */
	protected int pivotX;
	protected int pivotY;
	public Animation enterAnimation;
	public Animation exitAnimation;
}
