/*
 * Callback for a change of current scene; the scene selection screen refreshes on it.
 */
package com.jalsario.planets.application;

public interface SceneChangeListener {
	
	void onSceneChanged();

}
