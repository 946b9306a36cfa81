/*
 * Opens MainSettings and checks that it shows the default Forest scene's name and preview
 * drawable. It then clicks each control through clickAndGetStarted and checks the Intent it
 * started. Two controls open app screens: the scene list and the scene settings. One opens the
 * system live wallpaper chooser by action. The pro and more-apps banners open market: URIs, and
 * the plus-one button opens an https store page.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsario.planets.AppTestBase;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainSettingsTest extends AppTestBase {

    @Test
    public void showsTheSceneAndItsButtonsOpenTheirScreens() {
        MainSettings main = Robolectric.buildActivity(MainSettings.class).setup().get();
        assertEquals("Forest", ((TextView) main.findViewById(R.id.settings_main_scene_name)).getText().toString());
        // getCreatedFromResId reports which drawable resource the preview ImageView was built
        // from.
        assertEquals(R.drawable.preview_forest,
                shadowOf(((ImageView) main.findViewById(R.id.settings_scene_preview1)).getDrawable())
                        .getCreatedFromResId());
        // Buttons without a checked id are found by their text, searched from the window's decor
        // view.
        android.view.View root = main.getWindow().getDecorView();

        Intent scenes = clickAndGetStarted(main, findByText(root, "Scenes"));
        assertEquals(SceneSelectionSettings.class.getName(), scenes.getComponent().getClassName());
        Intent settings = clickAndGetStarted(main, main.findViewById(R.id.settings_main_scene_settings_button));
        assertEquals(SceneSettings.class.getName(), settings.getComponent().getClassName());
        Intent wallpaper = clickAndGetStarted(main, findByText(root, "Set wallpaper"));
        // The wallpaper chooser is matched by action string, not by component.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", wallpaper.getAction());

        Intent pro = clickAndGetStarted(main, main.findViewById(R.id.settings_pro_banner_preview));
        // The pro banner targets the pro package's details page, while the more-apps banner runs a
        // publisher search.
        assertEquals("market://details?id=com.jalsario.forest.pro.wallpaper", pro.getDataString());
        Intent more = clickAndGetStarted(main, main.findViewById(R.id.settings_more_apps_banner_preview));
        assertEquals("market://search?q=pub:jalsario", more.getDataString());

        // Unlike the banners, the plus-one button opens an https page rather than a market: URI.
        Intent plusOne = clickAndGetStarted(main, main.findViewById(R.id.plus_one_button));
        assertNotNull(plusOne);
        assertEquals("https://play.google.com/store/apps/details?id=com.jalsario.forest.wallpaper",
                plusOne.getDataString());
    }
}
