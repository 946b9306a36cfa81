/*
 * Stand-in for AppTracker's (Leadbolt) module listener (not served).
 */
package com.apptracker.android.listener;

public interface AppModuleListener {
    void onMediaFinished(boolean isCompleted);

    void onModuleCached(String moduleName);

    void onModuleClicked(String moduleName);

    void onModuleClosed(String moduleName);

    void onModuleFailed(String moduleName, String errorMessage, boolean fatal);

    void onModuleLoaded(String moduleName);
}
