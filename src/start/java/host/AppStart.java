/*
 * Walks the app under Robolectric and prints each step: the loaded scenes, the welcome dialog, the
 * settings screen once its slideshow shows, and the two screens its buttons open. show prints a
 * screen's visible texts, toggles and images through print and saves its drawn decor view as a
 * PNG, while open follows the intent a click starts. The wallpaper is then rendered frame by frame
 * while touch feeds a slow drag and a fling to its engine, and describe reports the screen's
 * contents after each. idle runs between UI steps so the looper and background threads catch up.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.MainSettings;
import com.jalsario.planets.application.OpenDialog;
import com.jalsario.planets.wallpaper.AquariumScreen;
import com.jalsario.planets.wallpaper.WallpaperTestBase;
import com.model.SceneInfo;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.time.Duration;
import java.util.List;

/**
 * The app's start under Robolectric, its host: starts the app, the launcher's welcome dialog,
 * then the wallpaper's settings screen and the screens its buttons open, printing what each
 * shows and saving a PNG of each under target/screens/; then runs the live wallpaper's frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends WallpaperTestBase {

    @Test
    public void start() throws Exception {
        idle(500);
        System.out.println("== App started. Scenes:");
        // A scene's product id is printed only when it has one.
        for (SceneInfo scene : app.getScenes()) {
            System.out.println("   " + scene.getName() + " (" + scene.getLabel(app) + ")"
                    + (scene.getProductId() == null ? "" : " product " + scene.getProductId()));
        }
        System.out.println("   current scene: " + app.getCurrentScene().getName());

        // setup runs the activity through create, start and resume, so its views are laid out
        // before show draws them.
        OpenDialog dialog = Robolectric.buildActivity(OpenDialog.class).setup().get();
        show("welcome", dialog);

        // the wallpaper's settings activity, with the slideshow from the backend
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        View slides = main.findViewById(R.id.parseWallpaperContainer);
        // Polls at most 100 times, 100 ms apart, so up to ten seconds, for the slideshow container
        // to become visible; if it never does, the screen is shown anyway.
        for (int i = 0; i < 100 && slides.getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        idle(500);
        show("main", main);

        // The Scenes button is found by its visible text; open builds whatever activity its click
        // starts.
        Activity scenes = open(main, findByText(main.getWindow().getDecorView(), "Scenes"));
        idle(500);
        show("scenes", scenes);
        Activity settings = open(main, main.findViewById(R.id.settings_main_scene_settings_button));
        show("scene_settings", settings);

        startWallpaper();
        host.frames(30);
        describe("after " + 30 + " frames");
        // A slow drag: down at x 400, then ten moves 50 ms apart, 20 px each, reaching 200 after
        // 500 ms.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 400);
        for (int i = 1; i <= 10; i++) {
            touch(down + i * 50, MotionEvent.ACTION_MOVE, 400 - i * 20);
        }
        // Holding still at 200 until 1400 ms and lifting at 1500 ms leaves almost no speed at
        // release, unlike the fling below.
        touch(down + 1400, MotionEvent.ACTION_MOVE, 200);
        touch(down + 1500, MotionEvent.ACTION_UP, 200);
        host.frames(5);
        describe("after a drag of 200 px to the left");
        // A fling: 200 px to the right within 40 ms.
        down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 200);
        touch(down + 20, MotionEvent.ACTION_MOVE, 300);
        touch(down + 40, MotionEvent.ACTION_UP, 400);
        host.frames(20);
        describe("after a fling to the right");
    }

    /** Lets time pass: the main looper's clock moves on while the background threads work. */
    private static void idle(long millis) {
        // Steps of 50 ms, each moving the paused main looper's clock and also sleeping for real,
        // so threads outside the looper get the same time; millis of 1 to 50 makes one step, 0
        // makes none.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs anything those threads posted during the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Activity from, View button) throws Exception {
        Intent intent = clickAndGetStarted(from, button);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + activity.getClass().getSimpleName() + " (" + name + ".png)");
        print(root, "   ");
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked; it is false when the folder already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so its children are not visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        // CompoundButton is tested first because it is itself a TextView and would otherwise be
        // printed by its label alone.
        if (view instanceof CompoundButton) {
            line = view.getClass().getSimpleName() + " [" + (((CompoundButton) view).isChecked() ? "on" : "off")
                    + (view.isEnabled() ? "" : ", disabled") + "]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ProgressBar || view instanceof ImageView) {
            line = view.getClass().getSimpleName();
        }
        if (line != null) {
            System.out.println(indent + line);
        }
        // Children keep the parent's indent, so the output is a flat list in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void touch(long time, int action, float x) {
        // Down time equals event time, y is fixed at 600 and meta state is 0, so only x and the
        // action change between events.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 600, 0);
        host.engine.onTouchEvent(event);
        event.recycle();
    }

    private void describe(String when) {
        AquariumScreen screen = screen();
        // The environment and the lists and arrays below are private fields of AquariumScreen,
        // read by name; a missing point-light attribute counts as 0 lights.
        Environment environment = (Environment) field(screen, "environment");
        PointLightsAttribute lights = environment.get(PointLightsAttribute.class, PointLightsAttribute.Type);
        System.out.println("== Wallpaper " + when + ": scene " + FishApplication.getInstance().getCurrentScene().getName());
        System.out.println("   lights " + (lights == null ? 0 : lights.lights.size)
                + ", models " + ((List<?>) field(screen, "modelsToRender")).size()
                + ", static decals " + Array.getLength(field(screen, "staticDecals"))
                + ", animated decals " + Array.getLength(field(screen, "animatedDecals"))
                + ", rays " + Array.getLength(field(screen, "rays"))
                + ", particle systems " + screen.particleEffectsBubbles.length);
        // Camera x against its allowed range, with the service's summed touch offset, shows how
        // far the drags moved the view.
        System.out.println("   camera x " + screen.cam.position.x + " within " + screen.getCameraMinX()
                + ".." + screen.getCameraMaxX() + ", touch offset " + host.service.getTotalTouchOffsetScreenX());
    }
}
