/*
 * Describes one fish type: texture, movement ratios, speed ranges, scale, store product id and
 * display flags. Equality and hash use the name alone, so two entries with the same name count as
 * one in sets and maps. The display name and the preview image are stored as resource names and
 * are resolved into resources at call time through the given context.
 */
package com.model;

import android.content.Context;

public class MyFishData {
	private String name;
	private String texture;
	private float linearMovementRatio;
	private float uTurnMovementRatio;
	private float angleMovementRatio;

	private float minMovementSpeed;

	private float maxMovementSpeed;

	private float minUTurnSpeed;

	private float maxUTurnSpeed;

	private float minAngleSpeed;

	private float maxAngleSpeed;

	private String productId;
	private String fishName;

	private float scale;
	private int labelId;

	private boolean unlockable = false;
	private boolean isNew = false;

	private String fishPreview;

	public String getName() {
		return name;
	}

	public String getTexture() {
		return texture;
	}

	public float getLinearMovementRatio() {
		return linearMovementRatio;
	}

	public float getuTurnMovementRatio() {
		return uTurnMovementRatio;
	}

	public float getAngleMovementRatio() {
		return angleMovementRatio;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null name gives 31 × 1 + 0 = 31, otherwise 31 + name.hashCode(); like equals,
		// it looks only at the name.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyFishData other = (MyFishData) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public float getMinMovementSpeed() {
		return minMovementSpeed;
	}

	public float getMaxMovementSpeed() {
		return maxMovementSpeed;
	}

	public float getMinUTurnSpeed() {
		return minUTurnSpeed;
	}

	public float getMaxUTurnSpeed() {
		return maxUTurnSpeed;
	}

	public float getMinAngleSpeed() {
		return minAngleSpeed;
	}

	public float getMaxAngleSpeed() {
		return maxAngleSpeed;
	}

	public String getProductId() {
		return productId;
	}

	public float getScale() {
		return scale;
	}

	public int getLabelId() {
		return labelId;
	}

	public boolean isUnlockable() {
		return unlockable;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getFishName(Context context) {
		// This local labelId hides the field, so getLabelId still returns the stored value; if
		// fishName names no string resource, getIdentifier yields 0 and getString throws.
		int labelId = context.getResources().getIdentifier(fishName,
				"string", context.getPackageName());
		return context.getString(labelId);
	}

	public int getFishPreview(Context context) {
		// Yields 0 when no drawable has that name.
		return context.getResources().getIdentifier(fishPreview,
				"drawable", context.getPackageName());
	}
}
