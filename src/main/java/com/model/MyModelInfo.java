/*
 * Describes one model placed in a scene: its name, position, scale, an initial axis and angle,
 * optional spin and movement, and a category. It also holds the ranges that
 * CustomAnimationController reads to vary animation speed and pauses. Besides this description, it
 * can hold a built model instance.
 */
package com.model;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

public class MyModelInfo {
	private String model;

	private float x;
	private float y;
	private float z;
	private float scale;

	private Vector3 axis;

	/**
	 * Gives the spin axis and speed in the form MyInstance reads them.
	 */
	private Rotation rotation;

	private float initRotationX;

	private float initRotationY;

	private float initRotationZ;

	/**
	 * Angle about the axis formed by the three initRotation components above.
	 */
	private float initRotationAngle;

	/**
	 * Speed range; CustomAnimationController draws each new playback speed uniformly between the
	 * minimum and maximum.
	 */
	private float minAnimationSpeed;

	private float maxAnimationSpeed;

	/**
	 * Pause range for CustomAnimationController; a minimum above 0 turns on its randomized mode
	 * when the controller is built from this object.
	 */
	private float maxIntervalLength;

	private float minIntervalLength;

	private Movement movement;
	
	private Category category;

	public Category getCategory() {
		return category;
	}

	/**
	 * Holds a built instance rather than description data, and is assigned only through
	 * setModelInstance.
	 */
	private ModelInstance modelInstance;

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

	public void setZ(float z) {
		this.z = z;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public float getInitRotationX() {
		return initRotationX;
	}

	public void setInitRotationX(float initRotationX) {
		this.initRotationX = initRotationX;
	}

	public float getInitRotationY() {
		return initRotationY;
	}

	public void setInitRotationY(float initRotationY) {
		this.initRotationY = initRotationY;
	}

	public float getInitRotationZ() {
		return initRotationZ;
	}

	public void setInitRotationZ(float initRotationZ) {
		this.initRotationZ = initRotationZ;
	}

	public float getInitRotationAngle() {
		return initRotationAngle;
	}

	public void setInitRotationAngle(float initRotationAngle) {
		this.initRotationAngle = initRotationAngle;
	}

	public float getMinAnimationSpeed() {
		return minAnimationSpeed;
	}

	public void setMinAnimationSpeed(float minAnimationSpeed) {
		this.minAnimationSpeed = minAnimationSpeed;
	}

	public float getMaxAnimationSpeed() {
		return maxAnimationSpeed;
	}

	public void setMaxAnimationSpeed(float maxAnimationSpeed) {
		this.maxAnimationSpeed = maxAnimationSpeed;
	}

	public float getMaxIntervalLength() {
		return maxIntervalLength;
	}

	public void setMaxIntervalLength(float maxIntervalLength) {
		this.maxIntervalLength = maxIntervalLength;
	}

	public float getMinIntervalLength() {
		return minIntervalLength;
	}

	public void setMinIntervalLength(float minIntervalLength) {
		this.minIntervalLength = minIntervalLength;
	}

	public Movement getMovement() {
		return movement;
	}

	public ModelInstance getModelInstance() {
		return modelInstance;
	}

	public void setModelInstance(ModelInstance modelInstance) {
		this.modelInstance = modelInstance;
	}
}
