/*
 * Public ranges from which MyInstance draws start, end, depth, speed and pause for each pass.
 */
package com.model;

public class Movement {
	public float startX;
	public float startMinY;
	public float startMaxY;
	public float endX;
	public float endMinY;
	public float endMaxY;
	public float speedMin;
	public float speedMax;
	public float minInterval;
	public float maxInterval;
	public float minZ;
	public float maxZ;
}
