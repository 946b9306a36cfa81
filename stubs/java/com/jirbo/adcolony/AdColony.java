/*
 * Stand-in for AdColony (not served): a plain ad network with no ad ready.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
