/*
 * Moves and rotates a model instance by changing its transform.
 */
package com.model;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;

public class ModelWrapper implements IMovableRotatable {
	private ModelInstance modelInstance;

	public ModelWrapper(ModelInstance modelInstance) {
		this.modelInstance = modelInstance;
	}

	@Override
	public void setRotation(Vector3 rotationAxis, float value) {
		// rotate adds to the current transform, so value is a per-call increment; MyInstance
		// passes speed times frame delta here.
		modelInstance.transform.rotate(rotationAxis, value);
	}

	@Override
	public void setPosition(float x, float y, float z) {
		modelInstance.transform.setTranslation(x, y, z);
	}

	@Override
	public Object getTarget() {
		return modelInstance;
	}
}
