/*
 * Turns a fish half a turn about its own Y axis at a fixed rate, then records that it faces the
 * other way. startAnimation sets a 180-degree target and a duration of 180 divided by speed, and
 * makes itself the fish's current animation in the U_TURN state. update rotates by clamped steps
 * until the duration is exceeded. It then stops, mirrors fish.currentAngle, calls
 * fish.animationEnded and toggles isFishFacingRight.
 */
package com.jalsario.planets.wallpaper.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.jalsario.planets.wallpaper.entity.Fish;

public class UTurnAnimation implements IAnimation {
	private static final Quaternion FROM_QUATERNION = new Quaternion();
	private static final Quaternion FROM_QUATERNION2 = new Quaternion();
	private static final Quaternion TEMP_QUATERNION = new Quaternion();
	private static final Quaternion TEMP_QUATERNION2 = new Quaternion();
	private static final Vector3 Z_AXIS_VECTOR = new Vector3(0, 0, 1);
	private static final Vector3 SCALE_VECTOR = new Vector3();
	private static final Vector3 POSITION_VECTOR = new Vector3();

	private Fish fish;

	public float turnSpeed = 5;
	public boolean isRunning = false;

	private Quaternion fromQuat;
	private Quaternion toQuat;
	private float startAngle;

	private float elapsedTime;
	private float totalDuration;
	private float currentAngle;
	private float toAngle;
	private float deltaAngle;

	private float currentFishUTurnAngle;

	private Matrix4 FROM_MATRIX = new Matrix4();

	public UTurnAnimation(Fish fish) {
		this.fish = fish;
	}

	public void startAnimation(float speed) {
		this.turnSpeed = speed;
		isRunning = true;

		startAngle = 0;
		currentAngle = 0;
		toAngle = 180;

		elapsedTime = 0;
		currentFishUTurnAngle = 0;

		// At speed 90 this is 2 seconds, and each frame at 60 fps turns about 1.5 degrees.
		totalDuration = toAngle / speed;

		fish.transform.getRotation(TEMP_QUATERNION);
		fish.transform.getRotation(FROM_QUATERNION);
		fish.transform.getScale(SCALE_VECTOR);
		fish.transform.getTranslation(POSITION_VECTOR);

		TEMP_QUATERNION2.setFromAxis(0, 1, 0, 180);

		TEMP_QUATERNION.mul(TEMP_QUATERNION2);

		fish.currentAnimation = this;
		fish.currentState = Fish.FishState.U_TURN;

	}

	public void update() {
		if (isRunning) {
			elapsedTime += Gdx.graphics.getDeltaTime();

			// Rotate around the Y axis by at most the remaining part of the half turn
			float deltaAngle = Math.signum(toAngle)
					* Math.min(Math.abs(turnSpeed * Gdx.graphics.getDeltaTime()), Math.abs(toAngle
							- currentFishUTurnAngle));
			TEMP_QUATERNION.setFromAxis(0, 1, 0, deltaAngle);
			fish.transform.rotate(TEMP_QUATERNION);

			// This running total is what the clamp compares with 180, so the fish stops at exactly
			// a half turn even if time remains.
			currentFishUTurnAngle += deltaAngle;

			if (elapsedTime > totalDuration) {
				isRunning = false;
				// A half turn about Y reverses the local Z axis, so the same tilt now reads as the
				// opposite angle about it.
				fish.currentAngle = -fish.currentAngle;
				fish.animationEnded();
				// This is toggled after animationEnded, which therefore still sees the facing from
				// before the turn.
				fish.isFishFacingRight = fish.isFishFacingRight ? false : true;

			}

		}
	}
}
