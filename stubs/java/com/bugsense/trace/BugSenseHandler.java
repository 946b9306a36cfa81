/*
 * Stand-in for BugSense (not served): writes what it is handed to the Android log.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
    private static final String TAG = "BugSense";

    /**
     * The API key is ignored and no crash handler is installed, unlike the library.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.i(TAG, "breadcrumb: " + breadcrumb);
    }

    public static void sendEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void sendException(Exception e) {
        Log.w(TAG, "exception", e);
    }

    public static void sendExceptionMessage(String key, String value, Exception e) {
        Log.w(TAG, key + ": " + value, e);
    }
}
