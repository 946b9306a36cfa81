/*
 * Chooses and starts each fish's next movement and builds endlessly repeating skew or scale tweens
 * for decals. createAndSetNewAnimation reads the fish's state, picks a U-turn, a rotation or a
 * straight move, and starts the matching animation object the fish already owns, with random
 * speeds taken from its fish data. The tween helpers register yoyo tweens with a TweenManager
 * using the NewSpriteAccessor tween-type ids. RANDOM, POSITION_PLACEHOLDER and tweenAmplitude are
 * static and shared by all calls.
 */
package com.jalsario.planets.wallpaper.animation;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.valvania.util.DecalSprite;
import com.model.MyAnimatedDecal;
import com.jalsario.planets.wallpaper.entity.Fish;

import java.util.Random;

public class AnimationFactory {
    /**
     * Swim-area bounds in world units. MoveAnimation stops a fish within BORDER_DISTANCE of
     * whichever edge it is heading toward.
     */
    public static final float BORDER_DISTANCE = 0.2f;
    public static final float TOP_LIMIT_X =  6.0f;
    public static final float BOTTOM_LIMIT_X =  -6.0f;
    public static final float TOP_LIMIT_Y =  2.0f;
    public static final float BOTTOM_LIMIT_Y =  -2.5f;

    public static final int DEFAULT_FISH_Z_INDEX = 2;
    public static final Random RANDOM = new Random( System.nanoTime() );
    private static final Vector3 POSITION_PLACEHOLDER = new Vector3();

    private float topLimitX =  6.0f;
    private float bottomLimitX =  -6.0f;
    private float topLimitY =  2.0f;
    private float bottomLimitY =  -2.5f;

    private static float tweenAmplitude;

    /**
     * Checks are tried in order: U-turn, then angle change, then move. CHANGE_ANGLE and U_TURN
     * always lead to a move, and NEED_U_TURN always leads to a U-turn. A MOVING fish gets a U-turn
     * at 0.3, an angle change at 0.35, or a retry at 0.35 by recursion, so overall about 46%
     * U-turn and 54% angle change.
     */
    public static void createAndSetNewAnimation(Fish fish ) {
        // The should* methods receive this position but decide only from the state and RANDOM.
        fish.transform.getTranslation(POSITION_PLACEHOLDER);

        if (shouldUturn(POSITION_PLACEHOLDER, fish.currentState)) {
            setupUturnAnimation(fish.uTurnAnimation, fish);
        } else if (shouldChangeAngle(POSITION_PLACEHOLDER, fish.currentState)) {
            setupRotateAnimation(fish.rotateAnimation, fish);
        } else if (shouldMove(POSITION_PLACEHOLDER, fish.currentState)) {
            setupMoveAnimation(fish.moveAnimation, fish);
        } else {
            createAndSetNewAnimation(fish);
        }
    }

    private static void setupRotateAnimation(RotateAnimation anim, Fish fish) {
        // Rotation limits are made relative to the current angle so the fish stays within
        // MIN_ANGLE..MAX_ANGLE. For example, if MAX_ANGLE were 30 and the current angle 10, the
        // largest turn would be 20.
        float maxAngle = RotateAnimation.MAX_ANGLE - fish.currentAngle;
        float minAngle = RotateAnimation.MIN_ANGLE - fish.currentAngle;

        anim.startAnimation( random(fish.fishData.getMinAngleSpeed(), fish.fishData.getMaxAngleSpeed()), random(minAngle, maxAngle));
    }

    private static void setupUturnAnimation(UTurnAnimation anim, Fish fish) {
        anim.startAnimation(  random(fish.fishData.getMinUTurnSpeed(), fish.fishData.getMaxUTurnSpeed()) );
    }

    private static void setupMoveAnimation(MoveAnimation anim, Fish fish) {
        // Run time is the integer 4 or 5. MoveAnimation compares it against summed frame deltas,
        // so it is in seconds.
        anim.startAnimation( random(fish.fishData.getMinMovementSpeed(), fish.fishData.getMaxMovementSpeed()), random(4, 5));
    }

    /**
     * Uniform in [pMin, pMax), because nextFloat never returns 1.
     */
    public static final float random(float pMin, float pMax) {
        return pMin + (pMax - pMin) * RANDOM.nextFloat();
    }

    private static boolean shouldUturn(Vector3 position, Fish.FishState state) {
        boolean uturn = false;

        // Do not U-Turn if we just changed angle or U-Turned
        if (state == Fish.FishState.CHANGE_ANGLE || state == Fish.FishState.U_TURN ) {
            uturn = false;
        } else if (state == Fish.FishState.NEED_U_TURN ) {
            uturn = true;

        } else if (RANDOM.nextFloat() < 0.3) {
            uturn = true;
        }

        return uturn;
    }

    private static boolean shouldChangeAngle( Vector3 position, Fish.FishState state) {

        // Do not change angle if we just changed angle or U-Turned

        return state != Fish.FishState.CHANGE_ANGLE && state != Fish.FishState.U_TURN &&  RANDOM.nextFloat() < 0.5;
    }

    private static boolean shouldMove(Vector3 position, Fish.FishState state ) {
        return state != Fish.FishState.MOVING;
    }

    /**
     * Inclusive at both ends. For example, random(4, 5) is 4 + nextInt(2), giving 4 or 5. If pMax
     * < pMin, the bound is not positive and nextInt throws.
     */
    public static final int random(int pMin, int pMax) {
        return pMin + RANDOM.nextInt(pMax - pMin + 1);
    }

    public static void createAndRegisterTween(TweenManager tweenManager, DecalSprite decalSprite) {
        // Amplitude is 10% of the sprite height, negated. The tween lasts 3 to 5 s per leg and
        // repeats back and forth forever with no pause.
        tweenAmplitude = -0.1f * decalSprite.sprite.getHeight();

        // skew of the top edge
        Tween.to(decalSprite.sprite, NewSpriteAccessor.SKEW_X1X2, MathUtils.random() * 2 + 3)
                .target(tweenAmplitude, tweenAmplitude)
                .ease(Sine.INOUT)
                .repeatYoyo(-1, 0)
                .start(tweenManager);
    }

    public static void createAndRegisterTweenForRays(TweenManager tweenManager, DecalSprite decalSprite) {
        // Legs last 5 to 10 s, and a random start delay under 1 s keeps several rays from moving
        // in step.
        tweenAmplitude = 0.001f * decalSprite.sprite.getHeight();

        // skew of both edges
        Tween.to(decalSprite.sprite, NewSpriteAccessor.SKEW_X3X4, MathUtils.random() * 5 + 5)
                .target(0.1f, 0.1f, 0.1f, 0.1f)
                .ease(Sine.INOUT)
                .repeatYoyo(-1, 0)
                .delay((float) Math.random())
                .start(tweenManager);
    }

    /**
     * The animation-type string selects the accessor mode, and unrecognized strings keep the
     * SKEW_X1X2 default. The target value and leg duration are each drawn at random from the
     * decal's configured ranges.
     */
    public static void createAndRegisterTweenNew(TweenManager tweenManager, Decal decal, MyAnimatedDecal myAnimatedDecal) {
        int animationType = NewSpriteAccessor.SKEW_X1X2;

        if (myAnimatedDecal.getAnimationType().equals("scale")) {
            animationType = NewSpriteAccessor.SCALE_HORIZONTAL;
        } else if (myAnimatedDecal.getAnimationType().equals("skewTop")) {
            animationType = NewSpriteAccessor.SKEW_X1X2;
        } else if (myAnimatedDecal.getAnimationType().equals("skewRight")) {
            animationType = NewSpriteAccessor.SKEW_RIGHT;
        } else if (myAnimatedDecal.getAnimationType().equals("skewLeft")) {
            animationType = NewSpriteAccessor.SKEW_LEFT;
        }

        float value = random(myAnimatedDecal.getAnimationValueFrom(), myAnimatedDecal.getAnimationValueTo());
        float duration = random(myAnimatedDecal.getDurationFrom(), myAnimatedDecal.getDurationTo());

        Tween.to(decal, animationType, duration)
                .target(value, value)
                .ease(Sine.INOUT)
                .repeatYoyo(-1, 0)
                .start(tweenManager);
    }
}
