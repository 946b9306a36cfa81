/*
 * Extends libGDX animation playback so that the current animation's speed is drawn again after
 * random stretches of time. The mode is set at construction: newInterval -1 means plain playback,
 * and 0 means a new interval and speed are due.
 */
package com.valvania.util;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.model.MyModelInfo;

public class CustomAnimationController extends AnimationController {
    private final String TAG = getClass().getName();

    private float newInterval = -1f;
    private float newRotationSpeed = -1f;
    private float elapsedTime = 0f;
    private ModelInstance modelInstance;

    private float minIntervalLength;
    private float maxIntervalLength;
    private float diffIntervalLength;

    private float minAnimationSpeed;
    private float maxAnimationSpeed;
    private float diffAnimationSpeed;

    public CustomAnimationController(ModelInstance target) {
        super(target);
        this.modelInstance = target;

        // No params are set yet, so minIntervalLength is 0 and this constructor always keeps plain
        // playback.
        if (minIntervalLength > 0) {
            newInterval = 0;
        }
    }

    public CustomAnimationController(ModelInstance target, MyModelInfo planet) {
        super(target);
        modelInstance = target;
        setAnimationParams(planet);

        // Params are read first, so a positive minimum interval turns on the randomized mode.
        if (minIntervalLength > 0) {
            newInterval = 0;
        }
    }

    @Override
    /**
     This update method adds pauses + randomness to the fishes movement
     */
    public void update(float delta) {
        if (newInterval < 0) {
            super.update(delta);

        } else {
            if (newInterval == 0) {
                // Example: interval range 2 to 5 gives diff 3, and Math.random() 0.5 yields 3.5.
                // The speed is written to the current animation, so an animation must be playing.
                newInterval = (float) (minIntervalLength + Math.random() * diffIntervalLength);
                newRotationSpeed = (float) (minAnimationSpeed + Math.random() * diffAnimationSpeed);
                current.speed = newRotationSpeed;
            } else {
                elapsedTime += delta;
            }

            // Resetting newInterval to 0 makes the next frame draw new values; the frame that
            // draws adds no time.
            if (elapsedTime >= newInterval) {
                elapsedTime = 0;
                newInterval = 0;

            }
            super.update(delta);
        }
    }

    /**
     * Caches the ranges; calling this after construction does not change the mode.
     */
    public void setAnimationParams(MyModelInfo planet) {
        minAnimationSpeed = planet.getMinAnimationSpeed();
        maxAnimationSpeed = planet.getMaxAnimationSpeed();
        diffAnimationSpeed = maxAnimationSpeed - minAnimationSpeed;

        minIntervalLength = planet.getMinIntervalLength();
        maxIntervalLength = planet.getMaxIntervalLength();
        diffIntervalLength = maxIntervalLength - minIntervalLength;
    }
}
