/*
 * Starts the OpenDialog activity and checks the intent each of its three buttons starts: the live
 * wallpaper preview aimed at AquariumWallpaper, the app's store page and the publisher page. It
 * then delivers a result for the preview intent and expects the dialog to finish.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.jalsario.planets.AppTestBase;
import com.jalsario.planets.wallpaper.AquariumWallpaper;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OpenDialogTest extends AppTestBase {

    @Test
    public void buttonsOpenThePreviewTheRatingAndThePublisherPage() {
        OpenDialog dialog = Robolectric.buildActivity(OpenDialog.class).setup().get();

        Intent preview = clickAndGetStarted(dialog, dialog.findViewById(R.id.wallpaper_button));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        // The preview intent names the component to preview in the LIVE_WALLPAPER_COMPONENT extra,
        // built from the dialog's own package.
        assertEquals(new ComponentName(dialog, AquariumWallpaper.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // The button with id wallpaper_settings opens the rating page, not a settings screen.
        Intent rate = clickAndGetStarted(dialog, dialog.findViewById(R.id.wallpaper_settings));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.jalsario.forest.wallpaper", rate.getDataString());

        Intent more = clickAndGetStarted(dialog, dialog.findViewById(R.id.wallpaper_imageMore));
        assertEquals(MainSettings.PUBLISHER_PAGE_URL, more.getDataString());

        // returning from the preview closes the dialog
        shadowOf(dialog).receiveResult(preview, android.app.Activity.RESULT_OK, null);
        assertEquals(true, dialog.isFinishing());
    }
}
