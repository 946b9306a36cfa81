package com.model;

/**
 * A 2D particle effect of the scene: its effect file in the scene folder, where it is drawn and
 * at what scale.
 */
public class MyParticleSystemInfo {
	/**
	 * This path is relative to the scene folder.
	 */
	private String file;
	private float x;
	private float y;
	private float z;
	/**
	 * The scale sizes the effect as drawn. x, y and z only place it.
	 */
	private float scale;

	private Movement movement;

	private Category category;

	public String getFile() {
		return file;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public float getScale() {
		return scale;
	}

	public Movement getMovement() {
		return movement;
	}

	public Category getCategory() {
		return category;
	}
}
