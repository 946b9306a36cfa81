/*
 * Tests the promoted-wallpaper slideshow on MainSettings. Before each test, three wallpapers are
 * put into the stub backend in a different order from their priorities, together with a one-banner
 * config; after each test they are removed. startSlideshow waits until the pager is visible and
 * has the expected number of pages, and page finds a laid-out page by its name. The tests cover
 * priority order, the timer, wrap-around arrows, store links, pinning to and reading from the
 * local datastore, wallpapers without pictures, and cleanup when the screens are destroyed.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.planets.AppTestBase;
import com.jalsario.planets.Backend;
import com.jalsario.planets.utils.LoopViewPager;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.windmill.wallpaper.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

public class SlideshowTest extends AppTestBase {

    @Before
    public void promotedWallpapers() {
        Backend.clearPromotion();
        // Inserted as Beta, Alpha, Gamma, with priorities 2, 1 and 3, so the test can see the
        // sort.
        Backend.wallpaper("Beta", "com.example.beta", 2);
        Backend.wallpaper("Alpha", "com.example.alpha", 1);
        Backend.wallpaper("Gamma", "com.example.gamma", 3);
        Backend.create("Config", "{\"bannerPositions\":[1]}");
    }

    @After
    public void removeThem() {
        Backend.clearPromotion();
    }

    /**
     * Loading happens in the background, so this idles until the container is visible, the adapter
     * reports the expected count and at least one page is laid out for page to search.
     */
    private static LoopViewPager startSlideshow(int slides) {
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        LoopViewPager pager = main.findViewById(R.id.parse_wallpaper_view_pager);
        idleUntil("the slideshow", () -> main.findViewById(R.id.parseWallpaperContainer).getVisibility() == View.VISIBLE
                && pager.getAdapter() != null && pager.getAdapter().getCount() == slides && pager.getChildCount() > 0);
        return pager;
    }

    /**
     * Searches only the pager's current children, so it returns null for a page that is not laid
     * out.
     */
    private static View page(LoopViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.parse_wallpaper_name)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void showsTheWallpapersInPriorityOrderAdvancesWrapsAndOpensTheStore() throws Exception {
        LoopViewPager pager = startSlideshow(3);
        MainSettings main = (MainSettings) pager.getContext();
        // The app holds the wallpapers in ascending priority: Alpha 1, Beta 2, Gamma 3.
        assertEquals("Alpha", app.getWallpapers().get(0).getName());
        assertEquals("Beta", app.getWallpapers().get(1).getName());
        assertEquals("Gamma", app.getWallpapers().get(2).getName());
        assertEquals(0, pager.getCurrentItem());

        // The timer moves 0 to 1 to 2, then wraps back to 0.
        idleUntil("the timer to advance", () -> pager.getCurrentItem() == 1);
        idleUntil("the timer to advance again", () -> pager.getCurrentItem() == 2);
        idleUntil("the timer to wrap round", () -> pager.getCurrentItem() == 0);

        // The arrows wrap as well: left from 0 goes to 2, and right from 2 goes to 0.
        main.findViewById(R.id.arrow_left).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.arrow_right).performClick();
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.arrow_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Lets the pager lay out the page around item 1 so Beta's page can be found.
        idle();

        Intent store = clickAndGetStarted(main, page(pager, "Beta").findViewById(R.id.parse_wallpaper_image));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.beta&referrer=jalsario_promo", store.getDataString());

        // what came from the server was pinned
        assertEquals(3, ParseQuery.getQuery("Wallpapers").fromLocalDatastore().find().size());
        assertEquals(1, ParseQuery.getQuery("Config").fromLocalDatastore().find().size());
    }

    @Test
    public void aLaterStartReadsTheLocalDatastoreFirst() throws ParseException {
        startSlideshow(3);
        // After the first start has pinned the data, the server copies are removed, so the second
        // start can show three slides only from the local datastore.
        Backend.clearPromotion();

        LoopViewPager pager = startSlideshow(3);
        assertEquals(3, pager.getAdapter().getCount());
        View first = page(pager, "Alpha");
        assertEquals("Alpha", ((TextView) first.findViewById(R.id.parse_wallpaper_name)).getText().toString());
    }

    @Test
    public void wallpapersWithoutAPictureStillGetTheirSlides() {
        // Delta has no Images row at all.
        Backend.create("Wallpapers", "{\"name\":\"Delta\",\"packageName\":\"com.example.delta\",\"priority\":0}");
        String epsilon = Backend.create("Wallpapers",
                "{\"name\":\"Epsilon\",\"packageName\":\"com.example.epsilon\",\"priority\":0}");
        // Epsilon gets an Images row that points to it through a Parse pointer but carries no
        // image file.
        Backend.create("Images", "{\"wallpaper\":{\"__type\":\"Pointer\",\"className\":\"Wallpapers\",\"objectId\":\""
                + epsilon + "\"}}");
        // Five slides means the three wallpapers from the setup plus both new ones.
        LoopViewPager pager = startSlideshow(5);
        assertNotNull("no image row", page(pager, "Delta"));
        assertNotNull("an image row without its image", page(pager, "Epsilon"));
    }

    @Test
    public void leavingTheScreensLetsGoOfThemAndStopsTheSlideshow() {
        ActivityController<MainSettings> main = Robolectric.buildActivity(MainSettings.class).setup();
        // The private timer field is set once the slideshow starts.
        idleUntil("the slideshow", () -> ReflectionHelpers.getField(main.get(), "timer") != null);
        ActivityController<SceneSelectionSettings> list = Robolectric.buildActivity(SceneSelectionSettings.class).setup();
        // The application's listener sets are read by reflection to check registration and
        // removal.
        Set<?> sceneListeners = ReflectionHelpers.getField(app, "sceneChangeListeners");
        Set<?> billingListeners = ReflectionHelpers.getField(app, "fishBillingListeners");
        assertTrue(sceneListeners.contains(main.get()) && sceneListeners.contains(list.get()));

        main.pause().stop().destroy();
        list.pause().stop().destroy();
        // Destroying MainSettings clears its timer, which stops the slideshow.
        assertNull(ReflectionHelpers.getField(main.get(), "timer"));
        assertFalse(sceneListeners.contains(main.get()) || sceneListeners.contains(list.get()));
        // The scene list also unregisters its billing listener when it is destroyed.
        assertFalse(billingListeners.contains(list.get()));
    }
}
