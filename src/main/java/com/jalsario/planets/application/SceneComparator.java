/*
 * Sorts the application's current scene ahead of every other scene; all other pairs compare as
 * equal.
 */
package com.jalsario.planets.application;

import com.model.SceneInfo;

import java.util.Comparator;

public class SceneComparator implements Comparator<SceneInfo> {

	@Override
	public int compare(SceneInfo lhs, SceneInfo rhs) {
		return (FishApplication.getInstance().getCurrentScene().equals(lhs) ? -1 : (FishApplication.getInstance().getCurrentScene().equals(rhs) ? 1 : 0));
	}

}
