package com.jalsario.planets;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.MainSettings;
import com.jalsario.planets.application.SceneSelectionSettings;
import com.parse.ParseReset;
import com.windmill.wallpaper.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** What every test of the app shares: the started app, Parse's reset, and waiting on the UI. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FishApplication app;

    @Before
    public void startApp() {
        app = FishApplication.getInstance();
    }

    @After
    public void resetParse() {
        // Reset after each test so that Parse state from one test does not carry into the next.
        ParseReset.reset();
    }

    protected static void idle() {
        // Runs only the tasks due now. The looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The 20-second limit is in real time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before the first check, so work that is already posted counts.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Sleeping lets background threads run between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The visible view under root whose text is the given text, or null. */
    protected static View findByText(View root, String text) {
        // contentEquals accepts any CharSequence, so styled text matches too. The first match in
        // depth-first order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Which of a scene row's controls are visible, by their ids' names. */
    protected static String visibleControls(View row) {
        StringBuilder controls = new StringBuilder();
        for (int id : new int[] {R.id.scene_item_toggle, R.id.scene_item_buy_button, R.id.scene_item_unlock_button,
                R.id.scene_item_download_button, R.id.scene_item_install_button, R.id.scene_item_progress}) {
            // Every row must contain all six ids, or this line throws NullPointerException.
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                // For example, scene_item_buy_button is reported as buy_button.
                String name = row.getResources().getResourceEntryName(id).replace("scene_item_", "");
                controls.append(controls.length() == 0 ? "" : ",").append(name);
            }
        }
        return controls.toString();
    }

    /** The scene list as a user reaches it: the wallpaper's settings, then its Scenes button. */
    protected static SceneSelectionSettings openSceneList(boolean waitForPromotion) {
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        // Without this wait, the list may open before the promotion and config arrive.
        if (waitForPromotion) {
            idleUntil("the promotion", () -> FishApplication.getInstance().getParseConfig() != null
                    && FishApplication.getInstance().getWallpapers() != null);
        }
        Intent scenes = clickAndGetStarted(main, findByText(main.getWindow().getDecorView(), "Scenes"));
        return Robolectric.buildActivity(SceneSelectionSettings.class, scenes).setup().get();
    }

    /** The scene list's row at the position, as its adapter builds it. */
    protected static View row(SceneSelectionSettings list, int position) {
        ListView container = list.findViewById(R.id.scenes_container);
        // A null convertView makes the adapter build a fresh row on each call.
        return container.getAdapter().getView(position, null, container);
    }

    protected static Intent clickAndGetStarted(Activity activity, View view) {
        view.performClick();
        idle();
        // This returns null when the click started nothing. It also takes the intent off the
        // queue.
        return shadowOf(activity).getNextStartedActivity();
    }
}
