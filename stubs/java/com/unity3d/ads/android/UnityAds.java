/*
 * Stand-in for Unity Ads 1.x (not served): a plain video network. init fetches an ad and says so
 * to its listener through the main looper; show plays it to the end at once and reports show,
 * video started, video completed (not skipped) and hide.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static String gameId;
    private static boolean fetched;

    public static void init(Activity activity, String unityGameId, final IUnityAdsListener adsListener) {
        listener = adsListener;
        gameId = unityGameId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fetched = true;
                adsListener.onFetchCompleted();
            }
        });
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return fetched;
    }

    public static boolean canShowAds() {
        return fetched;
    }

    public static boolean show() {
        if (!fetched) {
            return false;
        }
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(gameId, false);
        listener.onHide();
        return true;
    }
}
