/*
 * Moves one scene object in repeated passes across the scene and spins it, once per frame. Each
 * pass draws a random start, end, depth, speed and pause from Movement and moves the object until
 * it passes the end x, then hides it. Hidden time is counted until the pause is over, and then a
 * new pass begins. Rotation and particle updates run every frame, whether or not a pass is under
 * way.
 */
package com.model;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector3;
import com.jalsario.planets.application.JalsarioUtils;

public class MyInstance {
	private Movement movement;
	private Rotation rotation;
	private IMovableRotatable iMovableRotatable;

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float z;
	private float speedX;
	private float speedY;

	private float x;
	private float y;

	private float timeOfNextAppeapance;
	private float timeSinceLastCompletedAppearance = 0;
	private boolean isVisible;

	private Vector3 rotationAxis;
	private float speed = 0f;
	private float elapsedTime;

	private float scale;

	public MyInstance(IMovableRotatable iMovableRotatable, Movement movement,
			Rotation rotation) {
		this.iMovableRotatable = iMovableRotatable;
		this.movement = movement;
		this.rotation = rotation;

		// -1 makes the first update with a movement start a pass at once, because any hidden time
		// of zero or more is at least -1.
		timeOfNextAppeapance = -1;
		isVisible = true;

		isVisible = false;
		if (rotation != null) {
			rotationAxis = new Vector3(rotation.getAxisX(),
					rotation.getAxisY(), rotation.getAxisZ());
		}
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void update(float deltaTime) {
		if (movement != null) {
			if (!isVisible)
				timeSinceLastCompletedAppearance += deltaTime;

			if (timeSinceLastCompletedAppearance >= timeOfNextAppeapance
					&& !isVisible) {
				initNewAppearance();
			} else if (isVisible) {
				x += speedX * deltaTime;
				y += speedY * deltaTime;
				iMovableRotatable.setPosition(x, y, z);

				// The end test follows the sign of endX: a positive end is reached by growing x, a
				// negative one by shrinking x.
				if ((endX > 0 && x >= endX) || (endX < 0 && x <= endX)) {
					isVisible = false;
				}
			}
		}

		if (rotation != null) {
			elapsedTime += deltaTime;
			// Models get a per-frame increment because their rotation accumulates; other wrappers
			// get an absolute angle built from total elapsed time.
			if (iMovableRotatable instanceof ModelWrapper) {
				iMovableRotatable.setRotation(rotationAxis,
						rotation.getRotationSpeed() * deltaTime);
			} else {
				iMovableRotatable.setRotation(rotationAxis,
						rotation.getRotationSpeed() * elapsedTime);
			}
		}

		if (iMovableRotatable instanceof ParticleSystemWrapper) {
			((ParticleEffect) ((ParticleSystemWrapper) iMovableRotatable)
					.getTarget()).update(deltaTime);
		}
	}

	private void initNewAppearance() {
		float newY = JalsarioUtils.getRandom(movement.startMinY,
				movement.startMaxY);
		float newX = movement.startX;
		float newZ = JalsarioUtils.getRandom(movement.minZ, movement.maxZ);

		float newSpeed = JalsarioUtils.getRandom(movement.speedMin,
				movement.speedMax);
		float newInterval = JalsarioUtils.getRandom(movement.minInterval,
				movement.maxInterval);

		float newEndX = movement.endX;
		float newEndY = newY;
		// The end y is random only when both bounds are nonzero; otherwise the pass stays at its
		// start height.
		if (movement.endMinY != 0 && movement.endMaxY != 0) {
			newEndY = JalsarioUtils.getRandom(movement.endMinY,
					movement.endMaxY);
		}

		startX = newX;
		startY = newY;
		z = newZ;
		endX = newEndX;
		endY = newEndY;
		x = startX;
		y = startY;
		// newSpeed is the share of the path covered per time unit: x from -8 to 8 at 0.25 gives
		// speedX 4, so the pass lasts 4 units.
		speedX = (endX - startX) * newSpeed;
		speedY = (endY - startY) * newSpeed;
		timeOfNextAppeapance = newInterval;
		timeSinceLastCompletedAppearance = 0;
		isVisible = true;

		if (iMovableRotatable instanceof ParticleSystemWrapper) {
			((ParticleEffect) ((ParticleSystemWrapper) iMovableRotatable)
					.getTarget()).start();
		}
	}

	public Object getTargetObject() {
		return iMovableRotatable.getTarget();
	}

	/**
	 * The wrapper must be a ParticleSystemWrapper, or the cast throws ClassCastException.
	 */
	public MyParticleSystemInfo getMyParticleSystemInfo() {
		return ((ParticleSystemWrapper) iMovableRotatable)
				.getParticleSystemInfo();
	}
}
