/*
 * Describes one scene: models, particle systems, plankton, animated decals, rays, lights, static
 * decals, camera and scene bounds. Its getters return the stored arrays and lists themselves, so
 * any change a caller makes shows up in the scene.
 */
package com.model;

import java.util.List;

public class FishesScene {
	private String name;
	private MyModelInfo[] models;
	private MyParticleSystemInfo[] particleSystems;
	private MyParticleSystemInfo[] plankton;
	private MyAnimatedDecal[] animatedDecals;
	private MyAnimatedDecal[] rays;

	private List<MyLight> lights;

	private List<MyDecalInfo> staticDecals;

	private MyCameraInfo cameraInfo;
	private MySceneConfig sceneConfig;

	public List<MyLight> getLights() {
		return lights;
	}

	public List<MyDecalInfo> getStaticDecals() {
		return staticDecals;
	}

	public String getName() {
		return name;
	}

	public MyParticleSystemInfo[] getPlankton() {
		return plankton;
	}

	public MyAnimatedDecal[] getAnimatedDecals() {
		return animatedDecals;
	}

	public MyAnimatedDecal[] getRays() {
		return rays;
	}

	public MyParticleSystemInfo[] getParticleSystems() {
		return particleSystems;
	}

	public MyModelInfo[] getModels() {
		return models;
	}

	public MyCameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public MySceneConfig getSceneConfig() {
		return sceneConfig;
	}
}
