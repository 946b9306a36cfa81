/*
 * Holds one scene's catalog entry: name, product id, flags and two Android resource names that are
 * resolved against a Context on demand. Equality and hashing use only the name.
 */
package com.model;

import android.content.Context;

import java.io.Serializable;

public class SceneInfo implements Serializable {

	private String name;
	private String productId;
	private boolean downloadable;
	private boolean unlockable;
	private boolean isNew;
	private String label;
	private String previewLayer;

	public SceneInfo(String name, String productId, boolean downloadable, boolean unlockable, String label, String previewLayer, boolean isNew) {
		this.name = name;
		this.productId = productId;
		this.unlockable = unlockable;
		this.label = label;
		this.previewLayer = previewLayer;
		this.downloadable = downloadable;
		this.isNew = isNew;
	}

	/**
	 * Leaves every field null or false.
	 */
	public SceneInfo() {
	}

	public String getName() {
		return name;
	}
	
	public String getLabel(Context ctx) {
		// Looks up the string resource by name; getIdentifier returns 0 when none matches, and
		// getString cannot resolve id 0.
		int resId = ctx.getResources().getIdentifier(label, "string", ctx.getPackageName());
		return ctx.getString(resId);
	}


	public int getPreviewLayer(Context ctx) {
        // Returns the drawable id, or 0 when no drawable has that name.
        return ctx.getResources().getIdentifier(previewLayer, "drawable", ctx.getPackageName());
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only name feeds the hash, matching equals; a null name hashes to 31.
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
		SceneInfo other = (SceneInfo) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isUnlockable() {
		return unlockable;
	}

}
