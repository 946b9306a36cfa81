/*
 * Checks what FishApplication sets up at start: its four scenes, the current scene and flags
 * restored from the default SharedPreferences, and the new-scenes notification. The preference
 * tests write keys and then call initWithPreferences again, so the already started app rereads
 * them. A downloaded scene stored with version 1 is kept, while one stored with version 0 is
 * dropped.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsario.planets.AppTestBase;
import com.model.SceneInfo;

import org.junit.Test;

import java.lang.reflect.Method;

public class AppStartTest extends AppTestBase {

    @Test
    public void readsTheScenesAndStartsOnTheFirst() {
        // The fourth scene, index 3, is winter, which has a product id and is both downloadable
        // and unlockable.
        assertEquals(4, app.getScenes().size());
        SceneInfo winter = app.getScenes().get(3);
        assertEquals("winter", winter.getProductId());
        assertTrue(winter.isDownloadable());
        assertTrue(winter.isUnlockable());
        assertEquals("Winter", winter.getLabel(app));
        assertEquals("forest", app.getCurrentScene().getName());
        // Rays are on when no preference has been stored.
        assertTrue(app.isRaysEnabled());
    }

    @Test
    public void restoresSceneFlagsAndItemsFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Per-scene keys join a prefix to the scene name: downloaded_ and downloaded_version_ for
        // winter, unlocked_ for meadow, and DISABLED_CATEGORIES_ for autumn's category set.
        prefs.edit().putString(FishApplication.SCENE_PROPERTY, "autumn")
                .putBoolean(FishApplication.RAYS_PROPERTY, false)
                .putBoolean(FishApplication.HIGHRES_PROPERTY, false)
                .putBoolean("downloaded_winter", true).putInt("downloaded_version_winter", 1)
                .putBoolean("unlocked_meadow", true)
                .putStringSet("DISABLED_CATEGORIES_autumn", java.util.Collections.singleton("category_birds"))
                .commit();
        // commit writes synchronously, so these values are in place when initWithPreferences
        // rereads them.
        app.initWithPreferences();

        assertEquals("autumn", app.getCurrentScene().getName());
        assertFalse(app.isRaysEnabled());
        assertFalse(app.isHighRes());
        assertEquals(Integer.valueOf(1), app.getDownloadedFiles().get("winter"));
        assertTrue(app.getCurrentlyUnlockedItems().contains("meadow"));
        assertTrue(app.getDisabledCategories().contains("category_birds"));
    }

    @Test
    public void aSceneOfAnotherVersionOrNoLongerListedFallsBackToTheFirst() {
        // Winter is marked downloaded but with version 0, so the download is discarded and the
        // stored winter scene gives way to forest.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(FishApplication.SCENE_PROPERTY, "winter")
                .putBoolean("downloaded_winter", true).putInt("downloaded_version_winter", 0).commit();
        app.initWithPreferences();

        assertEquals("forest", app.getCurrentScene().getName());
        assertFalse(app.getDownloadedFiles().containsKey("winter"));

        // A scene name not in the list also gives way to forest.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(FishApplication.SCENE_PROPERTY, "a scene no longer listed").commit();
        app.initWithPreferences();
        assertEquals("forest", app.getCurrentScene().getName());
    }

    @Test
    public void showsTheNewScenesNotificationOncePerVersion() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the app has already posted exactly one notification, with id 141.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("New scenes are available!",
                shadowOf(shadowOf(manager).getNotification(141)).getContentText());

        manager.cancelAll();
        // The private method is called through reflection; after cancelAll, a second call posts
        // nothing.
        Method show = FishApplication.class.getDeclaredMethod("showNotificationIfFirstTime");
        show.setAccessible(true);
        show.invoke(app);
        assertEquals(0, shadowOf(manager).size());
    }
}
