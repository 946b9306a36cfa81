/*
 * Checks that a freshly started wallpaper builds its default scene with the expected lights,
 * models, decals, rays, tweens and bubble effects, and that rendering frames animates them.
 * Private screen fields are read by reflection through the base class helper. A second test turns
 * the rays and bubbles flags off and checks that hidden bubbles stop updating until they are
 * turned back on.
 */
package com.jalsario.planets.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import java.util.List;

public class SceneTest extends WallpaperTestBase {
    private static final float E = 1e-3f;

    @Test
    public void buildsTheSceneFromItsSceneXmlAndAnimatesIt() {
        startWallpaper();
        AquariumScreen screen = screen();

        PointLightsAttribute lights = ((Environment) field(screen, "environment"))
                .get(PointLightsAttribute.class, PointLightsAttribute.Type);
        assertEquals(2, lights.lights.size);
        PointLight light = lights.lights.get(0);
        assertEquals(new Vector3(0, 5, 6), light.position);
        assertEquals(60, light.intensity, E);
        assertEquals(0.9f, light.color.b, E);

        assertEquals(2, ((List<?>) field(screen, "modelsToRender")).size());
        Vector3 tree = model(0).transform.getTranslation(new Vector3());
        assertEquals(new Vector3(-2, -1, 2), tree);
        assertEquals(0.8f, model(0).transform.getScaleX(), E);
        // Passing true normalises the axes first, so the 0.8 scale does not skew the angle read
        // back.
        assertEquals(30, model(0).transform.getRotation(new Quaternion(), true).getAngleAround(Vector3.Y), 0.1f);

        assertEquals(2, screen.staticDecals.length);
        assertEquals(1, screen.animatedDecals.length);
        assertEquals(1, screen.rays.length);
        assertEquals(2, screen.tweenManager.getRunningTweensCount());
        assertEquals(1, screen.particleEffectsBubbles.length);

        // With a 720 by 1280 screen, 2 * 6 * tan(33.5°) * 720 / 1280 is about 4.468, so cameraDx
        // is about 15.532 and the camera bounds are about ±7.766.
        float cameraDx = (float) (20 - 2 * 6 * Math.tan(Math.toRadians(67) / 2)
                * screen.getScreenWidth() / screen.getScreenHeight());
        assertEquals(cameraDx / 2, screen.getCameraMaxX(), E);
        assertEquals(-cameraDx / 2, screen.getCameraMinX(), E);

        Decal bird = (Decal) screen.staticDecals[1].getTargetObject();
        float birdX = bird.getPosition().x;
        float birdAngle = bird.getRotation().getAngle();
        float rockAngle = model(1).transform.getRotation(new Quaternion()).getAngleAround(Vector3.Y);
        // Decal.X1 indexes the first vertex's x in the decal's vertex array, so this catches a
        // change of shape, not only of position.
        float grassTop = screen.animatedDecals[0].getVertices()[Decal.X1];
        host.frames(15);
        assertTrue("the bird passes across", bird.getPosition().x > birdX);
        assertNotEquals(birdAngle, bird.getRotation().getAngle(), E);
        assertNotEquals(rockAngle, model(1).transform.getRotation(new Quaternion()).getAngleAround(Vector3.Y), E);
        // A tolerance far below E, so any sway at all counts.
        assertNotEquals("the grass sways", grassTop, screen.animatedDecals[0].getVertices()[Decal.X1], 1e-6f);
    }

    @Test
    public void theRaysAndBubblesFlagsHideThoseItems() {
        startWallpaper();
        app.setRaysEnabled(false);
        app.setBubblesEnabled(false);
        // No frame has run since the flags were set, yet the screen already reports them.
        assertFalse(screen().isShowRays());
        assertFalse(screen().isShowBubbles());
        EffectProbe bubbles = new EffectProbe((ParticleEffect) screen().particleEffectsBubbles[0].getTargetObject());
        host.frames(10);
        assertFalse("hidden bubbles are not updated", bubbles.moved());

        app.setBubblesEnabled(true);
        host.frames(10);
        assertTrue(bubbles.moved());
    }

    /** Whether a particle effect's emitter has run since the probe was made. */
    private static class EffectProbe {
        private final ParticleEffect effect;
        private final float before;

        EffectProbe(ParticleEffect effect) {
            this.effect = effect;
            // Only the first emitter is sampled; for an effect with no emitters first() throws.
            this.before = effect.getEmitters().first().getPercentComplete();
        }

        boolean moved() {
            // Exact inequality is enough, since an emitter that is not updated keeps the very same
            // value.
            return effect.getEmitters().first().getPercentComplete() != before;
        }
    }
}
