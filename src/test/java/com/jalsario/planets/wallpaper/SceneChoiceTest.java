/*
 * Drives the real settings activities under Robolectric against a running wallpaper and checks
 * that each choice reaches the app, the screen and the default shared preferences. Toggling the
 * meadow row switches the app at once, while the screen object is replaced only on the next frame.
 * The category and high-res toggles take effect after frames run, and are read back through decal
 * counts and the first model's scale.
 */
package com.jalsario.planets.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.MainSettings;
import com.jalsario.planets.application.SceneSelectionSettings;
import com.jalsario.planets.application.SceneSettings;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SceneChoiceTest extends WallpaperTestBase {
    /**
     * Index of the meadow row passed to row; row 0 is read as well and must end unchecked.
     */
    private static final int MEADOW = 1;

    @Test
    public void theListsToggleSwitchesTheRunningWallpaperOnItsNextFrame() {
        startWallpaper();
        app.getCurrentlyUnlockedItems().add("meadow");
        app.getDownloadedFiles().put("meadow", 1);
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        Intent scenes = clickAndGetStarted(main, findByText(main.getWindow().getDecorView(), "Scenes"));
        SceneSelectionSettings list = Robolectric.buildActivity(SceneSelectionSettings.class, scenes).setup().get();
        AquariumScreen before = screen();

        ((ToggleButton) row(list, MEADOW).findViewById(R.id.scene_item_toggle)).setChecked(true);
        assertEquals("meadow", app.getCurrentScene().getName());
        // The app already reports meadow, yet the wallpaper keeps the old screen object until a
        // frame is rendered.
        assertSame(before, screen());
        host.frames(1);
        assertNotSame(before, screen());
        assertEquals("meadow", sceneShown());

        assertEquals("Meadow", ((TextView) main.findViewById(R.id.settings_main_scene_name)).getText().toString());
        ToggleButton chosen = row(list, MEADOW).findViewById(R.id.scene_item_toggle);
        // The picked row cannot be toggled back off: it stays checked and is disabled.
        assertTrue(chosen.isChecked() && !chosen.isEnabled());
        assertFalse(((ToggleButton) row(list, 0).findViewById(R.id.scene_item_toggle)).isChecked());
        assertEquals("meadow", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(FishApplication.SCENE_PROPERTY, null));
    }

    /**
     * Finds the label by its text and looks for the toggle among its parent's views, so each label
     * and its toggle must share a parent.
     */
    private ToggleButton categoryToggle(SceneSettings settings, String label) {
        View text = findByText(settings.getWindow().getDecorView(), label);
        return ((View) text.getParent()).findViewById(R.id.settings_item_toggle);
    }

    @Test
    public void sceneSettingsLeaveOutADisabledCategoryAndLoadTheLowResScene() {
        startWallpaper();
        SceneSettings settings = Robolectric.buildActivity(SceneSettings.class).setup().get();
        for (String category : new String[] {"Trees", "Birds", "Fireflies"}) {
            assertTrue(category, categoryToggle(settings, category).isChecked());
        }
        assertEquals(2, screen().staticDecals.length);

        categoryToggle(settings, "Birds").setChecked(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Disabled categories are saved per scene as a string set, here under the forest key.
        assertTrue(prefs.getStringSet("DISABLED_CATEGORIES_forest", null).contains("category_birds"));
        // The change reaches the screen on the next frame, which drops the bird decal.
        host.frames(1);
        assertEquals("the bird is left out", 1, screen().staticDecals.length);
        categoryToggle(settings, "Birds").setChecked(true);
        host.frames(1);
        assertEquals(2, screen().staticDecals.length);

        ToggleButton highRes = settings.findViewById(R.id.settings_scene_toggle_highres);
        assertTrue(highRes.isChecked());
        highRes.setChecked(false);
        assertFalse(((ToggleButton) settings.findViewById(R.id.scene_item_toggle_hd)).isChecked());
        frameUntilLoaded();
        // The low-res load gives the first model a scale of 0.4, where SceneTest reads 0.8 with
        // high res on.
        assertEquals(0.4f, model(0).transform.getScaleX(), 1e-3f);
        assertFalse(prefs.getBoolean(FishApplication.HIGHRES_PROPERTY, true));
    }
}
