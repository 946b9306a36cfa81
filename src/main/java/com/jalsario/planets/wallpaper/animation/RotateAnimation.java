/*
 * Turns a fish about its own Z axis by a relative angle, at a fixed rate in degrees per second.
 * startAnimation records the target, the fish's starting angle and a duration, and makes itself
 * the fish's current animation in the CHANGE_ANGLE state. Each update then applies one clamped
 * step to the transform and to fish.currentAngle. When the duration has passed, it stops and calls
 * fish.animationEnded.
 */
package com.jalsario.planets.wallpaper.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.jalsario.planets.wallpaper.entity.Fish;

public class RotateAnimation implements IAnimation {
	public static final float MAX_ANGLE = 30;
	public static final float MIN_ANGLE = -30;

	private static final Quaternion TO_QUATERNION = new Quaternion();
	private static final Quaternion FROM_QUATERNION = new Quaternion();
	private static final Quaternion TEMP_QUATERNION = new Quaternion();
	private static final Vector3 Z_AXIS_VECTOR = new Vector3(0, 0, 1);

	private Fish fish;

	public float turnSpeed = 5;
	public boolean isRunning = false;

	private Quaternion fromQuat;
	private Quaternion toQuat;
	private float startAngle;
	private float targetAngle;
	private float elapsedTime;
	private float totalDuration;
	private int rotationDirection;
	private float rotationAngle;
	private float toAngle;

	public RotateAnimation(Fish fish) {
		this.fish = fish;
	}

	public void startAnimation(float speed, float toAngle) {
		this.turnSpeed = speed;
		isRunning = true;

		TO_QUATERNION.setFromAxis(0, 0, 1, toAngle);

		fish.transform.getRotation(FROM_QUATERNION);

		this.toAngle = toAngle;

		elapsedTime = 0;
		// Time decides when the turn ends: for example, toAngle -30 at speed 5 lasts 6 seconds.
		totalDuration = Math.abs(toAngle / speed);

		rotationDirection = (int) Math.signum(toAngle);

		fish.currentAnimation = this;
		fish.currentState = Fish.FishState.CHANGE_ANGLE;

		// update measures progress as fish.currentAngle minus this value, so both must start from
		// the same angle.
		startAngle = fish.currentAngle;
	}

	public void update() {
		if (isRunning) {
			// Step towards the target angle, never overshooting what is left of the turn
			float da = Math.signum(this.toAngle) * Math.min(Math.abs(turnSpeed * Gdx.graphics.getDeltaTime()),
					Math.abs(this.toAngle - (fish.currentAngle - startAngle)));

			elapsedTime += Gdx.graphics.getDeltaTime();

			// Matrix4.rotate post-multiplies, so each step turns the fish about its local Z axis
			// rather than the world axis.
			TEMP_QUATERNION.setFromAxis(0, 0, 1, da);
			fish.transform.rotate(TEMP_QUATERNION);

			fish.currentAngle += da;

			if (elapsedTime >= totalDuration) {
				isRunning = false;
				fish.animationEnded();
			}

		}
	}
}
