/*
 * Stand-in for Vungle (not served): a plain ad network with no ad playable.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    /**
     * Listeners are dropped, so none is ever called, unlike the SDK's.
     */
    public void setEventListeners(EventListener... listeners) {
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd(AdConfig config) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
