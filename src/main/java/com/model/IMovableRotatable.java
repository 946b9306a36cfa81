/*
 * Move and rotate interface through which MyInstance drives models, decals and particle effects.
 */
package com.model;

import com.badlogic.gdx.math.Vector3;

public interface IMovableRotatable {
	void setRotation(Vector3 rotationAxis, float value);

	void setPosition(float x, float y, float z);

	Object getTarget();
}
