/*
 * Robolectric tests that drive the "winter" row's Download button in the scene list through
 * HttpDownloadService and check what the app records and shows afterwards. Before each test,
 * unlockWinter marks winter unlocked so its row offers a download. The download helper clicks the
 * button, captures the started service intent and runs the service in-process. failsWith then
 * checks that a failed attempt leaves no trace. The failure test moves the served stub archive
 * aside, and its finally block puts it back so later tests find it.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.jalsario.planets.AppTestBase;
import com.jalsario.planets.download.HttpDownloadService;
import com.windmill.wallpaper.library.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadTest extends AppTestBase {
    /**
     * Adapter position of the winter row; the list order seen in these tests is forest, meadow,
     * autumn, winter.
     */
    private static final int WINTER = 3;
    /**
     * SERVED is the stub archive the test server hands out for winter; KEPT is where a test parks
     * it while SERVED is missing or replaced.
     */
    private static final Path SERVED = Paths.get("stubs/server/files/scenes/1/winter.zip");
    private static final Path KEPT = Paths.get("target/winter.zip");

    @Before
    public void unlockWinter() {
        // Without this unlock the row would show its unlock button and have no Download button to
        // click.
        app.itemUnlocked("winter");
    }

    /** Clicks the row's Download button and runs the service it started, as the host does. */
    private Intent download(SceneSelectionSettings list) {
        row(list, WINTER).findViewById(R.id.scene_item_download_button).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(HttpDownloadService.class.getName(), intent.getComponent().getClassName());
        // Between the click and running the service, the row shows only its progress indicator.
        assertEquals("progress", visibleControls(row(list, WINTER)));
        // handleIntent runs the whole download on the test thread, so the files are on disk when
        // it returns.
        Robolectric.buildIntentService(HttpDownloadService.class, intent).create().handleIntent();
        // Lets posted callbacks update the row before the callers check it.
        idle();
        return intent;
    }

    @Test
    public void downloadsUnzipsAndKeepsTheScene() {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        assertEquals("download_button", visibleControls(row(list, WINTER)));
        download(list);

        assertTrue(new File(app.getFilesDir(), "data/winter/scene.xml").exists());
        // One archive yields both the full and the low-resolution scene folders under files/data.
        assertTrue(new File(app.getFilesDir(), "data/winter_lowres/scene.xml").exists());
        assertEquals("toggle", visibleControls(row(list, WINTER)));
        // Emptying the in-memory map and reloading from preferences proves the downloaded state
        // was persisted, with value 1 for winter.
        app.getDownloadedFiles().clear();
        app.initWithPreferences();
        assertEquals(Integer.valueOf(1), app.getDownloadedFiles().get("winter"));

        // choosing it reads its scene.xml from files/data
        ((ToggleButton) row(list, WINTER).findViewById(R.id.scene_item_toggle)).setChecked(true);
        assertEquals("winter", app.getCurrentScene().getName());
        SceneSettings settings = Robolectric.buildActivity(SceneSettings.class).setup().get();
        // The "Fireflies" setting comes from the winter scene, so finding it shows SceneSettings
        // loaded the downloaded scene.
        assertTrue(findByText(settings.getWindow().getDecorView(), "Fireflies") != null);
    }

    /**
     * Shared checks after a failed download: nothing recorded as downloaded or downloading, no
     * scene file on disk, and the row back to its Download button.
     */
    private void failsWith(SceneSelectionSettings list) {
        download(list);
        assertFalse(app.getDownloadedFiles().containsKey("winter"));
        assertFalse(app.getCurrentlyDownloadingFiles().contains("winter"));
        assertFalse(new File(app.getFilesDir(), "data/winter/scene.xml").exists());
        assertEquals("download_button", visibleControls(row(list, WINTER)));
    }

    @Test
    public void aMissingZipOrAnEntryOutsideTheDataFolderFails() throws IOException {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        // With the archive moved away the server has nothing to serve, so the first failsWith
        // covers a missing zip; REPLACE_EXISTING lets the move succeed even if a KEPT file already
        // exists.
        Files.move(SERVED, KEPT, StandardCopyOption.REPLACE_EXISTING);
        try {
            failsWith(list);

            // Builds a new archive at SERVED with one valid entry and one whose "../" name climbs
            // out of the folder it would be unpacked into.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(SERVED.toFile()))) {
                zip.putNextEntry(new ZipEntry("winter/scene.xml"));
                zip.write("<scene name=\"winter\" />".getBytes());
                zip.putNextEntry(new ZipEntry("../escaped.txt"));
                zip.write("outside".getBytes());
            }
            failsWith(list);
            // Resolved against files/data, "../escaped.txt" would land directly in the files
            // directory, so its absence shows the entry was not written.
            assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
        } finally {
            // Restores the real archive even when an assertion above fails.
            Files.move(KEPT, SERVED, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void redownloadFetchesEveryPaidScene() {
        SceneSelectionSettings list = openSceneList(false);
        findByText(list.getWindow().getDecorView(), "Download all again").performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // A single service start carries every paid scene in list order; forest is not among them.
        assertArrayEquals(new String[] {"meadow", "autumn", "winter"},
                intent.getStringArrayExtra(HttpDownloadService.FILENAMES_LIST));
        Robolectric.buildIntentService(HttpDownloadService.class, intent).create().handleIntent();
        // One run of the service fetches all three scenes.
        assertEquals(3, app.getDownloadedFiles().size());
        assertTrue(new File(app.getFilesDir(), "data/autumn/scene.xml").exists());
    }
}
