/*
 * Lets a decal be moved and rotated through IMovableRotatable.
 */
package com.model;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class DecalWrapper implements IMovableRotatable {
	private Decal decal;
	private Quaternion quaternion;

	public DecalWrapper(Decal decal) {
		this.decal = decal;
	}

	@Override
	public void setRotation(Vector3 rotationAxis, float value) {
		// Quaternion.set replaces the whole rotation, so value is an absolute angle; MyInstance
		// passes speed times total elapsed time to wrappers like this one.
		if (quaternion == null) {
			quaternion = new Quaternion();
		}
		quaternion.set(rotationAxis, value);
		decal.setRotation(quaternion);
	}

	@Override
	public void setPosition(float x, float y, float z) {
		decal.setPosition(x, y, z);
	}

	@Override
	public Object getTarget() {
		return decal;
	}
}
