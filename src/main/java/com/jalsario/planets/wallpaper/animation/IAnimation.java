/*
 * A contract for animations that are advanced by repeated update calls, which MoveAnimation does
 * once per frame using the frame delta.
 */
package com.jalsario.planets.wallpaper.animation;

public interface IAnimation {
	public void update(); 
}
