package host;

import android.app.Application;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.jalsario.planets.wallpaper.AquariumWallpaper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Does the wallpaper host's part and no more: creates the AquariumWallpaper service and its
 * engine, takes the game and config that onCreateApplication hands to the backend, puts the
 * stand-in GL in place of the GL surface, and drives the game frame by frame.
 */
public class WallpaperHost {
    /**
     * frames() advances the clock by 33 ms, because the cast drops the rest of 1000 / 30.
     */
    public static final float FRAME_SECONDS = 1 / 30f;

    public final AquariumWallpaper service;
    public final WallpaperService.Engine engine;
    public final ApplicationListener game;
    private final HeadlessApplication gdxApplication;

    public WallpaperHost(int width, int height) {
        // Loads the natives and sets Gdx.app; its own loop runs an empty listener.
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative interval means the headless loop never calls render. Frames come only from
        // frames().
        config.renderInterval = -1;
        gdxApplication = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        service = Robolectric.setupService(AquariumWallpaper.class);
        engine = service.onCreateEngine();
        game = service.createGame();
        // The returned config is not kept; it is created only for what creating it does.
        service.createConfig();
        Application application = RuntimeEnvironment.getApplication();
        // Set after the service is built but before create(), so the game's setup draws through
        // this GL.
        Gdx.gl = Gdx.gl20 = StandInGL.create();
        // Every frame reports exactly FRAME_SECONDS, so runs repeat regardless of real time.
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return FRAME_SECONDS;
            }
        };
        Gdx.files = new AndroidFiles(application.getAssets(), application.getFilesDir().getAbsolutePath() + "/");
        // create must come before resize, as the libGDX lifecycle requires.
        game.create();
        game.resize(width, height);
    }

    /** Renders the given number of frames, the clock advancing one frame time before each. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // The clock moves before each render, so the first frame already sees one frame time
            // pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis((long) (FRAME_SECONDS * 1000)));
            game.render();
        }
    }

    public long now() {
        return SystemClock.uptimeMillis();
    }

    public void stop() {
        gdxApplication.exit();
    }
}
