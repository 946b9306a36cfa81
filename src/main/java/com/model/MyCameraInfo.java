package com.model;

/**
 * Camera options of a scene: whether the camera turns to a fixed look-at point while it slides.
 */
public class MyCameraInfo {
	private boolean shouldRotate;
	/**
	 * The look-at point only matters when shouldRotate is true.
	 */
	private float lookAtX;
	private float lookAtY;
	private float lookAtZ;

	public boolean isShouldRotate() {
		return shouldRotate;
	}

	public float getLookAtX() {
		return lookAtX;
	}

	public float getLookAtY() {
		return lookAtY;
	}

	public float getLookAtZ() {
		return lookAtZ;
	}
}
