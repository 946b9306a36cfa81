package com.model;

/**
 * Constant rotation of a scene item around an axis, in degrees per second.
 */
public class Rotation {
	private float axisX;
	private float axisY;
	private float axisZ;
	/**
	 * At 30 frames a second, a speed of 90 turns the item 3 degrees per frame.
	 */
	private float rotationSpeed;

	public float getAxisX() {
		return axisX;
	}

	public float getAxisY() {
		return axisY;
	}

	public float getAxisZ() {
		return axisZ;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}
}
