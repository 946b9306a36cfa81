/*
 * Feeds synthetic MotionEvents straight to the wallpaper engine and checks how the service turns
 * them into a horizontal offset, a fling and a tap. Events of one gesture share the down time held
 * in the field down, carry times relative to it, and sit at a fixed y of 600.
 */
package com.jalsario.planets.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class TouchTest extends WallpaperTestBase {
    private long down;

    private void touch(long at, int action, float x) {
        MotionEvent event = MotionEvent.obtain(down, down + at, action, x, 600, 0);
        host.engine.onTouchEvent(event);
        event.recycle();
    }

    private float offset() {
        return host.service.getTotalTouchOffsetScreenX();
    }

    @Test
    public void aDragScrollsTheCameraWithinItsBounds() {
        startWallpaper();
        AquariumScreen screen = screen();
        float start = offset();
        down = host.now();
        touch(0, MotionEvent.ACTION_DOWN, 400);
        touch(300, MotionEvent.ACTION_MOVE, 300);
        // Moving the finger 100 pixels left raises the offset by 100.
        assertEquals(start + 100, offset(), 1e-3f);
        host.frames(1);
        assertEquals(screen.screenToSceneCoordinates(offset()), screen.cam.position.x, 1e-3f);

        // A huge leftward move is clamped to the camera's largest screen x.
        touch(600, MotionEvent.ACTION_MOVE, -100000);
        touch(900, MotionEvent.ACTION_UP, -100000);
        assertEquals(screen.getCameraMaxScreenX(), offset(), 1e-3f);
        host.frames(1);
        assertEquals(screen.getCameraMaxX(), screen.cam.position.x, 1e-3f);
    }

    @Test
    public void aFlingEasesTheOffsetBy360Pixels() {
        startWallpaper();
        float start = offset();
        down = host.now();
        touch(0, MotionEvent.ACTION_DOWN, 300);
        touch(10, MotionEvent.ACTION_MOVE, 250);
        touch(20, MotionEvent.ACTION_MOVE, 200);
        touch(30, MotionEvent.ACTION_UP, 200);
        float afterDrag = offset();
        assertEquals(start + 100, afterDrag, 1e-3f);

        host.frames(6);
        float midway = offset();
        assertTrue(midway > afterDrag && midway < afterDrag + 360);
        host.frames(10);
        // Sixteen frames after release the fling has settled exactly 360 pixels past the drag.
        assertEquals(afterDrag + 360, offset(), 1e-3f);
    }

    @Test
    public void aShortTouchIsATapThatTheNextFrameConsumes() {
        startWallpaper();
        down = host.now();
        touch(0, MotionEvent.ACTION_DOWN, 300);
        // A touch that stays at one x for 50 ms counts as a tap there.
        touch(50, MotionEvent.ACTION_UP, 300);
        assertTrue(host.service.getTouchDetected());
        assertEquals(300, host.service.getLastTouchPosX(), 1e-3f);
        host.frames(1);
        assertFalse(host.service.getTouchDetected());
    }
}
