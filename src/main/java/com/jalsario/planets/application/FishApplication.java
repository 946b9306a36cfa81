/*
 * Holds the process-wide state of a live aquarium wallpaper. This state covers the scene and fish
 * catalogs parsed from XML assets, the user's visual settings and per-scene disabled categories
 * kept in default shared preferences, Play billing ownership, downloaded scene files, and items
 * unlocked by watching rewarded video ads. onCreate fixes the order: scenes are parsed first, then
 * analytics and ad SDKs start, then fish data, then preferences (which need both catalogs), then
 * billing setup, Parse and a once-per-version notification. Setting changes write through to
 * preferences and either reconfigure the current AquariumScreen or rebuild the scene through
 * changeScene, which informs SceneChangeListeners. Billing, download and unlock results land in
 * shared sets and maps and are announced to FishBillingListeners.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.bugsense.trace.BugSenseHandler;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.model.MyFishData;
import com.model.SceneInfo;
import com.parse.Parse;
import com.parse.ParseObject;
import com.jalsario.planets.download.HttpDownloadService;
import com.jalsario.planets.wallpaper.AquariumScreen;
import com.jalsario.planets.wallpaper.AquariumWallpaper;
import com.jalsario.planets.wallpaper.FishGame;
import com.thoughtworks.xstream.XStream;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;
import com.windmill.wallpaper.library.R;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reached as a singleton through getInstance once onCreate has run. It implements the IabHelper
 * listener interfaces itself, so setup, inventory and purchase results all return to this object.
 * It also implements the Unity Ads and AppTracker listeners for rewarded video.
 */
public class FishApplication extends Application implements
        IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IUnityAdsListener, AppModuleListener {
    /**
     * Request code handed to launchPurchaseFlow in buy to tag the purchase flow's activity result.
     */
    public static final int PURCHASE_REQUEST_CODE = 127127;

    public static final String FISH_COUNT_PROPERTY = "fishCount";

    public static final String SCENE_PROPERTY = "scene";

    /**
     * Per-fish preference key prefix; the fish name is appended, so a fish named X is stored under
     * "fish_enabled_X" as a boolean that defaults to true when absent.
     */
    public static final String FISH_NAME_PREFIX_PROPERTY = "fish_enabled_";

    /**
     * Boolean key prefix followed by an item id. It is distinct from the int key
     * "downloaded_version_" + id even though one prefix starts the other.
     */
    public static final String DOWNLOADED_PURCHASE_PREFIX_PROPERTY = "downloaded_";

    /**
     * Int key prefix holding the scene_version value an item was downloaded at; readers default it
     * to 1.
     */
    public static final String DOWNLOADED_PURCHASE_VERSION_PREFIX_PROPERTY = "downloaded_version_";

    /**
     * Boolean key prefix set by itemUnlocked; the suffix is a scene product id or a fish name.
     */
    public static final String UNLOCKED_ITEM_PREFIX_PROPERTY = "unlocked_";

    public static final String RAYS_PROPERTY = "rays";

    public static final String BUBBLES_PROPERTY = "bubbles";

    public static final String PLANKTON_PROPERTY = "plankton";

    public static final String HIGHRES_PROPERTY = "highRes";

    /**
     * Key holding the version code for which the new-scenes notification was last posted.
     */
    private static final String NOTIFICATION_DISPLAYED_FOR_VERSION = "NOTIFICATION_DISPLAYED_FOR_VERSION";

    /**
     * Filled from PackageInfo.versionCode in onCreate. If the lookup fails it stays 0, and then
     * showNotificationIfFirstTime posts nothing, because the stored default 0 is not less than 0.
     */
    public static int CURRENT_VERSION_CODE;

    public static int MAX_NUMBER_OF_FISHES = 20;

    /**
     * Vungle event listener. Only onVideoView acts; the other callbacks are left empty.
     */
    public class VideoVungleListener implements EventListener {

        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdUnavailable(String reason) {
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            // A fully watched video unlocks whatever product startUnlock last recorded; a partial
            // view only sends a failure event.
            if (isCompletedView) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Unlock")
                        .setAction("Video success. Vungle")
                        .build());
                Crashlytics.log("Unlocked item(Vungle): " + currentlyUnlockingProduct);
                itemUnlocked(currentlyUnlockingProduct);
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Unlock")
                        .setAction("Video failed. Vungle")
                        .build());
            }
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {

        }
    }

    public class VideoAdColonyListener implements AdColonyV4VCListener {
        @Override
        public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
            // A successful AdColony reward unlocks the product recorded by startUnlock; otherwise
            // only a failure event is sent.
            if (reward.success()) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Unlock")
                        .setAction("Video success. AdColony")
                        .build());
                Crashlytics.log("Unlocked item: " + currentlyUnlockingProduct);
                itemUnlocked(currentlyUnlockingProduct);
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Unlock")
                        .setAction("Video failed. AdColony")
                        .build());
            }
        }
    }

    /**
     * AdMob interstitial listener. Closing the ad counts as a completed unlock, however long the
     * ad was shown.
     */
    public class VideoAdListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Interstitial success. AdMob")
                    .build());
            // Loads the next interstitial right away so a later unlockWithAdMob can find isLoaded
            // true; a shown interstitial cannot be shown again.
            requestNewInterstitial();

            itemUnlocked(currentlyUnlockingProduct);
        }

    }

    /**
     * Key prefix followed by a scene name, holding the string set of categories the user turned
     * off for that scene.
     */
    private static final String DISABLED_CATEGORIES_PREFIX = "DISABLED_CATEGORIES_";

    private static final String ZIP_EXTENSION = ".zip";

    private int adRetryCount;

    private SharedPreferences prefs;

    private static final String TAG = FishApplication.class.getName();

    private static final String FISHES_XML = "fishes.xml";

    private static final String SCENE_INFO = "sceneInfo.xml";

    private static final String ASSETS_DATA_FOLDER_PATH = "data/";

    /**
     * Set at the start of onCreate; getInstance returns null before the Application has been
     * created.
     */
    private static FishApplication instance;

    /**
     * Parsed from fishes.xml. On any read or parse error it becomes an immutable empty list, so
     * the fish loops simply do nothing.
     */
    private List<MyFishData> allFishData;

    public static GoogleAnalytics analytics;

    public static Tracker tracker;

    /**
     * Parsed from sceneInfo.xml. Its first entry is the default and fallback scene in
     * initWithPreferences.
     */
    private List<SceneInfo> scenes;

    /**
     * May be null. Every setter checks it before calling configure or changeScene on the screen.
     */
    private AquariumScreen currentScreen;

    /**
     * Set in initWithPreferences to a scene from the list, falling back to the first entry, and
     * replaced by changeScene.
     */
    private SceneInfo currentScene;

    protected FishGame game;

    /**
     * One editor obtained in initWithPreferences and reused by every writer, each of which commits
     * after its puts.
     */
    private SharedPreferences.Editor edit;

    private boolean isRaysEnabled = true;

    private boolean isBubblesEnabled = true;

    private boolean isPlanktonEnabled = true;

    private boolean isFishesEnabled = true;

    private boolean isHighRes = true;

    /**
     * Rebuilt in place by readSelectedFish, so callers holding the list from
     * getFishesSelectedForScene see it refilled.
     */
    private List<MyFishData> fishesSelectedForScene = new ArrayList<MyFishData>();

    /**
     * A HashSet, so registering the same listener twice still notifies it only once.
     */
    private Set<SceneChangeListener> sceneChangeListeners = new HashSet<SceneChangeListener>();

    private Set<FishBillingListener> fishBillingListeners = new HashSet<FishBillingListener>();

    private IabHelper mHelper;

    /**
     * Item id mapped to the scene_version it was downloaded at. initWithPreferences adds only
     * entries whose stored version equals the current scene_version, so stale downloads are left
     * out.
     */
    private Map<String, Integer> downloadedFilesAndVersionsMap = new HashMap<String, Integer>();

    /**
     * Bound to the main looper. itemUnlocked posts through it so that preference writes and
     * listener calls run on the main thread, whichever thread delivered the ad callback.
     */
    private Handler uiHandler;

    /**
     * Becomes true only after a successful inventory query. A failed setup or query sets it to
     * false.
     */
    private boolean isBillingOk = false;

    private DownloadManager downloadManager;

    /**
     * Names added by download and removed by downloadComplete or downloadFailed. redownload does
     * not add to it.
     */
    private Set<String> currentlyDownloadingFiles = new HashSet<String>();

    private Object lastDownload;

    /**
     * SKUs found owned by the inventory query or bought through buy; nothing here removes entries.
     */
    private Set<String> currentPurchases = new HashSet<String>();

    /**
     * Read from R.bool.premium. When true, onCreate skips all ad SDK setup and readSelectedFish
     * ignores purchase and unlock state.
     */
    private boolean isPremium = false;

    /**
     * Scene product ids and fish names unlocked through ads, loaded from the unlocked_ keys and
     * extended by itemUnlocked.
     */
    private Set<String> currentlyUnlockedItems = new HashSet<String>();

    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder builder;

    final VunglePub vunglePub = VunglePub.getInstance();

    private AdConfig vyngleAdConfig;

    /**
     * Created in onCreate only when the build is not premium.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set by startUnlock. Every reward callback unlocks whatever it holds at callback time, so a
     * second startUnlock before a video ends moves the reward to the newer product.
     */
    private String currentlyUnlockingProduct;

    private boolean isLeadboltAdReady = false;

    private boolean isUnityAdsReady = false;

    private List<ParseWallpaper> wallpapers;

    private List<ParseImages> images;

    private List<FishPack> fishPacks;

    private int notifiedVersion;

    private ParseConfig parseConfig;

    private Set<String> disabledCategories = new HashSet<String>();

    /**
     * Read from R.bool.lowres_only. When true, initWithPreferences forces isHighRes to false
     * whatever the stored preference says.
     */
    private boolean isLowresOnly;

    BroadcastReceiver onComplete = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {
            Toast.makeText(ctxt, "Ummmm...hi Completed!", Toast.LENGTH_LONG).show();
        }
    };
    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {
            Toast.makeText(ctxt, "Ummmm...hi!", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Set by onFetchFailed and never cleared here, so after one failed fetch Unity Ads is skipped
     * for the rest of the process.
     */
    private boolean isUnityAdsFailed = false;

    @Override
    public void onCreate() {
        // Scene data is parsed before anything else because initWithPreferences, called further
        // down, takes the default scene from it.
        super.onCreate();
        Log.e(TAG, "onCreate");
        instance = this;

        loadSceneData();

        uiHandler = new Handler(getMainLooper());

        Crashlytics crashlyticsKit = new Crashlytics();
        Fabric.with(this, crashlyticsKit);

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(
                getResources().getString(R.string.google_analytics_tracker_id));

        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Read before the ad block so premium builds never initialise the ad SDKs or their
        // listeners.
        isPremium = getResources().getBoolean(R.bool.premium);

        isLowresOnly = getResources().getBoolean(R.bool.lowres_only);

        if (!isPremium) {
            vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
            vunglePub.setEventListeners(new VideoVungleListener());
            vyngleAdConfig = vunglePub.getGlobalAdConfig();
            vyngleAdConfig.setIncentivized(true);

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.addmob_unit_id));
            mInterstitialAd.setAdListener(new VideoAdListener());
            // Starts the first interstitial load at startup so one can be ready for the first
            // unlock.
            requestNewInterstitial();

            AppTracker.setModuleListener(this);
            AppTracker.startSession(getApplicationContext(), getResources().getString(
                    R.string.app_tracker_session_code));
            // Caches a video module up front; onModuleCached then marks the AppTracker ad as
            // ready.
            AppTracker.loadModuleToCache(getApplicationContext(), "video");
        }

        BugSenseHandler.initAndStartSession(this, getResources().getString(
                R.string.bugsense_session_code));

        // Resolves this package's own versionCode for the once-per-version notification check.
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            CURRENT_VERSION_CODE = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            BugSenseHandler.sendException(e);
        }

        // Fish data must load before initWithPreferences, which reads fish unlock keys.
        // initWithPreferences must run before prepareBilling and the notification step, because
        // the inventory callback and showNotificationIfFirstTime use prefs and edit.
        loadFishData();
        initWithPreferences();
        prepareBilling();

        initializeParse();

        showNotificationIfFirstTime();
    }

    /**
     * The local datastore and the ParseObject subclasses are set up before Parse.initialize is
     * called with the app id and client key from resources.
     */
    private void initializeParse() {
        Parse.enableLocalDatastore(this);
        ParseObject.registerSubclass(ParseWallpaper.class);
        ParseObject.registerSubclass(ParseConfig.class);
        ParseObject.registerSubclass(ParseImages.class);
        Parse.initialize(this, getResources().getString(R.string.parse_app_id), getResources().getString(R.string.parse_client_key));
    }

    /**
     * Posts the notification once per app version. For example, with stored 0 and version 5 it
     * posts and stores 5; on the next launch 5 < 5 is false, so nothing is posted until the
     * versionCode rises.
     */
    private void showNotificationIfFirstTime() {
        notifiedVersion = prefs.getInt(NOTIFICATION_DISPLAYED_FOR_VERSION, 0);
        if (notifiedVersion < CURRENT_VERSION_CODE) {
            // prepare intent which is triggered if the
            // notification is selected

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping the notification opens MainSettings.
            Intent intent = new Intent(this, MainSettings.class);
            PendingIntent pIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, intent, 0);

            // build notification
            builder = new NotificationCompat.Builder(this)
                    .setContentText(
                            getResources().getString(
                                    R.string.notification_text_new_scenes))
                    .setContentTitle(
                            getResources().getString(
                                    R.string.notification_message_download_complete_title))
                    .setSmallIcon(R.drawable.icon).setContentIntent(pIntent)
                    .setOngoing(false);

            // Uses a fixed id, so a second post replaces the earlier notification instead of
            // stacking another one.
            mNotificationManager.notify(141, builder.build());

            // Records the version right away, so the notification is not posted again even if the
            // user never taps it.
            edit.putInt(NOTIFICATION_DISPLAYED_FOR_VERSION, CURRENT_VERSION_CODE)
                    .commit();

        }
    }

    /**
     * Billing setup is asynchronous. startSetup reports to onIabSetupFinished, which then queries
     * inventory.
     */
    private void prepareBilling() {
        mHelper = new IabHelper(this, getResources().getString(R.string.rsa_api_key));

        mHelper.enableDebugLogging(true);

        mHelper.startSetup(this);

    }

    /**
     * Restores settings, the current scene, downloaded and unlocked items, disabled categories and
     * the fish selection from default shared preferences. It needs scenes and allFishData already
     * loaded.
     */
    protected void initWithPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();
        this.isBubblesEnabled = prefs.getBoolean(BUBBLES_PROPERTY, true);
        this.isPlanktonEnabled = prefs.getBoolean(PLANKTON_PROPERTY, true);
        this.isRaysEnabled = prefs.getBoolean(RAYS_PROPERTY, true);

        // Low-res-only builds ignore any stored highRes value.
        if (isLowresOnly) {
            isHighRes = false;
        } else {
            this.isHighRes = prefs.getBoolean(HIGHRES_PROPERTY, true);
        }
        // The stored scene name defaults to the first scene's name when nothing has been saved.
        this.currentScene = getScene(prefs.getString(SCENE_PROPERTY,
                scenes.get(0).getName()));
        // A saved scene that is no longer in the list falls back to the first one.
        if (this.currentScene == null) {
            this.currentScene = scenes.get(0);
        }

        // Reads the download version stored for the current scene's product, defaulting to 1 when
        // absent.
        int currentSceneVersion = prefs.getInt(
                DOWNLOADED_PURCHASE_VERSION_PREFIX_PROPERTY
                        + currentScene.getProductId(), 1);


        // scene_version must parse as an int; a non-numeric string throws NumberFormatException
        // here.
        int newScenesVersion = Integer.parseInt(getString(R.string.scene_version));
        // For example, with scene_version "2" and no stored version (default 1), the versions
        // differ and the current scene resets to the first scene.
        if (currentSceneVersion != newScenesVersion) {
            this.currentScene = getScene(scenes.get(0).getName());
        }

        // Only items flagged downloaded and stored at the current scene_version go into the map.
        // An item downloaded at version 1, when scene_version is now 2, is treated as not
        // downloaded.
        for (SceneInfo scene : scenes) {
            if (prefs.getBoolean(DOWNLOADED_PURCHASE_PREFIX_PROPERTY
                    + scene.getProductId(), false)) {
                int currentItemVersion = prefs.getInt(
                        DOWNLOADED_PURCHASE_VERSION_PREFIX_PROPERTY
                                + scene.getProductId(), 1);
                if (newScenesVersion == currentItemVersion) {
                    downloadedFilesAndVersionsMap.put(scene.getProductId(),
                            currentItemVersion);
                }
            }
            if (prefs.getBoolean(
                    UNLOCKED_ITEM_PREFIX_PROPERTY + scene.getProductId(), false)) {
                currentlyUnlockedItems.add(scene.getProductId());
            }

        }
        // Fish unlocks are keyed by fish name, while scene unlocks are keyed by product id.
        for (MyFishData fish : allFishData) {
            if (prefs.getBoolean(
                    UNLOCKED_ITEM_PREFIX_PROPERTY + fish.getName(), false)) {
                currentlyUnlockedItems.add(fish.getName());
            }
        }

        // Run after currentScene is final, because the disabled-category key depends on the scene
        // name.
        readDisabledCategories();

        readSelectedFish();
    }

    /**
     * Copies the stored set into this object's own set instead of keeping the set returned by
     * getStringSet, so settingChanged edits only the copy until saveDisabledCategories writes it
     * back.
     */
    private void readDisabledCategories() {
        disabledCategories.clear();
        disabledCategories.addAll(prefs.getStringSet(DISABLED_CATEGORIES_PREFIX + currentScene.getName(), new HashSet<String>()));
    }

    @SuppressWarnings("unused")
    private boolean isSceneDownloaded(String purchaseName) {
        return prefs.getBoolean(DOWNLOADED_PURCHASE_PREFIX_PROPERTY
                + purchaseName, false);
    }

    /**
     * Rebuilds the fish selection. Premium builds take every fish whose enabled preference is
     * true, defaulting to true. Otherwise a fish with a productId also needs that id in
     * currentPurchases, an unlockable fish also needs its name in currentlyUnlockedItems, and any
     * other fish needs only the preference. For example, before the inventory query returns,
     * currentPurchases is empty, so paid fish stay out until onQueryInventoryFinished calls this
     * again.
     */
    private void readSelectedFish() {
        fishesSelectedForScene.clear();
        for (Iterator<MyFishData> iterator = allFishData.iterator(); iterator.hasNext(); ) {
            MyFishData fish = iterator.next();
            if (isPremium) {
                if (prefs.getBoolean(FISH_NAME_PREFIX_PROPERTY + fish.getName(),
                        true)) {
                    fishesSelectedForScene.add(fish);
                }
            } else {
                if (fish.getProductId() != null) {
                    if (currentPurchases.contains(fish.getProductId())) {
                        if (prefs.getBoolean(
                                FISH_NAME_PREFIX_PROPERTY + fish.getName(), true)) {
                            fishesSelectedForScene.add(fish);
                        }
                    }
                } else if (fish.isUnlockable()) {

                    if (currentlyUnlockedItems.contains(fish.getName())) {
                        if (prefs.getBoolean(
                                FISH_NAME_PREFIX_PROPERTY + fish.getName(), true)) {
                            fishesSelectedForScene.add(fish);
                        }
                    }

                } else if (!fish.isUnlockable()) {
                    if (prefs.getBoolean(FISH_NAME_PREFIX_PROPERTY + fish.getName(),
                            true)) {
                        fishesSelectedForScene.add(fish);
                    }
                }
            }

        }
    }

    /**
     * Fish entries are read as XML attributes. ignoreUnknownElements lets the asset carry elements
     * that MyFishData does not map.
     */
    private void loadFishData() {
        XStream xstream = new XStream();
        xstream.ignoreUnknownElements();
        xstream.alias("fishes", ArrayList.class);
        xstream.alias("fish", MyFishData.class);
        xstream.useAttributeFor(MyFishData.class, "name");
        xstream.useAttributeFor(MyFishData.class, "fishName");
        xstream.useAttributeFor(MyFishData.class, "fishPreview");
        xstream.useAttributeFor(MyFishData.class, "texture");
        xstream.useAttributeFor(MyFishData.class, "linearMovementRatio");
        xstream.useAttributeFor(MyFishData.class, "uTurnMovementRatio");
        xstream.useAttributeFor(MyFishData.class, "angleMovementRatio");
        xstream.useAttributeFor(MyFishData.class, "minMovementSpeed");
        xstream.useAttributeFor(MyFishData.class, "maxMovementSpeed");
        xstream.useAttributeFor(MyFishData.class, "minUTurnSpeed");
        xstream.useAttributeFor(MyFishData.class, "maxUTurnSpeed");
        xstream.useAttributeFor(MyFishData.class, "minAngleSpeed");
        xstream.useAttributeFor(MyFishData.class, "maxAngleSpeed");
        xstream.useAttributeFor(MyFishData.class, "productId");
        xstream.useAttributeFor(MyFishData.class, "scale");
        xstream.useAttributeFor(MyFishData.class, "labelId");
        xstream.useAttributeFor(MyFishData.class, "unlockable");
        xstream.useAttributeFor(MyFishData.class, "isNew");
        // The stream is closed by try-with-resources. Any exception, including a parse error,
        // falls back to an empty fish list.
        try (InputStream is = getAssets().open(ASSETS_DATA_FOLDER_PATH + FISHES_XML)) {
            @SuppressWarnings("unchecked")
            List<MyFishData> list = (List<MyFishData>) xstream.fromXML(is);
            allFishData = list;
        } catch (Exception e) {
            e.printStackTrace();
            allFishData = Collections.emptyList();
        }
    }

    /**
     * The root element scenesInfo maps to an ArrayList and each sceneInfo element to a SceneInfo
     * read from attributes.
     */
    private void loadSceneData() {
        XStream xstream = new XStream();
        xstream.ignoreUnknownElements();
        xstream.alias("scenesInfo", ArrayList.class);
        xstream.alias("sceneInfo", SceneInfo.class);
        xstream.useAttributeFor(SceneInfo.class, "name");
        xstream.useAttributeFor(SceneInfo.class, "productId");
        xstream.useAttributeFor(SceneInfo.class, "downloadable");
        xstream.useAttributeFor(SceneInfo.class, "unlockable");
        xstream.useAttributeFor(SceneInfo.class, "label");
        xstream.useAttributeFor(SceneInfo.class, "previewLayer");
        xstream.useAttributeFor(SceneInfo.class, "isNew");
        try (InputStream is = getAssets().open(ASSETS_DATA_FOLDER_PATH + SCENE_INFO)) {
            @SuppressWarnings("unchecked")
            List<SceneInfo> list = (List<SceneInfo>) xstream.fromXML(is);
            scenes = list;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first scene whose name equals sceneName, or null when none does. A null
     * sceneName never matches, but every scene must have a non-null name.
     */
    private SceneInfo getScene(String sceneName) {
        SceneInfo result = null;
        for (SceneInfo sceneInfo : scenes) {
            if (sceneInfo.getName().equals(sceneName)) {
                result = sceneInfo;
                break;
            }
        }

        return result;
    }

    public static FishApplication getInstance() {
        return instance;
    }

    public List<SceneInfo> getScenes() {
        return scenes;
    }

    /**
     * Updates the live screen first, then reloads the new scene's disabled categories, and only
     * then tells listeners, so listeners see the new scene's categories.
     */
    public void changeScene(SceneInfo scene) {
        Crashlytics.log("Scene changed to: " + scene.getName());
        this.currentScene = scene;
        if (currentScreen != null) {
            currentScreen.changeScene(scene);
        }
        readDisabledCategories();
        notifySceneChanged();
    }

    public void setGame(FishGame game) {
        this.game = game;
    }

    public SceneInfo getCurrentScene() {
        return currentScene;
    }

    /**
     * Also persists all settings, including the current scene name.
     */
    public void setCurrentScreen(AquariumScreen currentScreen) {
        this.currentScreen = currentScreen;
        updatePrefs();
    }

    public void addSceneChangeListener(SceneChangeListener listener) {
        sceneChangeListeners.add(listener);
    }

    public void removeSceneChangeListener(SceneChangeListener listener) {
        sceneChangeListeners.remove(listener);
    }

    private void notifySceneChanged() {
        for (SceneChangeListener listener : sceneChangeListeners) {
            listener.onSceneChanged();
        }
    }

    public void addFishBillingListener(FishBillingListener listener) {
        fishBillingListeners.add(listener);
    }

    public void removeFishBillingListener(FishBillingListener listener) {
        fishBillingListeners.remove(listener);
    }

    private void notifyInventoryRetrieved() {
        for (FishBillingListener listener : fishBillingListeners) {
            listener.onInventoryRetrieved();
        }
    }

    private void notifyIPurchaseCompleted() {
        for (FishBillingListener listener : fishBillingListeners) {
            listener.onItemPurchased();
        }
    }

    private void notifyPurchaseFailed() {
        for (FishBillingListener listener : fishBillingListeners) {
            listener.onItemPurchaseFailed();
        }
    }

    private void notifyItemDownloaded() {
        for (FishBillingListener listener : fishBillingListeners) {
            listener.onItemDownloaded();
        }
    }

    public boolean isRaysEnabled() {
        return isRaysEnabled;
    }

    /**
     * Each visual toggle reconfigures a live screen in place and then persists every setting
     * through updatePrefs.
     */
    public void setRaysEnabled(boolean isRaysEnabled) {
        this.isRaysEnabled = isRaysEnabled;
        if (currentScreen != null) {
            currentScreen.configure();
        }
        updatePrefs();
    }

    public boolean isBubblesEnabled() {
        return isBubblesEnabled;
    }

    public void setBubblesEnabled(boolean isBubblesEnabled) {
        this.isBubblesEnabled = isBubblesEnabled;
        if (currentScreen != null) {
            currentScreen.configure();
        }
        updatePrefs();
    }

    public boolean isPlanktonEnabled() {
        return isPlanktonEnabled;
    }

    public void setPlanktonEnabled(boolean isPlanktonEnabled) {
        this.isPlanktonEnabled = isPlanktonEnabled;
        if (currentScreen != null) {
            currentScreen.configure();
        }
        updatePrefs();
    }

    public boolean isFishesEnabled() {
        return isFishesEnabled;
    }

    /**
     * The fish toggle is kept only in memory and not written to preferences, so it is true again
     * after a restart. It rebuilds the scene instead of just reconfiguring it.
     */
    public void setFishesEnabled(boolean isFishesEnabled) {
        this.isFishesEnabled = isFishesEnabled;
        if (currentScreen != null) {
            currentScreen.configure();
        }
        reloadCurrentScene();
    }

    /**
     * Writes all five settings together and commits, so any single setter also re-saves the
     * others.
     */
    private void updatePrefs() {
        edit.putBoolean(BUBBLES_PROPERTY, isBubblesEnabled);
        edit.putBoolean(PLANKTON_PROPERTY, isPlanktonEnabled);
        edit.putBoolean(RAYS_PROPERTY, isRaysEnabled);
        edit.putString(SCENE_PROPERTY, currentScene.getName());
        edit.putBoolean(HIGHRES_PROPERTY, isHighRes);
        edit.commit();
    }

    public boolean isHighRes() {
        return isHighRes;
    }

    /**
     * Rebuilds the scene before persisting, because texture resolution affects the whole scene.
     */
    public void setHighRes(boolean isHighRes) {
        this.isHighRes = isHighRes;
        reloadCurrentScene();
        updatePrefs();
    }

    public List<MyFishData> getAvailableFishData() {
        return allFishData;
    }

    public List<MyFishData> getFishData() {
        return allFishData;
    }

    /**
     * Re-applies the same scene, making the screen rebuild with the current settings and making
     * listeners refresh.
     */
    protected void reloadCurrentScene() {
        changeScene(getCurrentScene());
    }

    /**
     * Persists the choice, recomputes the selection from preferences and then rebuilds the scene,
     * so the screen sees the updated list.
     */
    public void changeFishSelection(MyFishData fishData, boolean enabled) {
        edit.putBoolean(FISH_NAME_PREFIX_PROPERTY + fishData.getName(), enabled);
        edit.commit();
        readSelectedFish();
        reloadCurrentScene();
    }

    public List<MyFishData> getFishesSelectedForScene() {
        return fishesSelectedForScene;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "Setup finished.");
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            isBillingOk = false;
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null) {
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(TAG, "Setup successful. Querying inventory.");
        // Passing false asks for ownership only, without SKU details; the result arrives in
        // onQueryInventoryFinished.
        mHelper.queryInventoryAsync(false, this);

    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(TAG, "Query inventory finished.");
        if (mHelper == null) {
            return;
        }

        // Is it a failure?
        if (result.isFailure()) {
            isBillingOk = false;
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // With no inventory this returns early and leaves isBillingOk as it was before.
        if (inventory == null)
            return;

        // Only scene product ids and the fishpack1 SKU are checked; other owned SKUs are not
        // recorded.
        for (SceneInfo sceneInfo : scenes) {
            Purchase purchase = inventory
                    .getPurchase(sceneInfo.getProductId());
            boolean verified = purchase != null && verifyDeveloperPayload(purchase);
            if (verified) {
                currentPurchases.add(sceneInfo.getProductId());
                Log.d(TAG, "Purchase info retrieved:" + purchase.getSku());

            }
        }

        Purchase purchase = inventory.getPurchase("fishpack1");
        boolean verified = purchase != null && verifyDeveloperPayload(purchase);
        if (verified) {
            currentPurchases.add("fishpack1");
            Log.d(TAG, "Purchase info retrieved:" + purchase.getSku());

        }

        isBillingOk = true;
        Log.d(TAG, "Initial inventory query finished");
        // Recomputed because paid fish depend on currentPurchases, which this query has just
        // filled.
        readSelectedFish();
        notifyInventoryRetrieved();

    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

        return true;
    }

    public boolean isBillingOk() {
        return isBillingOk;
    }

    public Set<String> getCurrentPurchases() {
        return currentPurchases;
    }

    public boolean isPremium() {
        return isPremium;
    }

    /**
     * The billing result comes back asynchronously through onIabPurchaseFinished.
     */
    public void buy(Activity activity, String productId) {
        Crashlytics.log("purchase started for: " + productId);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Purchase")
                .setAction("Purchase started for " + productId)
                .build());
        mHelper.launchPurchaseFlow(activity, productId, PURCHASE_REQUEST_CODE,
                this);

    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        if (mHelper == null) {
            return;
        }

        // A failed or cancelled purchase only logs, sends an event and notifies listeners; no
        // state changes.
        if (result.isFailure()) {
            Log.e(TAG, "Purchase failed: " + result + ", purchase: " + purchase);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Purchase")
                    .setAction("Purchase failed.")
                    .build());
            notifyPurchaseFailed();
            return;
        }

        Log.d(TAG, "Purchase successful.");
        BugSenseHandler.leaveBreadcrumb("Purchase successful! item: " + purchase.getSku());
        // The bought SKU is added, then the fish selection is recomputed so a newly bought pack's
        // fish can appear before listeners are told.
        currentPurchases.add(purchase.getSku());

        Crashlytics.log("Purchase completed for: " + purchase.getSku());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Purchase")
                .setAction("Purchase completed for: " + purchase.getSku())
                .build());

        readSelectedFish();
        notifyIPurchaseCompleted();

    }

    public IabHelper getIABHelper() {
        return mHelper;
    }

    /**
     * Marks a download finished. For example, with scene_version "3" it stores the downloaded_
     * flag as true and the downloaded_version_ key as 3 for that name, so the next
     * initWithPreferences puts it back in the map.
     */
    public void downloadComplete(String sceneName) {
        this.downloadedFilesAndVersionsMap.put(sceneName,
                Integer.parseInt(getString(R.string.scene_version)));
        this.currentlyDownloadingFiles.remove(sceneName);

        Tracker tracker = getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Download")
                .setAction("Download completed for " + sceneName)
                .build());

        BugSenseHandler.leaveBreadcrumb("Download Complete: " + sceneName);

        edit.putBoolean(DOWNLOADED_PURCHASE_PREFIX_PROPERTY + sceneName, true);
        edit.commit();
        edit.putInt(
                DOWNLOADED_PURCHASE_VERSION_PREFIX_PROPERTY + sceneName,
                Integer.parseInt(getString(R.string.scene_version)));
        edit.commit();
        notifyItemDownloaded();
    }

    /**
     * Listeners get onItemDownloaded on failure as well, so any progress display refreshes either
     * way.
     */
    public void downloadFailed(String sceneName) {
        this.currentlyDownloadingFiles.remove(sceneName);

        Tracker tracker = getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Download")
                .setAction("Download failed for " + sceneName)
                .build());

        notifyItemDownloaded();
    }

    /**
     * Hands the names to HttpDownloadService under the "fileNamesList" extra; the service does the
     * download and unpacking.
     */
    private void downloadAndUnpackFiles(String... fileNames) {
        Toast.makeText(this, R.string.toast_purchases_downloading,
                Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, HttpDownloadService.class);
        Bundle extras = new Bundle();
        extras.putStringArray("fileNamesList", fileNames);
        intent.putExtras(extras);
        startService(intent);
    }

    public Map<String, Integer> getDownloadedFiles() {
        return downloadedFilesAndVersionsMap;
    }

    /**
     * Queues every scene that has a product id, by scene name, in a single service start. Nothing
     * is queued when there are none.
     */
    public void redownload() {
        List<String> filesToDownload = new ArrayList<String>();
        for (SceneInfo scene : scenes) {
            if (scene.getProductId() != null) {
                filesToDownload.add(scene.getName());
            }
        }

        if (!filesToDownload.isEmpty()) {
            downloadAndUnpackFiles(filesToDownload
                    .toArray(new String[filesToDownload.size()]));
        }
    }

    /**
     * Marks the item as in progress before starting the service, so getCurrentlyDownloadingFiles
     * reports it at once.
     */
    public void download(String item) {

        this.currentlyDownloadingFiles.add(item);

        Tracker tracker = getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Download")
                .setAction("Download requested for " + item)
                .build());
        BugSenseHandler.leaveBreadcrumb("Starting download for: " + item);
        downloadAndUnpackFiles(item);
    }

    public Set<String> getCurrentlyDownloadingFiles() {
        return currentlyDownloadingFiles;
    }

    public String getFishTitle(String name) {
        return name;
    }

    public Set<String> getCurrentlyUnlockedItems() {
        return currentlyUnlockedItems;
    }

    /**
     * Persists and records the unlock on the main thread. It reuses onItemPurchased, so listeners
     * treat an unlock like a purchase.
     */
    public void itemUnlocked(final String productId) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                edit.putBoolean(UNLOCKED_ITEM_PREFIX_PROPERTY + productId, true).commit();
                currentlyUnlockedItems.add(productId);
                notifyIPurchaseCompleted();
            }
        });
    }

    /**
     * Records what to unlock, then starts the ad chain with Unity Ads. The reward callbacks later
     * read currentlyUnlockingProduct.
     */
    public void startUnlock(String productId) {
        currentlyUnlockingProduct = productId;
        tracker = getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Unlock started for " + productId)
                .build());

        unlockWithUnity();
    }

    private void unlockWithUnity() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Staring unlock. Unity")
                .build());
        // Unity is used only if no fetch has failed, a fetch has completed and the SDK reports it
        // can show. Otherwise control moves to AdMob.
        if (!isUnityAdsFailed && isUnityAdsReady && UnityAds.canShow() && UnityAds.canShowAds()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Showing Ad. Unity")
                    .build());
            UnityAds.show();
        } else {
            Crashlytics.log("Unity Ads Failed...Trying Vungle: ");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Ad failed. Unity")
                    .build());
            unlockWithAdMob();
        }
    }

    private void unlockWithVungle() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Staring unlock. Vungle")
                .build());
        if (vunglePub.isAdPlayable()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Showing Ad. Vungle")
                    .build());
            vunglePub.playAd(vyngleAdConfig);
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Ad failed. Vungle")
                    .build());
            unlockWithAdColony();
        }
    }

    private void unlockWithAdMob() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Staring unlock. AdMob")
                .build());
        // If no interstitial is loaded, the user sees a not-ready toast and the chain stops. On
        // success the unlock happens later in VideoAdListener.onAdClosed.
        if (mInterstitialAd.isLoaded()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Showing Ad. AdMob")
                    .build());
            mInterstitialAd.show();
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Ad failed. AdMob")
                    .build());
            Toast.makeText(this, R.string.toast_ad_not_ready, Toast.LENGTH_LONG).show();
        }
    }

    private void unlockWithLeabolt() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Staring unlock. Leabolt")
                .build());
        if (isLeadboltAdReady) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Showing Ad. Leabolt")
                    .build());
            AppTracker.loadModule(getApplicationContext(), "video");
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Ad failed. Leabolt")
                    .build());
            Toast.makeText(this, R.string.toast_ad_not_ready, Toast.LENGTH_LONG).show();
        }
    }

    private void unlockWithAdColony() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Staring unlock. AdColony")
                .build());
        AdColonyV4VCAd ad = new AdColonyV4VCAd();
        if (ad.isReady()) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Showing Ad. AdColony")
                    .build());
            ad.show();
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Ad failed. AdColony")
                    .build());
            unlockWithLeabolt();
        }
    }

    /**
     * Loading is asynchronous; isLoaded becomes true only once the ad has arrived.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Sorts in ascending priority, for example 3, 1, 2 becomes 1, 2, 3. Collections.sort is
     * stable, so wallpapers with equal priority keep their existing order.
     */
    public void sortWallpaperByPriority(List<ParseWallpaper> wallpapers) {
        Collections.sort(wallpapers, new Comparator<ParseWallpaper>() {
            @Override
            public int compare(ParseWallpaper s1, ParseWallpaper s2) {
                return s1.getPriority() - s2.getPriority();
            }
        });
    }

    public VunglePub getVunglePub() {
        return vunglePub;
    }

    /**
     * Called when Unity Ads has fetched its ads; unlockWithUnity needs this flag set.
     */
    @Override
    public void onFetchCompleted() {
        isUnityAdsReady = true;
    }

    @Override
    public void onFetchFailed() {
        // Marks Unity Ads as failed for the rest of the process.
        isUnityAdsFailed = true;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoCompleted(String itemKey, boolean skipped) {
        // A skipped Unity video grants nothing and asks the user not to skip.
        if (skipped) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Video failed. Unity")
                    .build());
            Toast.makeText(this, "Please don't skip the video", Toast.LENGTH_LONG).show();
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Video success. Unity")
                    .build());
            Crashlytics.log("Unlocked item(Vungle): " + currentlyUnlockingProduct);
            itemUnlocked(currentlyUnlockingProduct);
        }
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onMediaFinished(boolean isCompleted) {
        // A completed AppTracker video unlocks the product and starts caching the next one. The
        // ready flag stays false until onModuleCached fires again.
        if (isCompleted) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Video success. Leadbolt")
                    .build());
            itemUnlocked(currentlyUnlockingProduct);

            AppTracker.loadModuleToCache(getApplicationContext(), "video");
            isLeadboltAdReady = false;
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Unlock")
                    .setAction("Video failed. Leadbolt")
                    .build());
            Toast.makeText(this, "Please don't skip the video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when an AppTracker module has finished caching; marks the video as ready to show.
     */
    @Override
    public void onModuleCached(String moduleName) {
        isLeadboltAdReady = true;
        Log.i("LEADBOLT", "onModuleCached  " + moduleName);
    }

    @Override
    public void onModuleClicked(String moduleName) {
        // Clicking the AppTracker module also counts as an unlock.
        itemUnlocked(currentlyUnlockingProduct);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Unlock")
                .setAction("Video clicked. Leadbolt")
                .build());
    }

    @Override
    public void onModuleClosed(String moduleName) {

    }

    /**
     * A failed module clears the ready flag until a later cache completes.
     */
    @Override
    public void onModuleFailed(String moduleName, String errorMessage, boolean fatal) {
        isLeadboltAdReady = false;
        Log.i("LEADBOLT", "onModuleFailed  " + moduleName + " : " + errorMessage + " : " + (new Boolean(fatal).toString()));
    }

    @Override
    public void onModuleLoaded(String moduleName) {
        Log.i("LEADBOLT", "onModuleLoaded");
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public List<ParseWallpaper> getWallpapers() {
        return wallpapers;
    }

    /**
     * Keeps only wallpapers whose package is not installed; null input gives an empty list.
     * Shuffling before the stable sort puts equal-priority wallpapers in random order while the
     * list stays sorted by priority.
     */
    public void setWallpapers(List<ParseWallpaper> wallpapers) {
        this.wallpapers = new ArrayList<>();
        if (wallpapers != null) {
            for (ParseWallpaper parseWallpaper : wallpapers) {
                if (!isPackageInstalled(parseWallpaper.getPackageNamed())) {
                    this.wallpapers.add(parseWallpaper);
                }
            }
        }

        Collections.shuffle(this.wallpapers);
        sortWallpaperByPriority(this.wallpapers);

        for (ParseWallpaper wallpaper : this.wallpapers) {
            Log.e(TAG, "pririty " + wallpaper.getName() + " " + wallpaper.getPriority());
        }

    }

    /**
     * Keeps only images whose wallpaper's package is not installed, then shuffles them with no
     * priority ordering.
     */
    public void setImages(List<ParseImages> images) {
        this.images = new ArrayList<>();
        if (images != null) {
            for (ParseImages parseImages : images) {
                if (!isPackageInstalled(parseImages.getWallpaper().getPackageNamed())) {
                    this.images.add(parseImages);
                }
            }
        }

        Collections.shuffle(this.images);
    }

    /**
     * Never returns null; before setImages runs, an empty list is created and kept.
     */
    public List<ParseImages> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    /**
     * Reports a package as installed exactly when getPackageInfo finds it; NameNotFoundException
     * means it is not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try{
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    public ParseConfig getParseConfig() {
        return parseConfig;
    }

    public void setParseConfig(ParseConfig parseConfig) {
        this.parseConfig = parseConfig;
    }

    public AquariumScreen createNewScreen(AquariumWallpaper aquariumWallpaper, SceneInfo sceneToChangeTo, FishGame game) {
        return new AquariumScreen(aquariumWallpaper, sceneToChangeTo, game);
    }

    public Class getConfigActivityClass() {
        return null;
    }

    public Class getSceneSettingsActivityClass() {
        return SceneSettings.class;
    }

    public boolean isLowresOnly() {
        return isLowresOnly;
    }

    public Set<String> getDisabledCategories() {
        return disabledCategories;
    }

    /**
     * A checked category is enabled, so it leaves the disabled set; an unchecked one joins it. For
     * example, unchecking category C adds C, saves the set under DISABLED_CATEGORIES_ plus the
     * current scene name, and rebuilds the scene.
     */
    public void settingChanged(String category, boolean isChecked) {
        if (isChecked) {
            disabledCategories.remove(category);
        } else {
            disabledCategories.add(category);
        }
        saveDisabledCategories();
        reloadCurrentScene();
    }

    /**
     * Saved under the current scene's name, so each scene keeps its own set of disabled
     * categories.
     */
    private void saveDisabledCategories() {
        edit.putStringSet(DISABLED_CATEGORIES_PREFIX + currentScene.getName(), disabledCategories);
        edit.commit();
    }
}
