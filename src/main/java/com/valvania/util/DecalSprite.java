package com.valvania.util;

import com.badlogic.gdx.graphics.g3d.decals.Decal;

/**
 * A decal that AnimationFactory tweens.
 */
public class DecalSprite {
	/**
	 * Left public so the tweening code reaches the decal directly.
	 */
	public Decal sprite;
}
