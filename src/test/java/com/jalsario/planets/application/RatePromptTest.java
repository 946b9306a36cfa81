/*
 * Tests the rating prompt that MainSettings shows on launch. Before each test the thresholds are
 * set to 0 and 2, so the prompt comes on the second launch, and after each test they are set back
 * to 3 and 5 so other tests are not prompted. The launch helper waits for the remote config,
 * showing checks the current dialog's text, and rater reads the preferences where the prompt keeps
 * its counters. One test follows the like-then-rate path, and the other follows the
 * dislike-then-no path.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.jalsario.planets.AppTestBase;
import com.jalsario.planets.Backend;
import com.windmill.wallpaper.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class RatePromptTest extends AppTestBase {

    @Before
    public void promptOnTheSecondLaunch() {
        // With these values the first launch shows nothing and the second shows the prompt, as the
        // first test asserts.
        Backend.config(0, 2);
    }

    @After
    public void restoreTheThresholds() {
        Backend.config(3, 5);
    }

    /**
     * The prompt appears only after an asynchronous config fetch, so this idles until a dialog is
     * showing or 2 seconds pass; on a launch that should show nothing, it returns at the deadline.
     */
    private MainSettings launch() {
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        long end = System.currentTimeMillis() + 2000;
        idleUntil("the remote config", () -> System.currentTimeMillis() > end
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return main;
    }

    /**
     * Fails unless the latest dialog is visible and its dialog_text matches the given title.
     */
    private static Dialog showing(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        return dialog;
    }

    private SharedPreferences rater() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("apprater", 0);
    }

    @Test
    public void likeThenRateOpensTheStoreAndEndsThePrompts() {
        launch();
        // The first launch is below the threshold.
        assertNull("nothing before the thresholds", ShadowDialog.getLatestDialog());

        MainSettings main = launch();
        showing("Do you like Forest Live Wallpaper?").findViewById(R.id.dialog_button_yes).performClick();
        showing("Would you rate us?").findViewById(R.id.dialog_button_yes).performClick();
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.jalsario.forest.wallpaper", store.getDataString());
        // Agreeing to rate sets dontshowagain, which is why the third launch stays silent.
        assertTrue(rater().getBoolean("dontshowagain", false));

        // Clearing the recorded dialog means the null check below sees only the third launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dislikeLeadsToFeedbackAndNoResetsTheCount() {
        launch();
        launch();
        showing("Do you like Forest Live Wallpaper?").findViewById(R.id.dialog_button_no).performClick();
        Dialog feedback = showing("Would you tell us what to improve?");
        feedback.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(feedback.isShowing());
        // The default of -1 tells a missing key apart from a count reset to 0.
        assertEquals(0, rater().getLong("launch_count", -1));
        assertFalse(rater().getBoolean("dontshowagain", false));
    }
}
