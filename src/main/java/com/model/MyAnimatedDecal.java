package com.model;

/**
 * An animated decal or ray of the scene: an atlas region with a looping tween whose type, value
 * range and duration range come from scene.xml.
 */
public class MyAnimatedDecal {
	private String name;
	private float width;
	private float height;
	private float x;
	private float y;
	private float z;
	/**
	 * Kept as the raw string from scene.xml. Nothing here maps it to an InterpolationType.
	 */
	private String animationType;
	/**
	 * The value bounds limit the tweened value. durationFrom and durationTo limit how long one
	 * round lasts.
	 */
	private float animationValueFrom;
	private float animationValueTo;
	private float durationFrom;
	private float durationTo;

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

	public String getAnimationType() {
		return animationType;
	}

	public float getAnimationValueFrom() {
		return animationValueFrom;
	}

	public float getAnimationValueTo() {
		return animationValueTo;
	}

	public float getDurationFrom() {
		return durationFrom;
	}

	public float getDurationTo() {
		return durationTo;
	}

	public Category getCategory() {
		return category;
	}
}
