/*
 * Stand-in for AppTracker (Leadbolt, not served): a plain ad network that never caches a module,
 * so no ad is ready.
 */
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {
    public static void setModuleListener(AppModuleListener listener) {
    }

    public static void startSession(Context context, String sessionCode) {
    }

    public static void loadModuleToCache(Context context, String placement) {
    }

    public static void loadModule(Context context, String placement) {
    }
}
