/*
 * Handles install-referrer broadcasts by first passing every intent to Google's campaign tracking
 * receiver, then, when the referrer exactly matches the cross-promo value, logging an Answers
 * custom event and a Google Analytics event. Each stage has its own try block, so a forwarding
 * failure still lets the cross-promo check run; exceptions are printed and reported to
 * Crashlytics, never rethrown.
 */
package com.jalsario.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalsario.planets.application.FishApplication;

public class ReferrerReceiver extends BroadcastReceiver {

    public static final String CROSS_PROMO_INSTALL_REFERRER = "jalsario_promo";
    private static final String CRASHLYTICS_EVENT_CROSS_PROMO_INSTALL = "Promo Install";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward to the default Google campaign tracking
        try {
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }

        // Analytics tracking for cross-promotion
        try {
            // A null action or missing extras throws here; the catch below reports it, and no
            // events are sent.
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String referrerString = intent.getExtras().getString("referrer");
                // Calling equals on the constant makes a null referrer simply fail the
                // case-sensitive match.
                if (CROSS_PROMO_INSTALL_REFERRER.equals(referrerString)) {
                    CustomEvent crashlyticsEvent = new CustomEvent(CRASHLYTICS_EVENT_CROSS_PROMO_INSTALL);
                    Answers.getInstance().logCustom(crashlyticsEvent);

                    Tracker tracker = FishApplication.getTracker();
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Cross-promotion")
                            .setAction("Installed from cross-promo")
                            .build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }
    }
}
