/*
 * Moves a fish along its facing direction with a speed profile that ramps up over the first 20% of
 * the run, holds, and ramps down over the last 50%. startAnimation makes this the fish's current
 * animation and sets its state to MOVING. Each update then advances time, moves the fish's
 * transform, and calls fish.animationEnded when time runs out or when the fish nears the border it
 * is heading toward. In the border case the state is set to NEED_U_TURN, so AnimationFactory next
 * picks a U-turn. The placeholder vectors are static and shared by all instances.
 */
package com.jalsario.planets.wallpaper.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.jalsario.planets.wallpaper.entity.Fish;

public class MoveAnimation implements IAnimation{
	private Fish fish;

	public MoveAnimation(Fish fish){
		this.fish = fish;
	}
	
	private static final Quaternion DIRECTION_PLACEHOLDER = new Quaternion();
    private static final Vector3 POSITION_PLACEHOLDER = new Vector3();
    /**
     * The x axis, rotated by the fish transform in update, gives the heading.
     */
    private static final Vector3 BASE_DIRECTION = new Vector3( 1, 0, 0 ).nor();
    private static  final Vector3 NEW_POSITION_PLACEHOLDER = new Vector3();
    private static final float ACCELERATION_TIME_PERCENTAGE = 0.2f;
    private static final float DECCELERATION_TIME_PERCENTAGE = 0.5f;
    
    private float positionDelta;
    public boolean isRunning = false;
    public float maxSpeed = 1;
    private float currentSpeed;
    private float elapsedTime;
    private float maxlRunningTime;
    private float accelerationEndTime;
    private float deccelerationBeginTime;
    
    public void startAnimation(float speed, float maxRunningTime ){
    	maxSpeed = speed;
        currentSpeed = 0;
        elapsedTime = 0;
        isRunning = true;
        maxlRunningTime = maxRunningTime;
        
        // For example, a 5 s run ends its acceleration at 1.0 s and begins deceleration at 2.5 s.
        accelerationEndTime = ACCELERATION_TIME_PERCENTAGE * maxRunningTime;
        deccelerationBeginTime = maxRunningTime - ( DECCELERATION_TIME_PERCENTAGE * maxRunningTime);
        
        fish.currentAnimation = this;
        fish.currentState = Fish.FishState.MOVING;
    }
    
    public void update(){
        if (isRunning) {

            elapsedTime += Gdx.graphics.getDeltaTime();

            // Once elapsed time passes the run time, the animation stops without moving that
            // frame.
            if (elapsedTime > maxlRunningTime) {
                isRunning = false;
                fish.animationEnded();
            

            } else {
                fish.transform.getRotation( DIRECTION_PLACEHOLDER);
                fish.transform.getTranslation( POSITION_PLACEHOLDER);

                // acceleration part
                if (elapsedTime < accelerationEndTime) {
                    currentSpeed = (elapsedTime / accelerationEndTime) * maxSpeed;
                } else {
                    currentSpeed = maxSpeed;
                }
                
                // deccel part
                if (elapsedTime >= deccelerationBeginTime) {
                    // Deceleration overrides the value set above. For example, at 4 s of a 5 s
                    // run, (5 - 4) / (5 - 2.5) = 0.4 of max speed.
                    currentSpeed = ( ( maxlRunningTime - elapsedTime) / ( maxlRunningTime - deccelerationBeginTime) ) * maxSpeed;
                }
                
                NEW_POSITION_PLACEHOLDER.set( Vector3.Zero);
                // The step is current speed times frame delta along the rotated heading. nor()
                // keeps the direction unit-length before scaling.
                NEW_POSITION_PLACEHOLDER.set( BASE_DIRECTION).rot( fish.transform).nor().scl(currentSpeed * Gdx.graphics.getDeltaTime() );
                POSITION_PLACEHOLDER.add( NEW_POSITION_PLACEHOLDER);

                fish.transform.setTranslation( POSITION_PLACEHOLDER);
                
                // check if we don't cross the border
                if (isNearBounds(POSITION_PLACEHOLDER.x, POSITION_PLACEHOLDER.y, fish)) {

                    isRunning = false;
                    fish.currentState = Fish.FishState.NEED_U_TURN;
                    fish.animationEnded();
                }
            }
        }
    }
    
    /**
     * Uses the static AnimationFactory limits. For example, at x = 5.85 while facing right, |6.0 -
     * 5.85| = 0.15 < 0.2, so this returns true.
     */
    private boolean isNearBounds(float x, float y, Fish fish) {
        return ((Math.abs(AnimationFactory.TOP_LIMIT_X - x) < AnimationFactory.BORDER_DISTANCE) && fish.isFishFacingRight) ||
                ((Math.abs(x - AnimationFactory.BOTTOM_LIMIT_X) < AnimationFactory.BORDER_DISTANCE) && !fish.isFishFacingRight) ||
                ((Math.abs(AnimationFactory.TOP_LIMIT_Y - y) < AnimationFactory.BORDER_DISTANCE) && fish.currentAngle > 0) ||
                ((Math.abs(y - AnimationFactory.BOTTOM_LIMIT_Y) < AnimationFactory.BORDER_DISTANCE) && fish.currentAngle < 0);
    }
}
