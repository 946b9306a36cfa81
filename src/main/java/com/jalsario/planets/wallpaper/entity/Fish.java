/*
 * Fish is a 3D model instance moved by a chain of animations. The constructor builds one move, one
 * rotate and one U-turn animation bound to this fish and asks AnimationFactory for the first one.
 * Each time an animation finishes, animationEnded asks the factory again and rescales the playback
 * speed of animationController. update copies a per-frame transform into the model and takes the
 * speed from the matrix's M33 cell.
 */
package com.jalsario.planets.wallpaper.entity;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.model.MyFishData;
import com.jalsario.planets.wallpaper.animation.AnimationFactory;
import com.jalsario.planets.wallpaper.animation.IAnimation;
import com.jalsario.planets.wallpaper.animation.MoveAnimation;
import com.jalsario.planets.wallpaper.animation.RotateAnimation;
import com.jalsario.planets.wallpaper.animation.UTurnAnimation;

public class Fish extends ModelInstance {
    public AnimationController animationController;
    public IAnimation currentAnimation;
    public float currentAngle;
    public boolean isFishFacingRight;
    public FishState currentState;
    public float speed;
    public MyFishData fishData;
    public MoveAnimation moveAnimation;
    public RotateAnimation rotateAnimation;
    public UTurnAnimation uTurnAnimation;
    public IAnimation[] animationReusedObjects = new IAnimation[]{moveAnimation, rotateAnimation};

    public Fish(Model model, MyFishData data) {
        super(model);
        isFishFacingRight = true;
        fishData = data;
        moveAnimation = new MoveAnimation(this);
        rotateAnimation = new RotateAnimation(this);
        uTurnAnimation = new UTurnAnimation(this);
        AnimationFactory.createAndSetNewAnimation(this);
    }

    /**
     * This writes to the caller's array: with M33 at 2 and a linear ratio of 0.5, playback speed
     * becomes 1 and the array is left with M33 at 1. animationController.current must be non-null
     * before this or animationEnded runs.
     */
    public void update(float[] moveVector) {
        // the M33 cell carries the current speed; restore it before applying the transform
        animationController.current.speed = moveVector[Matrix4.M33] * fishData.getLinearMovementRatio();
        moveVector[Matrix4.M33] = 1.0f;
        this.transform.set(moveVector);
    }

    public void animationEnded() {
        AnimationFactory.createAndSetNewAnimation(this);

        // The speed depends on the type that currentAnimation holds after the factory call, and
        // each type is scaled by its own ratio from fishData. Any other type leaves the previous
        // speed unchanged.
        if (currentAnimation instanceof MoveAnimation) {
            animationController.current.speed = ((MoveAnimation) currentAnimation).maxSpeed * fishData.getLinearMovementRatio();
        }
        if (currentAnimation instanceof RotateAnimation) {
            animationController.current.speed = ((RotateAnimation) currentAnimation).turnSpeed * fishData.getAngleMovementRatio();
        }
        if (currentAnimation instanceof UTurnAnimation) {
            animationController.current.speed = ((UTurnAnimation) currentAnimation).turnSpeed * fishData.getuTurnMovementRatio();
        }
    }

    public enum FishState {
        MOVING, U_TURN, CHANGE_ANGLE, Z_TURN, Z_MOVING, JUST_CREATED, NEED_U_TURN
    }
}
