/*
 * Adapts a particle effect to IMovableRotatable and keeps its describing info for MyInstance.
 */
package com.model;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector3;

public class ParticleSystemWrapper implements IMovableRotatable {
	private ParticleEffect effect;
	private MyParticleSystemInfo particleSystemInfo;

	public ParticleSystemWrapper(ParticleEffect effect,
			MyParticleSystemInfo particleSystemInfo) {
		this.effect = effect;
		this.particleSystemInfo = particleSystemInfo;
	}

	/**
	 * Rotation is ignored, so spin settings have no effect on particle effects.
	 */
	@Override
	public void setRotation(Vector3 rotationAxis, float value) {
		// do nothing
	}

	@Override
	public void setPosition(float x, float y, float z) {
		// The effect is placed in 2D only, and z is dropped.
		effect.setPosition(x, y);
	}

	@Override
	public Object getTarget() {
		return effect;
	}

	public MyParticleSystemInfo getParticleSystemInfo() {
		return particleSystemInfo;
	}
}
