/*
 * Tweens one float from a start value to an end value over a time window, with a choice of easing
 * curves, optional looping and listener callbacks. Each instance adds itself to the
 * AnimationManager singleton when built, and the manager drives it by calling updateTime with the
 * time passed since the last call. updateTime adds that delta to the elapsed total and fills
 * currentValue while the total is inside [startTime, endTime). At the end it either snaps to
 * toValue and stops or, when looped, restarts the window after the loop delay. Listeners hear
 * start, pause, unpause, update and end events synchronously from these methods.
 */
package com.jalsario.planets.animation;

import java.util.Vector;

@SuppressWarnings("unused")
public class Animation {
    /**
     * Listeners in the order added; each notify method calls them all in that order on the
     * caller's thread.
     */
    private Vector<AnimationListener> animationListeners = new Vector<AnimationListener>();
    /**
     * Starts at -1 and stays there until an update inside the window or endAnimation sets it.
     */
    private float currentValue = -1.0f;
    private float durationTime = -1.0f;
    /**
     * Running total of the deltas passed to updateTime, compared against startTime and endTime;
     * reset sets it back to 0.
     */
    private float ellapsedTime = 0.0f;
    private float endTime = -1.0f;
    private float fromValue = -1.0f;
    /**
     * Kept equal to toValue minus fromValue by both value setters and by reverse.
     */
    private float interpDistance = -1.0f;
    private InterpolationType interpolationType = InterpolationType.ELinear;
    private float loopDelayTime = -1.0f;
    private float startTime = -1.0f;
    private float toValue = -1.0f;
    private boolean animationRunning = false;
    private boolean ended = false;
    private boolean loopedAnimation = false;
    private boolean paused = false;
    private boolean reverse = false;
    private boolean reverseOnLoop = false;

    /**
     * The setters run in this order so setEndTime sees the start time already set and can compute
     * the duration. The new instance joins the manager at once, so it receives updates but only
     * advances once started or if looped.
     */
    public Animation(float fromVal, float toVal, float animStartTime, float animEndTime, InterpolationType interpType,
            boolean loopAnimation, float delayTime, boolean reverseOnEachLoop) {
        setFromValue(fromVal);
        setToValue(toVal);
        setStartTime(animStartTime);
        setEndTime(animEndTime);
        setLoopAnimation(loopAnimation, delayTime);
        setInterpolationType(interpType);
        setReverseOnLoop(reverseOnEachLoop);
        AnimationManager.getInstance().addAnimation(this);
    }

    /**
     * All-zero times give an empty window [0, 0), so updateTime never reaches the division by the
     * zero duration.
     */
    protected Animation() {
        this(0.0f, 0.0f, 0.0f, 0.0f, InterpolationType.ELinear, false, 0.0f, false);
    }

    public Animation(float fromVal, float toVal, float animStartTime, float animEndTime, InterpolationType interpType) {
        this(fromVal, toVal, animStartTime, animEndTime, interpType, false, 0.0f, false);
    }

    /**
     * Sets ended before calling listeners; updateTime skips both of its blocks while it is true,
     * until reset or the loop branch clears it.
     */
    private void notifyAnimationEnded() {
        ended = true;
        for (int i = 0; i < this.animationListeners.size(); i++) {
            AnimationListener listener = this.animationListeners.get(i);
            listener.AnimationEnded(this);
        }
    }

    private void notifyAnimationPaused() {
        for (int i = 0; i < this.animationListeners.size(); i++) {
            AnimationListener listener = this.animationListeners.get(i);
            listener.AnimationPaused(this);
        }
    }

    private void notifyAnimationStarted() {
        for (int i = 0; i < this.animationListeners.size(); i++) {
            AnimationListener listener = this.animationListeners.get(i);
            listener.AnimationStarted(this);
        }
    }

    private void notifyAnimationUnPaused() {
        for (int i = 0; i < this.animationListeners.size(); i++) {
            AnimationListener listener = this.animationListeners.get(i);
            listener.AnimationUnPaused(this);
        }
    }

    private void notifyAnimationUpdated() {
        for (int i = 0; i < this.animationListeners.size(); i++) {
            AnimationListener listener = this.animationListeners.get(i);
            listener.AnimationUpdated(this);
        }
    }

    /**
     * Eases in by squaring the fraction: 0.5 becomes 0.25, so going from 0 to 10 gives 2.5.
     */
    public float accelerationInterpolation(float startingValue, float finishValue, float percentageComplete) {
        percentageComplete = percentageComplete * percentageComplete;
        return linearInterpolation(startingValue, finishValue, percentageComplete);
    }

    /**
     * Compares by identity and returns false without adding when the same listener is already
     * present.
     */
    public boolean addAnimationListener(AnimationListener listener) {
        for (int i = 0; i < this.animationListeners.size(); i++) {
            if (this.animationListeners.get(i) == listener) {
                return false;
            }
        }
        this.animationListeners.add(listener);
        return true;
    }

    void calculateDistance() {
        this.interpDistance = this.toValue - this.fromValue;
    }

    void calculateDuration() {
        // Skips while either end still holds -1, so the duration is only computed once both ends
        // are set.
        if ((this.endTime != -1.0f) && (this.startTime != -1.0f)) {
            this.durationTime = (this.endTime - this.startTime);
        }
    }

    public float cosineInterpolation(float startingValue, float finishValue, float percentageComplete) {
        // Maps the fraction through half a cosine wave: 0 gives 0, 0.5 gives 0.5 and 1 gives 1,
        // moving slowly near both ends.
        percentageComplete = 0.5f + (float) ((-Math.cos(3.141592653589793 * percentageComplete)) / 2.0);
        return linearInterpolation(startingValue, finishValue, percentageComplete);
    }

    public float decelerationInterpolation(float startingValue, float finishValue, float percentageComplete) {
        // Eases out: 0.5 becomes 1 - 0.25 = 0.75, so going from 0 to 10 gives 7.5.
        percentageComplete = 1.0f - ((1.0f - percentageComplete) * (1.0f - percentageComplete));
        return linearInterpolation(startingValue, finishValue, percentageComplete);
    }

    public void destroyAnimation() {
        AnimationManager.getInstance().removeAnimation(this);
    }

    /**
     * Listeners are told before running is cleared, so isAnimationRunning still returns true
     * inside their AnimationEnded, and currentValue is set to toValue only after they return.
     */
    public void endAnimation() {
        notifyAnimationEnded();
        this.currentValue = this.toValue;
        this.animationRunning = false;
    }

    public float getCurrentValue() {
        return this.currentValue;
    }

    float getDuration() {
        return this.durationTime;
    }

    float getEndTime() {
        return this.endTime;
    }

    float getStartTime() {
        return this.startTime;
    }

    public boolean isAnimationRunning() {
        return this.animationRunning;
    }

    public float linearInterpolation(float startingValue, float finishValue, float percentageComplete) {
        return startingValue + (finishValue - startingValue) * percentageComplete;
    }

    public void pauseAnimation() {
        notifyAnimationPaused();
        this.paused = true;
    }

    /**
     * Vector.remove matches with equals, drops the first match and returns whether one was found.
     */
    public boolean removeAnimationListener(AnimationListener listener) {
        return this.animationListeners.remove(listener);
    }

    /**
     * Clears only the elapsed time and the ended flag; start and end times, values and running
     * state stay as they are.
     */
    public void reset() {
        this.ellapsedTime = 0.0f;
        this.ended = false;
    }

    /**
     * Swaps the two ends so the next pass runs backwards; calling it twice restores the original
     * direction.
     */
    public void reverse() {
        this.reverse = !this.reverse;
        float tempVal = this.toValue;
        this.toValue = this.fromValue;
        this.fromValue = tempVal;
        calculateDistance();
    }

    void setDuration(float duration) {
        this.durationTime = duration;
    }

    void setEndTime(float endTime) {
        this.endTime = endTime;
        calculateDuration();
    }

    void setFromValue(float val) {
        this.fromValue = val;
        calculateDistance();
    }

    void setInterpolationType(InterpolationType interpType) {
        this.interpolationType = interpType;
    }

    void setLoopAnimation(boolean looped, float delay) {
        this.loopedAnimation = looped;
        this.loopDelayTime = delay;
    }

    void setReverseOnLoop(boolean reverse) {
        this.reverseOnLoop = reverse;
    }

    void setStartTime(float startTime) {
        this.startTime = startTime;
        calculateDuration();
    }

    void setToValue(float val) {
        this.toValue = val;
        calculateDistance();
    }

    /**
     * Smooth step 3t^2 - 2t^3: 0.5 gives 0.25 * 2 = 0.5, with zero slope at 0 and 1.
     */
    public float smoothStepInterpolation(float startingValue, float finishValue, float percentageComplete) {
        percentageComplete = percentageComplete * percentageComplete * (3.0f - 2.0f * percentageComplete);
        return linearInterpolation(startingValue, finishValue, percentageComplete);
    }

    public void startAnimation() {
        notifyAnimationStarted();
        this.animationRunning = true;
    }

    /**
     * Unlike endAnimation, this leaves currentValue where the last update put it.
     */
    public void stopAnimation() {
        notifyAnimationEnded();
        this.animationRunning = false;
    }

    public void unPauseAnimation() {
        notifyAnimationUnPaused();
        this.paused = false;
    }

    /**
     * currentTime is a delta, not a clock: it is added to ellapsedTime. A looped animation
     * advances even before startAnimation, but its end handling below also needs running.
     */
    public void updateTime(float currentTime) {
        if ((!this.animationRunning) && (!this.loopedAnimation)) {
            return;
        }
        if (this.paused) {
            return;
        }
        this.ellapsedTime += currentTime;
        if ((!this.ended) && (this.ellapsedTime >= this.startTime) && (this.ellapsedTime < this.endTime)) {
            // Example: start 1, end 3 and a total of 2 give (2 - 1) / 2 = 0.5; linear
            // interpolation from 0 to 10 then yields 5.
            float percentComplete = (this.ellapsedTime - this.startTime) / this.durationTime;
            if (this.interpolationType == InterpolationType.ELinear) {
                this.currentValue = linearInterpolation(this.fromValue, this.toValue, percentComplete);
            } else if (this.interpolationType == InterpolationType.EAccelerate) {
                this.currentValue = accelerationInterpolation(this.fromValue, this.toValue, percentComplete);
            } else if (this.interpolationType == InterpolationType.EDeccelerate) {
                this.currentValue = decelerationInterpolation(this.fromValue, this.toValue, percentComplete);
            } else if (this.interpolationType == InterpolationType.ECosine) {
                this.currentValue = cosineInterpolation(this.fromValue, this.toValue, percentComplete);
            } else if (this.interpolationType == InterpolationType.ESmoothStep) {
                this.currentValue = smoothStepInterpolation(this.fromValue, this.toValue, percentComplete);
            }
            notifyAnimationUpdated();
        }
        // Only reached while running; a looped animation that was never started still accumulates
        // time but never ends or restarts.
        if ((!this.ended) && (this.ellapsedTime >= this.endTime) && (this.animationRunning)) {
            this.currentValue = this.toValue;
            notifyAnimationUpdated();
            // Ended is reported and then cleared, so until the loop delay has passed each update
            // repeats this block and resends the update and end notices.
            if (this.loopedAnimation) {
                notifyAnimationEnded();
                this.ended = false;
                // Example: end 3 and delay 0.5 with a total of 3.6 exceed the end by 0.6 > 0.5, so
                // the loop restarts; at a total of 3.4 it keeps waiting.
                if (this.ellapsedTime - this.endTime > this.loopDelayTime) {
                    // The new window starts at the current elapsed time, counted again from
                    // zero, and keeps the same duration.
                    reset();
                    this.startTime = this.ellapsedTime;
                    this.endTime = (this.startTime + this.durationTime);
                    // With reverseOnLoop set, each new pass plays back the way the last one came.
                    if (this.reverseOnLoop) {
                        reverse();
                    }
                    startAnimation();
                }
            } else {
                endAnimation();
            }
        }
    }
}
