/*
 * Tests buying and unlocking scenes from the scene list. AUTUMN is the paid row and WINTER is the
 * row unlocked by watching a video. Purchases go through the application's billing helper and its
 * FishBillingListener callbacks; unlocks go through a confirmation dialog and a video. A
 * successful unlock is written to default preferences, and initWithPreferences reads it back.
 */
package com.jalsario.planets.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalsario.planets.AppTestBase;
import com.windmill.wallpaper.library.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTestBase {
    private static final int AUTUMN = 2;
    private static final int WINTER = 3;

    @Test
    public void buyingFailsUnpaidAndOffersBuyAgain() {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        View buy = row(list, AUTUMN).findViewById(R.id.scene_item_buy_button);
        buy.performClick();
        // The buy button hides while a purchase is pending.
        assertEquals(View.INVISIBLE, buy.getVisibility());

        idle();
        // With nothing paid, no purchase is recorded and the row offers Buy again.
        assertFalse(app.getCurrentPurchases().contains("autumn"));
        assertEquals("buy_button", visibleControls(row(list, AUTUMN)));
    }

    @Test
    public void theListHandsActivityResultsToTheBillingHelper() {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        // A one-element array lets the anonymous listener count callbacks.
        int[] failures = {0};
        app.addFishBillingListener(new FishBillingListener() {
            public void onInventoryRetrieved() { }
            public void onItemPurchased() { }
            public void onItemPurchaseFailed() {
                failures[0]++;
            }
            public void onItemDownloaded() { }
        });
        row(list, AUTUMN).findViewById(R.id.scene_item_buy_button).performClick();
        // Passing a cancelled result under PURCHASE_REQUEST_CODE to the list's onActivityResult
        // produces exactly one failure callback.
        list.onActivityResult(FishApplication.PURCHASE_REQUEST_CODE, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(1, failures[0]);
    }

    @Test
    public void aPurchaseReportedByTheStoreOffersTheDownload() {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        row(list, AUTUMN).findViewById(R.id.scene_item_buy_button).performClick();
        // completePurchase reports the autumn purchase as the store would, and the row then offers
        // the download.
        app.getIABHelper().completePurchase("autumn");
        idle();
        assertTrue(app.getCurrentPurchases().contains("autumn"));
        assertEquals("download_button", visibleControls(row(list, AUTUMN)));
    }

    private AlertDialog askToUnlock(SceneSelectionSettings list) {
        // Clicking unlock opens a confirmation dialog rather than starting the video at once.
        row(list, WINTER).findViewById(R.id.scene_item_unlock_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        return confirm;
    }

    @Test
    public void aWatchedVideoUnlocksTheSceneForGood() {
        SceneSelectionSettings list = openSceneList(false);
        idle();
        AlertDialog confirm = askToUnlock(list);
        // Declining closes the dialog and leaves the scene locked.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals("unlock_button", visibleControls(row(list, WINTER)));

        askToUnlock(list).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.getCurrentlyUnlockedItems().contains("winter"));
        assertEquals("download_button", visibleControls(row(list, WINTER)));

        // Emptying the in-memory set and reloading from preferences proves the unlock was saved.
        app.getCurrentlyUnlockedItems().clear();
        app.initWithPreferences();
        assertTrue(app.getCurrentlyUnlockedItems().contains("winter"));
    }

    @Test
    public void aSkippedVideoUnlocksNothing() {
        app.startUnlock("winter");
        idle();
        // Reporting the video with its flag set to true is handled as a skip: a toast appears and
        // nothing is unlocked.
        app.onVideoCompleted("video", true);
        idle();
        assertEquals("Please don't skip the video", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getCurrentlyUnlockedItems().contains("winter"));
        // The unlocked_winter preference stays unwritten, so a reload would not unlock the scene
        // either.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unlocked_winter", false));
    }

    @Test
    public void withNoVideoReadyTheAdNotReadyMessageShows() {
        app.startUnlock("winter");
        idle();
        // With no video ready, startUnlock only shows the ad-not-ready toast.
        assertEquals(app.getString(R.string.toast_ad_not_ready), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getCurrentlyUnlockedItems().contains("winter"));
    }
}
