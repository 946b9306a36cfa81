/*
 * Stand-in for Fabric (not served): writes the kits it is handed to the Android log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs kit names; real Fabric starts the kits.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit: " + kit.getClass().getName());
        }
    }
}
