/*
 * Loads the Config, Wallpapers and Images Parse classes into the application singleton on a
 * background thread, reading the local datastore first and then the server. The local pass lets
 * cached data reach the application before any network query runs, and each non-empty remote
 * result then overwrites it through the same setter. After a remote result arrives, the previous
 * local copy is unpinned and the new one pinned, so the next run's local pass reads the latest
 * server data. Each query fails on its own: an exception leaves its list null and the matching
 * step is skipped. Progress is published after images are set, once for each source.
 */
package com.jalsario.planets.application;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class ParseAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        FishApplication application = FishApplication.getInstance();

        System.err.println("start getting local config");
        List<ParseConfig> localList = null;
        try {
            ParseQuery<ParseConfig> configLocalQuery = ParseQuery.getQuery("Config");
            configLocalQuery.fromLocalDatastore();

            localList = configLocalQuery.find();
        } catch (ParseException e) {
        }

        // Only the first Config row is used; an empty or failed query skips the setter entirely.
        if (localList != null && !localList.isEmpty()) {
            application.setParseConfig(localList.get(0));
        }

        System.err.println("start getting local wallpapers");
        List<ParseWallpaper> localListWallpaper = null;
        try {
            ParseQuery<ParseWallpaper> wallpaperLocalQuery = ParseQuery.getQuery("Wallpapers");
            wallpaperLocalQuery.fromLocalDatastore();

            localListWallpaper = wallpaperLocalQuery.find();
        } catch (ParseException e) {
        }

        if (localListWallpaper != null && !localListWallpaper.isEmpty()) {
            application.setWallpapers(localListWallpaper);
        }

        System.err.println("start getting local images");
        List<ParseImages> localListImages = null;
        try {
            ParseQuery<ParseImages> imagesLocalQuery = ParseQuery.getQuery("Images");
            imagesLocalQuery.fromLocalDatastore();

            localListImages = imagesLocalQuery.find();
        } catch (ParseException e) {
        }

        if (localListImages != null && !localListImages.isEmpty()) {
            application.setImages(localListImages);
            publishProgress();
        }

        System.err.println("start getting remote config");
        List<ParseConfig> remoteList = null;
        try {
            ParseQuery<ParseConfig> configRemoteQuery = ParseQuery.getQuery("Config");
            // Without fromLocalDatastore this query goes to the server and blocks on the network,
            // which is acceptable because doInBackground runs off the UI thread.
            remoteList = configRemoteQuery.find();
        } catch (ParseException e) {
        }

        if (remoteList != null && !remoteList.isEmpty()) {
            application.setParseConfig(remoteList.get(0));

            // Unpin and pin share one try block, so if unpinning throws, the remote copy is not
            // pinned and the old local copy stays in the datastore.
            try {
                if (localList != null && !localList.isEmpty()) {
                    localList.get(0).unpin();
                }
                remoteList.get(0).pin();
            } catch (ParseException e) {
            }
        }

        System.err.println("start getting remote wallpapers");
        List<ParseWallpaper> remoteListWallpaper = null;
        try {
            ParseQuery<ParseWallpaper> wallpaperRemoteQuery = ParseQuery.getQuery("Wallpapers");
            remoteListWallpaper = wallpaperRemoteQuery.find();
        } catch (ParseException e) {
        }

        if (remoteListWallpaper != null && !remoteListWallpaper.isEmpty()) {
            application.setWallpapers(remoteListWallpaper);

            try {
                if (localListWallpaper != null && !localListWallpaper.isEmpty()) {
                    // The whole previous local list is unpinned, not just the rows that changed,
                    // so wallpapers removed on the server do not linger in the datastore.
                    ParseObject.unpinAll(localListWallpaper);
                }
                ParseObject.pinAll(remoteListWallpaper);
            } catch (ParseException e) {
            }
        }

        System.err.println("start getting remote images");
        List<ParseImages> remoteListImages = null;
        try {
            ParseQuery<ParseImages> imagesRemoteQuery = ParseQuery.getQuery("Images");
            remoteListImages = imagesRemoteQuery.find();
        } catch (ParseException e) {
        }

        if (remoteListImages != null && !remoteListImages.isEmpty()) {
            application.setImages(remoteListImages);
            try {
                if (localListImages != null && !localListImages.isEmpty()) {
                    ParseObject.unpinAll(localListImages);
                }

                ParseObject.pinAll(remoteListImages);
            } catch (ParseException e) {
            }
            // This runs after the pin attempt, so progress is published whether or not pinning
            // succeeded.
            publishProgress();
        }

        System.err.println("finish");

        return null;
    }

}
