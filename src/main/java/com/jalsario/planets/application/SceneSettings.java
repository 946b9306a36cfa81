/*
 * Builds the settings screen for the scene the application currently has selected. onCreate finds
 * the views, fills the name, preview and high-resolution toggles from application state, then
 * calls addCategoryBasedSettings. That method parses the scene's XML through loadSceneData and
 * getStream, gathers the distinct category names and adds one toggle row per category in one or
 * two columns. Flipping a category row passes its name and new state to
 * application.settingChanged, and flipping high resolution logs the change and updates
 * application.setHighRes. Ad SDKs are paused and resumed with the activity only for non-premium
 * users.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.model.Category;
import com.model.FishesScene;
import com.model.Movement;
import com.model.MyAnimatedDecal;
import com.model.MyCameraInfo;
import com.model.MyDecalInfo;
import com.model.MyLight;
import com.model.MyModelInfo;
import com.model.MyParticleSystemInfo;
import com.model.MySceneConfig;
import com.model.Rotation;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.unity3d.ads.android.UnityAds;
import com.windmill.wallpaper.library.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneSettings extends Activity {

	SharedPreferences sharedPreferences;
	
	private static final String GOOGLE_ANALYTICS_SCREEN_NAME = "Scene Settings Screen";
	/**
	 * One listener instance serves every category toggle; it tells the rows apart by the category
	 * name stored in each button's tag.
	 */
	private CategorySettingsClickListener categoryClickListener = new CategorySettingsClickListener();
	private RelativeLayout highResolutionItem;
	private LinearLayout categoriesContainerLeft;
	private LinearLayout categoriesContainerRight;
	private LinearLayout settingsContainer;
	private ToggleButton highresButton;
	private TextView sceneName;
	private ImageView sceneImage1;
	/**
	 * Disabled in onCreate, so it only mirrors the high-resolution state and the user cannot flip
	 * it directly.
	 */
	ToggleButton toggleHd;

	/**
	 * Filled by loadSceneData and read by getCategories, so loading must happen before categories
	 * are gathered.
	 */
	private FishesScene currentSceneData;
	private static final String SCENE_XML_FILENAME = "scene.xml";
	public static final String ASSETS_DATA_FOLDER_PATH = "data/";
	private FishApplication application;
	private Tracker tracker;
	private RadioGroup group;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		settingsContainer = (LinearLayout)findViewById(R.id.settings_container);
		highResolutionItem = (RelativeLayout)findViewById(R.id.highResolutionItem);
		categoriesContainerLeft = (LinearLayout)findViewById(R.id.categories_container_left);
		categoriesContainerRight = (LinearLayout)findViewById(R.id.categories_container_right);

		BugSenseHandler.leaveBreadcrumb(getClass().getSimpleName() + "OnCreate()");
		
		tracker = FishApplication.getTracker();
		tracker.setScreenName(GOOGLE_ANALYTICS_SCREEN_NAME);
		application = FishApplication.getInstance();
		

		sceneName = (TextView) findViewById(R.id.settings_scene_name);
		sceneImage1 = (ImageView) findViewById(R.id.settings_scene_preview1);
		
		toggleHd = (ToggleButton) findViewById(R.id.scene_item_toggle_hd);
		// With it disabled, the only thing that changes this toggle is code: refresh and the
		// highresButton listener.
		toggleHd.setEnabled(false);
		highresButton = (ToggleButton) findViewById(R.id.settings_scene_toggle_highres);
        
		// Runs before the high-resolution listener is attached, so setting the initial checked
		// state here sends no analytics event and does not call setHighRes.
		refresh();

		addCategoryBasedSettings();
		
		highresButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{
    		@Override
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    		{
    			Tracker tracker = FishApplication.getTracker();
				tracker.send(new HitBuilders.EventBuilder()
				    .setCategory("Scene settings change")
				    .setAction("Scene settings changed. Scene=" + application.getCurrentScene().getName() + "  Setting: highres=" + isChecked)
				    .build());
				BugSenseHandler.leaveBreadcrumb("Scene settings changed. Scene=" + application.getCurrentScene().getName() + "  Setting: highres=" + isChecked);
    			// Keeps the disabled HD toggle in step with the button the user actually flipped.
    			toggleHd.setChecked(isChecked);
    			application.setHighRes(isChecked);
    		}
    	});
	}
		

	private void addCategoryBasedSettings() {
		loadSceneData();
		List<String> listCategories = new ArrayList<String>();
		// The categories come back as a HashSet, which has no index, so they are copied into a
		// list; row order follows the set's iteration order, not the XML order.
		listCategories.addAll(getCategories());

		int marginInPixels = (int)getResources().getDimension(R.dimen.padding_medium);
		int marginInPixelsHorizontal = (int)getResources().getDimension(R.dimen.padding_big);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				  ViewGroup.LayoutParams.MATCH_PARENT,
				  ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginInPixels;
		// Two columns are used only on extra-large screens in landscape; every other case stacks
		// all rows in the left container.
		if(isBigScreen() && !isPortrait()){
			LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(
					  ViewGroup.LayoutParams.MATCH_PARENT,
					  ViewGroup.LayoutParams.WRAP_CONTENT);
			lpRight.topMargin = marginInPixels;
			lpRight.rightMargin = marginInPixelsHorizontal;
			highResolutionItem.setLayoutParams(lpRight);
			categoriesContainerRight.setVisibility(View.VISIBLE);
			// Categories are dealt in pairs, even index to the right column and odd to the left;
			// with five categories a–e, a, c and e go right and b and d go left, so the right
			// column gets the extra row when the count is odd.
			for (int i = 0; i < listCategories.size(); i += 2) {
				String itemRight = listCategories.get(i);
		        categoriesContainerRight.addView(createSettingsItem(itemRight), lp);
		        if(listCategories.size() > i+1){
		        	String itemLeft = listCategories.get(i+1);
		        	categoriesContainerLeft.addView(createSettingsItem(itemLeft), lpRight);
		        }
		    }
		} else {
			for (String category : listCategories) {
				categoriesContainerLeft.addView(createSettingsItem(category), lp);
			}
		}
	}


	private View createSettingsItem(String category) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View settingsItem = layoutInflater.inflate(R.layout.settings_item, null);
		TextView settingsName = (TextView) settingsItem.findViewById(R.id.settings_item_text);
    	ToggleButton settingsToggle = (ToggleButton) settingsItem.findViewById(R.id.settings_item_toggle);
		// The category name doubles as a string resource name; if no such resource exists,
		// getIdentifier returns 0 and getString then throws.
		settingsName.setText(getString(getResources().getIdentifier(category, "string", getPackageName())));
		// The tag is what CategorySettingsClickListener reads back to know which category changed.
		settingsToggle.setTag(category);
    	// Categories are on by default; only names found in the application's disabled set start
    	// unchecked.
    	if(application.getDisabledCategories().contains(category)){
    		settingsToggle.setChecked(false);
    	} else {
    		settingsToggle.setChecked(true);
    	}
		// The listener is attached after the initial setChecked, so building the row does not
		// report a change to settingChanged.
		settingsToggle.setOnCheckedChangeListener(categoryClickListener);
		return settingsItem;
	}
		

	private boolean isBigScreen() {
		// Only the XLARGE size bucket counts; LARGE screens get the single-column layout.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
		

	private boolean isPortrait() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
		
	
	/**
	 * Takes category names from animated decals, models, particle systems and static decals;
	 * entries without a category are skipped, and the set drops names that appear in more than one
	 * list.
	 */
	private Set<String> getCategories() {
		Set<String> result = new HashSet<String>();
		for(MyAnimatedDecal decal: currentSceneData.getAnimatedDecals()){
			if(decal.getCategory() != null){
				result.add(decal.getCategory().getName());
			}
		}
		for(MyModelInfo model: currentSceneData.getModels()){
			if(model.getCategory() != null){
				result.add(model.getCategory().getName());
			}
		}
		for(MyParticleSystemInfo particleSystemInfo: currentSceneData.getParticleSystems()){
			if(particleSystemInfo.getCategory() != null){
				result.add(particleSystemInfo.getCategory().getName());
			}
		}
		for(MyDecalInfo decal: currentSceneData.getStaticDecals()){
			if(decal.getCategory() != null){
				result.add(decal.getCategory().getName());
			}
		}
		return result;
	}


	private void loadSceneData() {
		XStream xstream = new XStream();
		// NONE clears every permission first, so only what is added after it may be deserialized:
		// null, primitives, String, collections, maps and anything under com.model and its
		// subpackages.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypesByWildcard(new String[] { "com.model.**" });
		// XML elements with no matching field are skipped instead of failing the parse.
		xstream.ignoreUnknownElements();
		// Maps XML element names to classes; several list elements such as lights, models and
		// decals all become plain ArrayLists.
		xstream.alias("scene", FishesScene.class);
		xstream.alias("lights", ArrayList.class);
		xstream.alias("light", MyLight.class);
		xstream.alias("particleSystems", ArrayList.class);
		xstream.alias("plankton", ArrayList.class);
		xstream.alias("particleSystem", MyParticleSystemInfo.class);
		xstream.alias("staticDecals", ArrayList.class);
		xstream.alias("decal", MyDecalInfo.class);
		xstream.alias("animatedDecals", ArrayList.class);
		xstream.alias("rays", ArrayList.class);
		xstream.alias("animatedDecal", MyAnimatedDecal.class);
		xstream.alias("models", ArrayList.class);
		xstream.alias("model", MyModelInfo.class);		
		xstream.alias("cameraInfo", MyCameraInfo.class);
		xstream.alias("sceneConfig", MySceneConfig.class);
		xstream.alias("category", Category.class);
		// These fields are read from XML attributes of their element rather than from child
		// elements.
		xstream.useAttributeFor(MySceneConfig.class,"minX");
		xstream.useAttributeFor(MySceneConfig.class,"maxX");
		xstream.useAttributeFor(MyModelInfo.class,"maxAnimationSpeed");
		xstream.useAttributeFor(MyModelInfo.class,"minAnimationSpeed");
		xstream.useAttributeFor(MyModelInfo.class,"maxIntervalLength");
		xstream.useAttributeFor(MyModelInfo.class,"minIntervalLength");
		xstream.useAttributeFor(MyLight.class, "x");
		xstream.useAttributeFor(MyLight.class, "y");
		xstream.useAttributeFor(MyLight.class, "z");
		xstream.useAttributeFor(MyLight.class, "red");
		xstream.useAttributeFor(MyLight.class, "green");
		xstream.useAttributeFor(MyLight.class, "blue");
		xstream.useAttributeFor(MyLight.class, "intensity");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "file");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "x");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "y");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "z");
		xstream.useAttributeFor(MyParticleSystemInfo.class, "scale");
		xstream.useAttributeFor(MyDecalInfo.class, "name");
		xstream.useAttributeFor(MyDecalInfo.class, "width");
		xstream.useAttributeFor(MyDecalInfo.class, "height");
		xstream.useAttributeFor(MyDecalInfo.class, "x");
		xstream.useAttributeFor(MyDecalInfo.class, "y");
		xstream.useAttributeFor(MyDecalInfo.class, "z");
		xstream.useAttributeFor(MyDecalInfo.class, "repeat");
		xstream.useAttributeFor(MyDecalInfo.class, "transparent");
		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleX");
		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleY");
		xstream.useAttributeFor(MyDecalInfo.class, "initRotationAngleZ");
		xstream.useAttributeFor(MyAnimatedDecal.class, "name");
		xstream.useAttributeFor(MyAnimatedDecal.class, "width");
		xstream.useAttributeFor(MyAnimatedDecal.class, "height");
		xstream.useAttributeFor(MyAnimatedDecal.class, "x");
		xstream.useAttributeFor(MyAnimatedDecal.class, "y");
		xstream.useAttributeFor(MyAnimatedDecal.class, "z");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationType");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationValueFrom");
		xstream.useAttributeFor(MyAnimatedDecal.class, "animationValueTo");
		xstream.useAttributeFor(MyAnimatedDecal.class, "durationFrom");
		xstream.useAttributeFor(MyAnimatedDecal.class, "durationTo");
		xstream.useAttributeFor(FishesScene.class, "name");
		
		xstream.useAttributeFor(MyModelInfo.class, "x");
		xstream.useAttributeFor(MyModelInfo.class, "y");
		xstream.useAttributeFor(MyModelInfo.class, "z");
		xstream.useAttributeFor(MyModelInfo.class, "scale");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationX");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationY");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationZ");
		xstream.useAttributeFor(MyModelInfo.class, "initRotationAngle");
		xstream.useAttributeFor(MyModelInfo.class, "model");
		
		xstream.alias("rotation", Rotation.class);
		xstream.useAttributeFor(Rotation.class, "axisX");
		xstream.useAttributeFor(Rotation.class, "axisY");
		xstream.useAttributeFor(Rotation.class, "axisZ");
		xstream.useAttributeFor(Rotation.class, "rotationSpeed");
		
		xstream.alias("movement", Movement.class);		
		xstream.useAttributeFor(Movement.class, "startMaxY");
		xstream.useAttributeFor(Movement.class, "startMinY");
		xstream.useAttributeFor(Movement.class, "startX");
		xstream.useAttributeFor(Movement.class, "endX");
		xstream.useAttributeFor(Movement.class, "maxZ");
		xstream.useAttributeFor(Movement.class, "minZ");
		xstream.useAttributeFor(Movement.class, "endMaxY");
		xstream.useAttributeFor(Movement.class, "endMinY");
		xstream.useAttributeFor(Movement.class, "minInterval");
		xstream.useAttributeFor(Movement.class, "maxInterval");
		xstream.useAttributeFor(Movement.class, "speedMin");
		xstream.useAttributeFor(Movement.class, "speedMax");

		xstream.useAttributeFor(MyCameraInfo.class, "shouldRotate");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtX");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtY");
		xstream.useAttributeFor(MyCameraInfo.class, "lookAtZ");
		
		xstream.useAttributeFor(Category.class, "name");
		String sceneToLoad = application.getCurrentScene().getName();
		if (!application.isHighRes()) {
			sceneToLoad += "_lowres";

		}

		// try-with-resources closes the stream whether parsing succeeds or throws.
		try (InputStream is = getStream()) {
			// The root element must map to FishesScene, for example through the scene alias; any
			// other root type makes this cast fail.
			currentSceneData = (FishesScene) xstream.fromXML(is);
		} catch (IOException e) {
			// Without its scene data the screen can't be built, so it fails with the real cause.
			throw new RuntimeException(e);
		}
	}


	/**
	 * Downloadable scenes are read from files/data/<name>/scene.xml in app storage, and bundled
	 * scenes from assets data/<name>/scene.xml. An I/O error goes to the caller.
	 */
	private InputStream getStream() throws IOException {
		String sceneToLoad = application.getCurrentScene().getName();
		InputStream is = null;
		if (application.getCurrentScene().isDownloadable()) {
            is = new FileInputStream(this.getFilesDir() + "/data/" + sceneToLoad + "/scene.xml");
		} else {
			is = getAssets().open(ASSETS_DATA_FOLDER_PATH + sceneToLoad + "/"	+ SCENE_XML_FILENAME);
		}
		return is;
	}


	private void refresh() {
		sceneName.setText(application.getCurrentScene().getLabel(getApplicationContext()));
		// The returned value is a drawable resource id, passed straight to setImageResource.
		int layer = application.getCurrentScene().getPreviewLayer(getApplicationContext());
		sceneImage1.setImageResource(layer);
		// Both toggles read the same application flag, so they start in agreement.
		highresButton.setChecked(application.isHighRes());
		toggleHd.setChecked(application.isHighRes());
	}
	
    /**
     * Starts SceneSelectionSettings with an explicit intent; openSettings below does exactly the
     * same.
     */
    public void openScenes(View v) {
    	Intent intent = new Intent();
    	intent.setClass(this, SceneSelectionSettings.class);
    	startActivity(intent);
    }
    
    public void openSettings(View v) {
    	Intent intent = new Intent();
    	intent.setClass(this, SceneSelectionSettings.class);
    	startActivity(intent);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// Premium users get no ads, so the AdColony lifecycle calls are skipped for them.
		if (!application.isPremium()) {
			AdColony.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!application.isPremium()){
			AdColony.resume(this);
			// Tells Unity Ads which activity is now in front.
			UnityAds.changeActivity(this);
		}
	}


	private class CategorySettingsClickListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag was set to the category name in createSettingsItem, so the cast to String
			// holds for rows built there.
			String category = (String) buttonView.getTag();
			application.settingChanged(category, isChecked);
		}
		
	}
}
