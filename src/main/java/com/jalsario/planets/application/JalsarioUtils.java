/*
 * Returns random floats in [min, max) from one shared generator seeded with the time.
 */
package com.jalsario.planets.application;

import java.util.Random;

public class JalsarioUtils {
	
	private static Random random = new Random(System.currentTimeMillis());
	
	public static float getRandom(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

}
