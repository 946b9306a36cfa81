package com.model;

/**
 * A point light of the scene, read from the light element of scene.xml.
 */
public class MyLight {
	private float x;
	private float y;
	private float z;
	/**
	 * Colour is held as three separate channels, with intensity as its own value.
	 */
	private float red;
	private float green;
	private float blue;
	private float intensity;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}

	public float getIntensity() {
		return intensity;
	}
}
