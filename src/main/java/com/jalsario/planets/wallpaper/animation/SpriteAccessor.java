/*
 * Tween engine accessor that skews a Decal by tweening the x coordinates of its corner vertices,
 * held as offsets from the decal's position. getValues reports the current offsets and returns how
 * many the tween type uses: two for SKEW_X1X2 and four for SKEW_X3X4. setValues writes
 * interpolated offsets back into the decal's vertex array. For unknown types, getValues returns -1
 * and setValues does nothing.
 */
package com.jalsario.planets.wallpaper.animation;

import android.util.Log;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class SpriteAccessor implements TweenAccessor<Decal> {
	public static final int SKEW_X1X2 = 1;
	public static final int SKEW_X3X4 = 2;

	float x1;
	float x2;
	float x3;
	float x4;

	@Override
	public int getValues(Decal target, int tweenType, float[] returnValues) {
		int returnValuesSize = 2;
		float[] vs = target.getVertices();
		switch (tweenType) {
		case SKEW_X1X2:
			// The offsets are measured from an unskewed left edge at x for X1 and an unskewed
			// right edge at x plus width for X2.
			returnValues[0] = vs[Decal.X1] - target.getX();
			returnValues[1] = vs[Decal.X2] - target.getX() - target.getWidth();
			Log.e("Tween GET", "returnValues0=" + returnValues[0]);
			Log.e("Tween GET", "returnValues1=" + returnValues[1]);
			break;
		case SKEW_X3X4:
			// The inverse of setValues: four times the offsets from the decal's left and right
			// edges, half a width either side of its x.
			returnValues[0] = (vs[Decal.X1] - target.getX() + target.getWidth() / 2) * 4;
			returnValues[1] = (vs[Decal.X2] - target.getX() - target.getWidth() / 2) * 4;
			returnValues[2] = (vs[Decal.X3] - target.getX() + target.getWidth() / 2) * 4;
			returnValues[3] = (vs[Decal.X4] - target.getX() - target.getWidth() / 2) * 4;
			// Round trip example: with x 0 and width 2, X1 at -0.5 reads as (-0.5 + 1) * 4 = 2,
			// and setValues writes 2 / 4 - 1 = -0.5 back.
			returnValuesSize = 4;
			break;
		default:
			assert false;
			returnValuesSize = -1;
			break;
		}

		return returnValuesSize;
	}

	@Override
	public void setValues(Decal target, int tweenType, float[] newValues) {
		float[] vs = target.getVertices();
		switch (tweenType) {
		case SKEW_X1X2: {
			float x1 = target.getX();
			float x2 = x1 + target.getWidth();
			Log.e("Tween", "newValue0=" + newValues[0]);
			Log.e("Tween", "newValue1=" + newValues[1]);
			vs[Decal.X1] = newValues[0] + x1;
			vs[Decal.X2] = newValues[1] + x2;
			break;
		}
		case SKEW_X3X4: {
			float x1 = target.getX() - target.getWidth() / 2;
			float x2 = x1 + target.getWidth();
			vs[Decal.X1] = newValues[0] / 4 + x1;
			vs[Decal.X2] = newValues[1] / 4 + x2;
			x3 = target.getX() - target.getWidth() / 2;
			x4 = x3 + target.getWidth();
			vs[Decal.X3] = x3 + newValues[2] / 4;
			vs[Decal.X4] = x4 + newValues[3] / 4;
			break;
		}
		default:
			break;
		}
	}
}
