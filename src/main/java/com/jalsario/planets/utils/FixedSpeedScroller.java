/*
 * Replaces whatever duration a caller asks for with DURATION_MS, so both startScroll overloads
 * make every slide last one second whatever its distance. The interpolator passed to the
 * constructor still shapes the motion within that second.
 */
package com.jalsario.planets.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose every slide takes the same time, however far it goes.
 */
public class FixedSpeedScroller extends Scroller {

	private static final int DURATION_MS = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the caller passed is dropped here; a pager asking for a short or long slide
		// still gets 1000 ms.
		super.startScroll(startX, startY, dx, dy, DURATION_MS);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION_MS);
	}
}
