/*
 * Receives the five lifecycle events an Animation sends to each registered listener, each call
 * carrying that animation.
 */
package com.jalsario.planets.animation;

public interface AnimationListener {
	public void AnimationEnded(Animation animation);

	public void AnimationPaused(Animation animation);

	public void AnimationStarted(Animation animation);

	public void AnimationUnPaused(Animation animation);

	public void AnimationUpdated(Animation animation);
}
