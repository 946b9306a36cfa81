/*
 * Chains animations in groups, listening to each member and starting the next group from its end
 * callback. The set's own base constructor registers it with the manager, but its base running and
 * loop flags stay false, so the inherited updateTime does nothing and the members do the work.
 * playingIndex is -1 before start and equals the group count after the last group ends.
 */
package com.jalsario.planets.animation;

import java.util.LinkedList;

/**
 * Runs groups of animations in order; each group starts once every member of the previous group
 * has ended.
 */
public class AnimationSet extends Animation implements AnimationListener {

	LinkedList<Animation[]> animations;
	int playingIndex;

	public AnimationSet() {
		this.animations = new LinkedList<Animation[]>();
		this.playingIndex = -1;
	}

	/**
	 * Removing before adding puts back members dropped at an earlier end, since addAnimation
	 * ignores duplicates, and places them last in update order.
	 */
	private void startAnimations(int index) {
		Animation[] set = this.animations.get(index);

		for (Animation anim : set) {
			anim.reset();
			AnimationManager.getInstance().removeAnimation(anim);
			AnimationManager.getInstance().addAnimation(anim);
			anim.addAnimationListener(this);
			anim.startAnimation();
		}
	}

	/**
	 * Advances once the last running member of the group ends, so a playTogether group waits for
	 * all its members.
	 */
	public void AnimationEnded(Animation animation) {
		AnimationManager.getInstance().removeAnimation(animation);
		animation.removeAnimationListener(this);
		// The ending member is skipped because Animation notifies listeners before clearing its
		// running flag.
		for (Animation member : this.animations.get(this.playingIndex)) {
			if (member != animation && member.isAnimationRunning())
				return;
		}
		this.playingIndex += 1;
		if (this.playingIndex < this.animations.size())
			startAnimations(this.playingIndex);
	}

	public void AnimationPaused(Animation animation) {
	}

	public void AnimationStarted(Animation animation) {
	}

	public void AnimationUnPaused(Animation animation) {
	}

	public void AnimationUpdated(Animation animation) {
	}

	float getStartTime() {
		return 0.0F;
	}

	public boolean isAnimationRunning() {
		return (this.playingIndex >= 0) && (this.playingIndex < this.animations.size());
	}

	public void playSequentially(Animation animation) {
		Animation[] temp = { animation };
		this.animations.add(temp);
	}

	public void playSequentially(Animation[] animationList) {
		for (int i = 0; i < animationList.length; i++) {
			playSequentially(animationList[i]);
		}
	}

	/**
	 * Keeps the caller's array itself as one group.
	 */
	public void playTogether(Animation[] animationList) {
		this.animations.add(animationList);
	}

	public void remove(Animation animation) {
	}

	public void startAnimation() {
		if (this.animations.size() == 0)
			return;

		this.playingIndex = 0;
		startAnimations(this.playingIndex);
	}
}
