package com.jalsario.planets.animation;

/**
 * How an Animation moves from its start value to its end value.
 */
public enum InterpolationType {
    /**
     * AnimationTest checks each curve's value at one fixed point in time.
     */
    ELinear, EAccelerate, EDeccelerate, ECosine, ESmoothStep
}
