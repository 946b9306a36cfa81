/*
 * Shared base for wallpaper tests: each test builds a 720 by 1280 host, and the After method stops
 * it when one was started. The helpers reach the running AquariumScreen through the game and read
 * its private fields by reflection, so a renamed field fails only when a test runs.
 */
package com.jalsario.planets.wallpaper;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.jalsario.planets.AppTestBase;
import com.model.MyInstance;

import host.WallpaperHost;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.List;

/** A running wallpaper, driven through the host helper. */
public abstract class WallpaperTestBase extends AppTestBase {
    protected WallpaperHost host;

    @After
    public void stopWallpaper() {
        if (host != null) {
            host.stop();
        }
    }

    protected AquariumScreen screen() {
        return (AquariumScreen) ((FishGame) host.game).getScreen();
    }

    /** Starts the wallpaper and renders frames until the screen's models are loaded. */
    protected void startWallpaper() {
        host = new WallpaperHost(720, 1280);
        frameUntilLoaded();
    }

    protected void frameUntilLoaded() {
        host.frames(1);
        // A frame is rendered before each check of the loading flag.
        idleUntil("the models", () -> {
            host.frames(1);
            return !screen().loading;
        });
    }

    protected static Object field(Object target, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected ModelInstance model(int index) {
        return (ModelInstance) ((List<MyInstance>) field(screen(), "modelsToRender")).get(index).getTargetObject();
    }

    protected String sceneShown() {
        return (String) field(screen(), "currentSceneName");
    }
}
