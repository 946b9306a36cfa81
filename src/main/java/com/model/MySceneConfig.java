/*
 * Horizontal scene bounds, defaulting to -8 and 8 unless replaced.
 */
package com.model;

public class MySceneConfig {
	private float minX = -8.0f;
	private float maxX = 8.0f;

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}
}
