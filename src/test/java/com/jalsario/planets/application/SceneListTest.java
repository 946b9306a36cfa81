/*
 * Tests the scene list adapters. They show which control each scene row offers as billing, unlock,
 * download and purchase state change. Promotion banners are placed into the list at the positions
 * given in the config. On an extra-large landscape screen, the landscape adapter packs two entries
 * into each row. Banner data comes either from the stub backend or from promote, which sets
 * wallpapers and config straight on the app object. The last test reads the adapter's private
 * toggles list to check that rebinding a row does not pile up toggles.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalsario.planets.AppTestBase;
import com.jalsario.planets.Backend;
import com.jalsario.planets.application.ui.SceneSelectionAdapter;
import com.jalsario.planets.application.ui.SceneSelectionLandscapeAdapter;
import com.model.SceneInfo;
import com.parse.ParseObject;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class SceneListTest extends AppTestBase {

    @Test
    public void eachSceneShowsTheControlItsStateCallsFor() {
        // The activity is only built, not set up, so the adapter is created by hand and its rows
        // are inflated into a bare ListView.
        SceneSelectionSettings list = Robolectric.buildActivity(SceneSelectionSettings.class).get();
        SceneSelectionAdapter adapter = new SceneSelectionAdapter(list);
        ListView parent = new ListView(list);
        // Before idling, billing has not finished, so the paid autumn row shows only progress.
        assertEquals("progress", visibleControls(adapter.getView(2, null, parent)));

        idle();
        assertTrue(app.isBillingOk());
        View forest = adapter.getView(0, null, parent);
        assertEquals("toggle", visibleControls(forest));
        ToggleButton toggle = forest.findViewById(R.id.scene_item_toggle);
        // Forest is the current scene, so its toggle is checked and disabled and cannot be
        // switched off.
        assertTrue(toggle.isChecked() && !toggle.isEnabled());
        assertEquals("unlock_button", visibleControls(adapter.getView(1, null, parent)));
        assertEquals("buy_button", visibleControls(adapter.getView(2, null, parent)));
        assertEquals("unlock_button", visibleControls(adapter.getView(3, null, parent)));

        // Meadow walks through its states: unlocked shows Download, downloading shows progress,
        // and downloaded with value 1 shows the toggle even while meadow is still in the
        // downloading set.
        app.getCurrentlyUnlockedItems().add("meadow");
        assertEquals("download_button", visibleControls(adapter.getView(1, null, parent)));
        app.getCurrentlyDownloadingFiles().add("meadow");
        assertEquals("progress", visibleControls(adapter.getView(1, null, parent)));
        app.getDownloadedFiles().put("meadow", 1);
        assertEquals("toggle", visibleControls(adapter.getView(1, null, parent)));

        // A purchased but undownloaded scene shows "Download"; a downloaded value of 0 relabels it
        // "Update"; a value of 1 shows the toggle.
        app.getCurrentPurchases().add("autumn");
        View autumn = adapter.getView(2, null, parent);
        assertEquals("download_button", visibleControls(autumn));
        assertEquals("Download", ((TextView) autumn.findViewById(R.id.scene_item_download_button)).getText());
        app.getDownloadedFiles().put("autumn", 0);
        autumn = adapter.getView(2, null, parent);
        assertEquals("Update", ((TextView) autumn.findViewById(R.id.scene_item_download_button)).getText());
        app.getDownloadedFiles().put("autumn", 1);
        assertEquals("toggle", visibleControls(adapter.getView(2, null, parent)));
    }

    @Test
    public void bannersStandAtTheConfigsPositionsWithAnInstallButton() {
        // Clears promotion data left by other tests so that only the two wallpapers below appear.
        Backend.clearPromotion();
        Backend.wallpaper("Alpha", "com.example.alpha", 1);
        Backend.wallpaper("Beta", "com.example.beta", 2);
        // Three positions are listed but only two wallpapers exist, so six items result: four
        // scenes plus Alpha at 1 and Beta at 3.
        Backend.create("Config", "{\"bannerPositions\":[3,1,3]}");
        try {
            SceneSelectionSettings list = openSceneList(true);
            ListAdapter adapter = ((ListView) list.findViewById(R.id.scenes_container)).getAdapter();
            assertEquals(6, adapter.getCount());
            assertEquals("forest", ((SceneInfo) adapter.getItem(0)).getName());
            assertEquals("Alpha", ((ParseWallpaper) adapter.getItem(1)).getName());
            assertEquals("meadow", ((SceneInfo) adapter.getItem(2)).getName());
            assertEquals("Beta", ((ParseWallpaper) adapter.getItem(3)).getName());

            View banner = row(list, 3);
            assertEquals("install_button", visibleControls(banner));
            assertEquals("Beta", ((TextView) banner.findViewById(R.id.scene_item_title)).getText().toString());
            Intent store = clickAndGetStarted(list, banner.findViewById(R.id.scene_item_install_button));
            // The install link carries the promo referrer that ReferrerTest counts.
            assertEquals("market://details?id=com.example.beta&referrer=jalsario_promo", store.getDataString());
        } finally {
            Backend.clearPromotion();
        }
    }

    /**
     * Sets banner data directly on the app without the backend: Alpha has no priority and Beta has
     * priority 1, and the positions are boxed into a List because the config stores a list.
     */
    private void promote(int... positions) {
        ParseWallpaper first = ParseObject.create(ParseWallpaper.class);
        first.put("name", "Alpha");
        first.put("packageName", "com.example.alpha");
        ParseWallpaper second = ParseObject.create(ParseWallpaper.class);
        second.put("name", "Beta");
        second.put("packageName", "com.example.beta");
        second.put("priority", 1);
        app.setWallpapers(Arrays.asList(first, second));
        ParseConfig config = ParseObject.create(ParseConfig.class);
        config.put("bannerPositions", Arrays.stream(positions).boxed().collect(java.util.stream.Collectors.toList()));
        app.setParseConfig(config);
    }

    @Test
    public void bannerPositionsPastTheEndOfTheListAreSkipped() {
        // Position 9 lies beyond the five entries, so only Alpha is inserted at 1, leaving 4
        // scenes plus 1 banner with winter moved to 4.
        promote(9, 1);
        SceneSelectionAdapter adapter = new SceneSelectionAdapter(Robolectric.buildActivity(SceneSelectionSettings.class).get());
        assertEquals(5, adapter.getCount());
        assertEquals("Alpha", ((ParseWallpaper) adapter.getItem(1)).getName());
        assertEquals("winter", ((SceneInfo) adapter.getItem(4)).getName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anExtraLargeLandscapeScreenShowsTwoEntriesARow() {
        // Five entries (forest, meadow, banner, autumn, winter) at two per row make three rows, so
        // the banner is the first cell of row 1 and row 2's second cell is blank.
        promote(2);
        SceneSelectionSettings list = Robolectric.buildActivity(SceneSelectionSettings.class).setup().get();
        ListView container = list.findViewById(R.id.scenes_container);
        assertSame(SceneSelectionLandscapeAdapter.class, container.getAdapter().getClass());
        assertEquals(3, container.getAdapter().getCount());

        View first = container.getAdapter().getView(0, null, container);
        View forest = ((ViewGroup) first.findViewById(R.id.row_item1)).getChildAt(0);
        assertEquals("Forest", ((TextView) forest.findViewById(R.id.scene_item_title)).getText().toString());
        assertEquals("toggle", visibleControls(forest));
        View banner = ((ViewGroup) container.getAdapter().getView(1, null, container).findViewById(R.id.row_item1)).getChildAt(0);
        assertEquals("install_button", visibleControls(banner));

        View last = container.getAdapter().getView(2, null, container);
        View blank = ((ViewGroup) last.findViewById(R.id.row_item2)).getChildAt(0);
        // The filler cell has no title view.
        assertNull(blank.findViewById(R.id.scene_item_title));

        // Passing the same row view back five times rebinds it; the size of the private toggles
        // list must stay where the first bind left it.
        List<?> toggles = ReflectionHelpers.getField(container.getAdapter(), "toggles");
        int bound = toggles.size();
        for (int i = 0; i < 5; i++) {
            first = container.getAdapter().getView(0, first, container);
        }
        assertEquals("a rebound row's old cells leave no toggles behind", bound, toggles.size());
    }
}
