/*
 * Unit tests of MyInstance alone, with no wallpaper running: a Movement sends a decal along a path
 * with a pause between passes, and a Rotation turns a model or a decal. Each test sets every min
 * equal to its max so that no range is left open, then steps update with chosen deltas and reads
 * the position or angle back.
 */
package com.model;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import java.lang.reflect.Field;

public class MyInstanceTest {
    private static final float E = 1e-3f;

    /**
     * Takes name, value pairs; an odd count reads past the end of the array and throws.
     */
    private static <T> T with(T bean, Object... namesAndValues) {
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Field field = bean.getClass().getDeclaredField((String) namesAndValues[i]);
                field.setAccessible(true);
                field.set(bean, namesAndValues[i + 1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return bean;
    }

    /** A pass from startX to endX at y 1, a quarter of the path a second, with a 2 s pause. */
    private static Movement pass(float startX, float endX, float endY) {
        Movement movement = new Movement();
        movement.startX = startX;
        movement.endX = endX;
        movement.startMinY = movement.startMaxY = 1;
        movement.endMinY = movement.endMaxY = endY;
        movement.speedMin = movement.speedMax = 0.25f;
        movement.minInterval = movement.maxInterval = 2;
        return movement;
    }

    private static Decal decal() {
        return new Decal();
    }

    @Test
    public void passesEndAtEndXEitherWayAndTheNextStartsAfterThePause() {
        Decal decal = decal();
        MyInstance right = new MyInstance(new DecalWrapper(decal), pass(-10, 10, 3), null);
        // The first update only starts the pass, so x stays at startX although half a second
        // passed.
        right.update(0.5f);
        assertEquals(-10, right.getX(), E);
        right.update(2);
        // Two seconds at a quarter of the path per second covers half of it: x goes from -10 to 0
        // and y from 1 halfway to 3, which is 2.
        assertEquals(0, right.getX(), E);
        assertEquals(2, right.getY(), E);
        assertEquals(new Vector3(0, 2, 0), decal.getPosition());
        right.update(2);
        assertEquals(10, right.getX(), E);
        // 1.5 s into the 2 s pause x stays at 10; the next 0.5 s ends the pause, and a new pass
        // starts back at startX.
        right.update(1);
        right.update(0.5f);
        assertEquals("resting in the pause", 10, right.getX(), E);
        right.update(0.5f);
        assertEquals("a new pass", -10, right.getX(), E);

        MyInstance left = new MyInstance(new DecalWrapper(decal()), pass(10, -10, 3), null);
        left.update(0);
        left.update(4);
        left.update(1);
        assertEquals("ended at -10, pausing", -10, left.getX(), E);
        left.update(1);
        assertEquals(10, left.getX(), E);
    }

    @Test
    public void aZeroEndYBoundKeepsThePathLevel() {
        MyInstance level = new MyInstance(new DecalWrapper(decal()), pass(-10, 10, 0), null);
        level.update(0);
        level.update(2);
        // A zero end y acts as no bound: halfway through, y is still the start's 1, not 0.5.
        assertEquals(1, level.getY(), E);
    }

    @Test
    public void modelsTurnByAStepEachFrameAndDecalsToTheElapsedAngle() {
        Rotation rotation = with(new Rotation(), "axisY", 1f, "rotationSpeed", 10f);
        ModelInstance model = new ModelInstance(new Model());
        MyInstance turningModel = new MyInstance(new ModelWrapper(model), null, rotation);
        Decal decal = decal();
        MyInstance turningDecal = new MyInstance(new DecalWrapper(decal), null, rotation);
        for (int i = 0; i < 3; i++) {
            turningModel.update(1);
            turningDecal.update(1);
        }
        // Three updates of 1 at speed 10 give 30 degrees about Y for the model and the decal
        // alike.
        assertEquals(30, model.transform.getRotation(new Quaternion()).getAngleAround(Vector3.Y), E);
        assertEquals(30, decal.getRotation().getAngleAround(Vector3.Y), E);
        turningDecal.update(0);
        assertEquals(30, decal.getRotation().getAngleAround(Vector3.Y), E);
    }
}
