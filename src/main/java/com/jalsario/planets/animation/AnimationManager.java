package com.jalsario.planets.animation;

import java.util.Vector;

/**
 * Process-wide registry of animations that advances all of them on each update call.
 */
public class AnimationManager {

	private Vector<Animation> animations = new Vector<Animation>();

	private static AnimationManager manager;

	/**
	 * Lazily created without synchronization, so first access should come from one thread.
	 */
	public static AnimationManager getInstance() {
		if (manager == null) {
			manager = new AnimationManager();
		}
		return manager;
	}

	/**
	 * Duplicates are ignored, so an animation is advanced only once per update.
	 */
	public void addAnimation(Animation animation) {
		if (!this.animations.contains(animation)) {
			this.animations.add(animation);
		}
	}

	public void clearAllAnimations() {
		this.animations.clear();
	}

	public void removeAnimation(Animation animation) {
		this.animations.remove(animation);
	}

	/**
	 * Iterates over a copy so animations removed during this pass, such as by AnimationSet, do not
	 * throw or make the next one miss its step.
	 */
	public void update(float timePassed) {
		for (Animation animation : this.animations.toArray(new Animation[0])) {
			animation.updateTime(timePassed);
		}
	}
}
