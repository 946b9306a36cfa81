/*
 * Activity that lists wallpaper scenes and lets the user pick the active one, or buy, unlock or
 * download it. It registers with the application singleton for scene and billing events, and each
 * of those events calls refresh, which rebinds or redraws the list through a portrait or landscape
 * adapter. configureButtons decides which single control each row shows from the premium, unlock,
 * purchase, download and billing state the application holds. Checking a row's toggle unchecks the
 * others and asks the application to change the scene. Ad SDKs are paused and resumed with the
 * activity only for non-premium users.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.model.SceneInfo;
import com.jalsario.planets.application.ui.SceneSelectionAdapter;
import com.jalsario.planets.application.ui.SceneSelectionLandscapeAdapter;
import com.unity3d.ads.android.UnityAds;
import com.windmill.wallpaper.library.R;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectionSettings extends Activity implements SceneChangeListener, FishBillingListener {    
    private static final int BIG_SCREEN_COLUMNS_COUNT = 2;
    private static final String GOOGLE_ANALYTICS_SCREEN_NAME = "Scenes Screen";
    
    private ListView container;
    private SceneSelectionAdapter adapter;
    private SceneSelectionLandscapeAdapter landscapeAdapter;
    private FishApplication application;
    private RadioGroup group;
    private SceneSelectionListener sceneSelectionListener = new SceneSelectionListener();
    /**
     * Every toggle that is given sceneSelectionListener is collected here, so that the listener
     * can uncheck all the other toggles when one is checked.
     */
    private List<ToggleButton> toggles = new ArrayList<ToggleButton>();
    private UnlockClickListener unlockClickListener;
    private BuyClickListener buyClickListener;
    SharedPreferences sharedPreferences;
    private Tracker tracker;
    private static final String TAG = SceneSelectionSettings.class.getName();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_scene_selection);
		BugSenseHandler.leaveBreadcrumb(getClass().getSimpleName() + "OnCreate()");
		
		// The screen name is set on the shared tracker so that later hits are attributed to this
		// screen.
		tracker = FishApplication.getTracker();
		tracker.setScreenName(GOOGLE_ANALYTICS_SCREEN_NAME);

		application = FishApplication.getInstance();
		// Both listeners are removed again in onDestroy.
		application.addSceneChangeListener(this);
		application.addFishBillingListener(this);
		container = (ListView) findViewById(R.id.scenes_container);
		buyClickListener = new BuyClickListener(this);
		unlockClickListener = new UnlockClickListener(this);
		refresh();
	}

    /**
     * Uses the landscape adapter only on extra-large screens that are not in portrait; otherwise
     * it uses the regular adapter. Example: on an extra-large tablet turned to landscape, adapter
     * is set and landscapeAdapter is null, so a landscape adapter is built and attached and the
     * other adapter is dropped. Later calls in the same orientation only call
     * notifyDataSetChanged, which redraws the rows from the current application state.
     */
    void refresh() {
    	if ((isBigScreen() && !isPortrait())) {
    		if (landscapeAdapter == null) {
        		landscapeAdapter = new SceneSelectionLandscapeAdapter(this);
        		if (container != null) {
        			container.setAdapter(landscapeAdapter);
        		}
        		adapter = null;
        		
        	} else {
        		landscapeAdapter.notifyDataSetChanged();
        	}
    	} else {
    		if (adapter == null) {
        		adapter = new SceneSelectionAdapter(this);
        		if (container != null) {
        			container.setAdapter(adapter);
        		}
        		landscapeAdapter = null;
        		
        	} else {
        		adapter.notifyDataSetChanged();
        	}
    	}
    }
    
    private View createItemView(LayoutInflater layoutInflater, SceneInfo scene) {
		View currentSceneItem = layoutInflater.inflate(R.layout.scene_selection_item, null);
		TextView title = (TextView) currentSceneItem.findViewById(R.id.scene_item_title);
		ImageView imageLayer1 = (ImageView) currentSceneItem.findViewById(R.id.scene_item_scene_preview1);
		ImageView newbadge = (ImageView) currentSceneItem.findViewById(R.id.scene_item_scene_new_badge);
		ImageView freebadge = (ImageView) currentSceneItem.findViewById(R.id.scene_item_scene_free_badge);
		ToggleButton toggle = (ToggleButton) currentSceneItem.findViewById(R.id.scene_item_toggle);
		Button unlockButton = (Button) currentSceneItem.findViewById(R.id.scene_item_unlock_button);
		unlockButton.setTag(scene.getProductId());
		unlockButton.setOnClickListener(unlockClickListener);
		Button downloadButton = (Button) currentSceneItem.findViewById(R.id.scene_item_download_button);
		downloadButton.setTag(scene.getProductId());
		Button buyButton = (Button) currentSceneItem.findViewById(R.id.scene_item_buy_button);
		buyButton.setTag(scene.getProductId());
		buyButton.setOnClickListener(buyClickListener);
		ProgressBar progress = (ProgressBar) currentSceneItem.findViewById(R.id.scene_item_progress);
		configureButtons(scene, toggle, buyButton, progress, downloadButton, unlockButton);
		Log.e("!!!!!!!!!!!!", title.toString());
		title.setText(scene.getLabel(getApplicationContext()));
		imageLayer1.setImageResource(scene.getPreviewLayer(getApplicationContext()));
		newbadge.setVisibility(scene.isNew() ? View.VISIBLE : View.GONE);
		freebadge.setVisibility(scene.isUnlockable() ? View.VISIBLE : View.GONE);
		if (application.isPremium()) {
			freebadge.setVisibility(View.GONE);			
		}
		toggle.setTag(scene);
		if (scene.equals(application.getCurrentScene())) {
			toggle.setChecked(true);
			toggle.setEnabled(false);
		}
		toggle.setOnCheckedChangeListener(sceneSelectionListener);
		toggles.add(toggle);
		return currentSceneItem;
	}
    private boolean isBigScreen() {
    	// Only the XLARGE size bucket counts as big, so LARGE screens always get the regular
    	// adapter.
    	return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    
    /**
     * All five controls are hidden first, and every branch then shows exactly one, so a row never
     * shows two actions. A premium user is checked before unlockable scenes, so a premium user
     * never sees an unlock button. Downloaded scenes whose stored version is below the
     * scene_version resource get an update button instead of the toggle; for example, stored 2
     * against resource 3 shows "update". A scene with no product id is always just a toggle.
     */
    private void configureButtons(SceneInfo sceneInfo, ToggleButton onOffButton,
			Button buyButton, ProgressBar progress,
			Button downloadButton, Button unlockButton) {
    	onOffButton.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		unlockButton.setVisibility(View.GONE);
		String sceneProductId = sceneInfo.getProductId();
		if (sceneProductId == null) {
			onOffButton.setVisibility(View.VISIBLE);
		} else if (application.isPremium()) {
			if (application.getDownloadedFiles().containsKey(sceneProductId)) {
				if (application.getDownloadedFiles().get(sceneProductId) < Integer.parseInt(getString(R.string.scene_version))) { 
					downloadButton.setText(R.string.button_update_text);
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					onOffButton.setVisibility(View.VISIBLE);
				}
			} else if (application.getCurrentlyDownloadingFiles().contains(sceneProductId)) {
				progress.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setText(R.string.button_download_text);
				downloadButton.setVisibility(View.VISIBLE);
			}
		} else if (sceneInfo.isUnlockable()) {
			if (application.getCurrentlyUnlockedItems().contains(sceneProductId)) {
				if (application.getDownloadedFiles().containsKey(sceneProductId)) {
					onOffButton.setVisibility(View.VISIBLE);
				} else if (application.getCurrentlyDownloadingFiles().contains(sceneProductId)) {
					progress.setVisibility(View.VISIBLE);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
				}
			} else {
				unlockButton.setVisibility(View.VISIBLE);
			}
		} else  if (!application.isBillingOk()) {
			progress.setVisibility(View.VISIBLE);
		} else if (application.getCurrentPurchases().contains(sceneProductId)) {
			if (application.getDownloadedFiles().containsKey(sceneProductId)) {
				if (application.getDownloadedFiles().get(sceneProductId) < Integer.parseInt(getString(R.string.scene_version))) { 
					downloadButton.setText(R.string.button_update_text);
					downloadButton.setVisibility(View.VISIBLE);
				} else {
					onOffButton.setVisibility(View.VISIBLE);
				}
			} else if (application.getCurrentlyDownloadingFiles().contains(sceneProductId)) {
				progress.setVisibility(View.VISIBLE);
			} else {
				downloadButton.setText(R.string.button_download_text);
				downloadButton.setVisibility(View.VISIBLE);
			}
		} else {
			buyButton.setVisibility(View.VISIBLE);			
		}
	}
    
    @Override
    public void onSceneChanged() {
    	refresh();
    }

    @Override
    public void onInventoryRetrieved() {
    	refresh();
	}

	@Override
	public void onItemPurchased() {
		refresh();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
         Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
         if (application.getIABHelper() != null) {
        	// Pass on the activity result to the helper for handling
			if (!application.getIABHelper().handleActivityResult(requestCode, resultCode, data)) {
			      // not handled, so handle it ourselves (here's where you'd
			      // perform any handling of activity results not related to in-app
			      // billing...
			      super.onActivityResult(requestCode, resultCode, data);
			 }
			else {
			      Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
    }

	@Override
	public void onItemDownloaded() {
		// The work is posted to the UI thread because refresh touches the adapter and the list;
		// the other callbacks call refresh directly.
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				refresh();
			}
		});
	}  
	
	/**
	 * This leaves out the super call, so the framework does not restore the saved view state;
	 * onCreate rebuilds the list through refresh instead.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void redownload(View v) {
		application.redownload();
	}
	
	public void download(View v) {
		// The view's tag holds the scene's product id, as set on the row buttons.
		String item = (String)v.getTag();
		// The entry is dropped first so that configureButtons no longer takes the "downloaded"
		// branch for this product, and an update fetches the file again instead of showing the
		// toggle.
		application.getDownloadedFiles().remove(item);
		application.download(item);
		refresh();
	}
	
	public void unlock(View v) {
	}
	
	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onItemPurchaseFailed() {
		refresh();
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registrations from onCreate, so the application stops calling back into
		// the destroyed activity.
		application.removeSceneChangeListener(this);
		application.removeFishBillingListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ads run only for non-premium users, so only they need the ad SDKs paused and resumed
		// with the activity.
		if (!application.isPremium()) {
			AdColony.pause();
			application.getVunglePub().onPause();
		}
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (!application.isPremium()) {
		    AdColony.resume(this);
		    application.getVunglePub().onResume();
		    // Gives Unity Ads the current activity to show ads from.
		    UnityAds.changeActivity(this);
		}
	}
	
	  /**
	   * Keeps exactly one toggle checked. The checked toggle is disabled so that tapping it cannot
	   * uncheck it. When the others are unchecked with setChecked(false), this listener is called
	   * again with isChecked false, and that call does nothing.
	   */
	  private class SceneSelectionListener implements CompoundButton.OnCheckedChangeListener {
			
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) { 
				for (ToggleButton button : toggles) {
					if (!buttonView.equals(button)) {
						button.setChecked(false);
						button.setEnabled(true);
					} else {
						button.setEnabled(false);
					}
				}
			    BugSenseHandler.leaveBreadcrumb("Changing current scene. Scene: " + ((SceneInfo)buttonView.getTag()).getName());
			    // The scene change is requested only after the toggles are updated, so the list
			    // already shows the new choice when onSceneChanged triggers refresh.
			    application.changeScene((SceneInfo)buttonView.getTag());
			}
		}
	}
}
