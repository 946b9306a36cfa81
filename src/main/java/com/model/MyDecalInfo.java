/*
 * Holds one static decal's settings as read-only values: its atlas region name, size and position,
 * its starting angle about each axis, repeat and transparent flags, and optional Movement,
 * Rotation and Category objects. The class assigns none of its fields, so unless something outside
 * it sets them, each getter returns zero, false or null.
 */
package com.model;

/**
 * A static decal of the scene: an atlas region placed, sized and turned as scene.xml says.
 */
public class MyDecalInfo {
	private String name;
	private float width;
	private float height;
	private float x;
	private float y;
	private float z;
	private boolean repeat;
	private boolean transparent;
	private float initRotationAngleX;
	private float initRotationAngleY;
	private float initRotationAngleZ;

	/**
	 * Any of these three objects may be null when nothing sets it, so callers check before use.
	 */
	private Movement movement;

	private Rotation rotation;

	private Category category;

	public String getName() {
		return name;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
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

	public boolean isRepeat() {
		return repeat;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public float getInitRotationAngleX() {
		return initRotationAngleX;
	}

	public float getInitRotationAngleY() {
		return initRotationAngleY;
	}

	public float getInitRotationAngleZ() {
		return initRotationAngleZ;
	}

	public Movement getMovement() {
		return movement;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public Category getCategory() {
		return category;
	}
}
