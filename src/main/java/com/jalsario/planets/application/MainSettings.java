/*
 * Shows the current scene's name and preview, links to the scene, fish and settings screens, sets
 * the live wallpaper, and runs a self-advancing slide pager of cross-promoted wallpapers. Progress
 * updates from ParseAsyncTask call setUpSlides, which reads wallpaper and image lists from the
 * shared FishApplication, builds an ImagePagerAdapter and starts a Timer whose RemindTask moves
 * the pager forward on the UI thread. Arrow clicks cancel and restart that timer, and two
 * scrollers are swapped into the pager's private field by reflection so timed slides and arrow
 * steps move at different speeds. Ad SDKs are set up, paused and resumed only for non-premium
 * users, and refresh runs on start and on each scene change the application reports.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;
import com.jirbo.adcolony.AdColony;
import com.model.AppRater;
import com.jalsario.planets.utils.FixedSpeedScroller;
import com.jalsario.planets.utils.LoopViewPager;
import com.jalsario.planets.wallpaper.AquariumWallpaper;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.android.UnityAds;
import com.windmill.wallpaper.library.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainSettings extends Activity implements SceneChangeListener {

	private TextView sceneName;
	private ImageView sceneImage1;
	private FishApplication application;
	private String applicationName;
	private Button settingsButton;
	private TextView plusOneText;
	/**
	 * Non-null only while auto-advance is scheduled; pageSwitcher creates one only when it is
	 * null, and the arrow listeners act only when it is set.
	 */
	private Timer timer;
	private ParseAsyncTask parseAsyncTask;
	private RelativeLayout parseWallpaperContainer;
	private LoopViewPager parseImageViewPager;
	private List<ParseWallpaper> parseWallpapers;
	private List<ParseImages> parseImages;
	private ImagePagerAdapter imagePagerAdapter;
	private ImageView arrowLeft;
	private ImageView arrowRight;
	private View proBanner;
	private View moreAppsImage;
	private View proBannerImage;
	/**
	 * Starts at 0, so the first timer tick selects page 0.
	 */
	private int imagePosition = 0;
	private Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Default-speed scroller installed for arrow steps; fixedSpeedScroller is put back for timed
	 * slides.
	 */
	private Scroller normalScroller;
	private FixedSpeedScroller fixedSpeedScroller;
	/**
	 * Reflective handle to ViewPager's private mScroller, set in setUpSlides and read by the timer
	 * task and both arrow listeners.
	 */
	private Field scroller;
	private SlidesOnClickListener slidesOnClickListener = new SlidesOnClickListener();
	private OnRightArrowClickListener onRightArrowClickListener = new OnRightArrowClickListener();
	private OnLeftArrowClickListener onLeftArrowClickListener = new OnLeftArrowClickListener();
	private OnImagePageChangeListener onImagePageChangeListener = new OnImagePageChangeListener();
	SharedPreferences sharedPreferences;
	private Tracker tracker;
	PlusOneButton googlePbutton;
	private RadioGroup group;
	/**
	 * Request code handed to the +1 button in onResume.
	 */
	private final static int REQUEST_CODE = 0;
	/**
	 * The only request code onActivityResult reacts to, by opening the rate dialog.
	 */
	private final static int PLUS_CLICKED_FROM_DIALOG = 1001;
	private static final String GOOGLE_ANALYTICS_SCREEN_NAME = "Main Screen";
	public static final String PUBLISHER_PAGE_URL = "market://search?q=pub:jalsario";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_main);

		application = FishApplication.getInstance();
		normalScroller = new Scroller(this);

		// AsyncTask delivers progress through the main thread's message queue, so setUpSlides
		// cannot run before this onCreate has assigned the view fields it uses; every published
		// progress rebuilds the slides.
		parseAsyncTask = new ParseAsyncTask() {

			@Override
			protected void onProgressUpdate(Void... values) {
				setUpSlides();
			}
		};
		parseAsyncTask.execute();

		// onPause and onResume test the same premium flag before touching these SDKs.
		if (!application.isPremium()) {
			AdColony.configure(this, "version:1.2.1,store:google",
					getString(R.string.adcolony_app_id),
					getString(R.string.adcolony_zone1_key));
			// Rewarded video callbacks go to an inner-class instance bound to the shared
			// application object.
			AdColony.addV4VCListener(application.new VideoAdColonyListener());

			// Unity ads
			UnityAds.init(this, getResources()
					.getString(R.string.unity_ad_key), application);
		}

		BugSenseHandler.leaveBreadcrumb(getClass().getSimpleName()
				+ "OnCreate()");

		applicationName = getResources().getString(R.string.app_name);
		this.sceneName = (TextView) this
				.findViewById(R.id.settings_main_scene_name);
		this.plusOneText = (TextView) this.findViewById(R.id.plus_one_text);
		this.sceneImage1 = (ImageView) this
				.findViewById(R.id.settings_scene_preview1);
		this.parseWallpaperContainer = (RelativeLayout) this
				.findViewById(R.id.parseWallpaperContainer);
		this.arrowLeft = (ImageView) this.findViewById(R.id.arrow_left);
		this.arrowRight = (ImageView) this.findViewById(R.id.arrow_right);

		arrowRight.setOnClickListener(onRightArrowClickListener);
		arrowLeft.setOnClickListener(onLeftArrowClickListener);

		this.settingsButton = (Button) this
				.findViewById(R.id.settings_main_scene_settings_button);

		// INVISIBLE rather than GONE, so the button's space stays in the layout.
		if (application.isLowresOnly()) {
			settingsButton.setVisibility(View.INVISIBLE);
		}

		Resources res = getResources();
		// The app name fills the placeholder in the +1 text resource.
		String text = String.format(res.getString(R.string.google_plus_one_text), res.getString(R.string.app_name));
		this.plusOneText.setText(text);

		// Paired with removeSceneChangeListener in onDestroy; each change calls onSceneChanged,
		// which calls refresh.
		application.addSceneChangeListener(this);

		// The config container is made visible only when this resource flag is true; otherwise it
		// keeps its layout visibility.
		if (getResources().getBoolean(R.bool.display_config_page)) {
			this.findViewById(R.id.config_page_container).setVisibility(
					View.VISIBLE);
		}

		this.proBanner = this.findViewById(R.id.settings_main_pro_banner);
		this.proBannerImage = this
				.findViewById(R.id.settings_pro_banner_preview);

		// The banner is clickable only for non-premium users when display_pro_app is true; in
		// every other case it is removed from the layout.
		if (!application.isPremium()
				&& getResources().getBoolean(R.bool.display_pro_app)) {
			proBannerImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Tracker tracker = FishApplication.getTracker();
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Banner")
							.setAction(
									"Scenes screen Pro-banner clicked!")
							.build());

					BugSenseHandler.sendEvent("new Pro-banner clicked!");
					Crashlytics.log("new Pro-banner clicked!");

					String packageName = getString(R.string.pro_app_package_name);

					// Tries the market: scheme first and falls back to the web store page when no
					// activity can handle it.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + packageName)));
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ packageName)));
					}
				}
			});
		} else {
			this.proBanner.setVisibility(View.GONE);
		}

		moreAppsImage = this
				.findViewById(R.id.settings_more_apps_banner_preview);
		moreAppsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Tracker tracker = FishApplication.getTracker();
				tracker.send(new HitBuilders.EventBuilder()
						.setCategory("Banner")
						.setAction("Main screen 'More Apps' clicked!").build());

				BugSenseHandler.sendEvent("More Apps banner clicked!");
				Crashlytics.log("More Apps banner clicked!");

				// Opens the page from the publisher_page_url resource.
				Intent localIntent = new Intent("android.intent.action.VIEW");

				localIntent.setData(Uri.parse(getResources().getString(
						R.string.publisher_page_url)));

				startActivity(localIntent);

			}
		});

		tracker = FishApplication.getTracker();
		// The screen name is set once on the shared tracker here, so later hits sent through it
		// carry this name.
		tracker.setScreenName(GOOGLE_ANALYTICS_SCREEN_NAME);
		AppRater.app_launched(this);
		
		// The button is only looked up here; it is initialized in onResume.
		googlePbutton = (PlusOneButton) this.findViewById(R.id.plus_one_button);
		
	}
	
	/**
	 * Opens the store page for packageName with a fixed referrer parameter, trying the market:
	 * scheme before the web store page. It is static and takes the activity so
	 * SlidesOnClickListener can call it.
	 */
	static void openGooglePlay(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName + "&referrer=jalsario_promo")));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + 
							"&referrer=jalsario_promo")));
		}
	}

	/**
	 * Does nothing unless both lists are non-null and non-empty. The pager view and fixed-speed
	 * scroller are created only on the first successful call, but each call builds a fresh adapter
	 * from the latest lists.
	 */
	private void setUpSlides() {

		parseWallpapers = application.getWallpapers();
		parseImages = application.getImages();

		if (parseWallpapers != null && !parseWallpapers.isEmpty()
				&& parseImages != null && !parseImages.isEmpty()) {

			// The adapter matches images to wallpapers after this shuffle, so when several images
			// belong to one wallpaper, getWallpaperImage's first match, and with it the picture
			// shown, varies from run to run.
			Collections.shuffle(parseImages);
			parseWallpaperContainer.setVisibility(View.VISIBLE);

			if (parseImageViewPager == null) {
				parseImageViewPager = (LoopViewPager) findViewById(R.id.parse_wallpaper_view_pager);
				parseImageViewPager
						.setOnPageChangeListener(onImagePageChangeListener);
				parseImageViewPager.setOnTouchListener(null);
				fixedSpeedScroller = new FixedSpeedScroller(
						parseImageViewPager.getContext(), sInterpolator);
			}

			imagePagerAdapter = new ImagePagerAdapter(parseWallpapers,
					parseImages);
			parseImageViewPager.setAdapter(imagePagerAdapter);

			// swap the pager's private scroller to control the slide speed
			try {
				// The field is looked up on ViewPager.class because mScroller is declared there,
				// not in the LoopViewPager subclass; if the lookup fails, only a stack trace is
				// printed.
				scroller = ViewPager.class.getDeclaredField("mScroller");
				scroller.setAccessible(true);

				scroller.set(parseImageViewPager, fixedSpeedScroller);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Starts auto-advance with no delay and a 4 s period; if a timer already exists from
			// an earlier update, the call leaves it running unchanged.
			pageSwitcher(0, 4);

		}
	}

	/**
	 * Multiplies by display density and truncates: 10 dp at density 1.5 gives 15 px, and 3 dp
	 * gives 4.5, truncated to 4.
	 */
	private int dpiToPixels(int dpiValue) {
		float d = this.getResources().getDisplayMetrics().density;
		int margin = (int) (dpiValue * d); // margin in pixels
		return margin;
	}

	/**
	 * Reads the application's current scene on each call, so the name and preview match whatever
	 * scene is current when onStart or onSceneChanged runs; getPreviewLayer's result is used as a
	 * drawable resource id.
	 */
	private void refresh() {
		this.sceneName.setText(application.getCurrentScene().getLabel(
				this.getApplicationContext()));

		int layer = application.getCurrentScene().getPreviewLayer(
				this.getApplicationContext());

		this.sceneImage1.setImageResource(layer);
	}

	/**
	 * A public method taking a View, the form Android requires for onClick handlers named in a
	 * layout; it logs an analytics event, then opens SceneSelectionSettings.
	 */
	public void openScenes(View v) {
		Tracker tracker = FishApplication.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory("Open Screen")
				.setAction("Scenes opened").build());
		Intent intent = new Intent();
		intent.setClass(this, SceneSelectionSettings.class);
		startActivity(intent);
	}

	public void openFishes(View v) {
		Tracker tracker = FishApplication.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory("Open Screen")
				.setAction("Fishes opened").build());
		Class aClass = application.getConfigActivityClass();
		// getConfigActivityClass may return null, and then the tap is logged but no screen opens.
		if (aClass != null) {
			Intent intent = new Intent();
			intent.setClass(this, aClass);
			startActivity(intent);
		}
	}

	public void openSettings(View v) {
		Tracker tracker = FishApplication.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory("Open Screen")
				.setAction("Settings opened").build());
		Intent intent = new Intent();
		// The settings screen class comes from the application.
		intent.setClass(this, application.getSceneSettingsActivityClass());
		startActivity(intent);
	}

	@Override
	public void onSceneChanged() {
		refresh();
	}

	/**
	 * On API 16 and above, asks the system to preview this app's AquariumWallpaper directly; below
	 * that, or if starting that intent throws, fallbackSetLwp opens the general chooser.
	 * onActivityResult does not act on request code 1.
	 */
	public void openWallpaper(View v) {
		Intent localIntent = new Intent();
		if (Build.VERSION.SDK_INT >= 16) {
			localIntent
					.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			localIntent.putExtra(
					"android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
					new ComponentName(this, AquariumWallpaper.class));
			try {
				startActivityForResult(localIntent, 1);
			} catch (Exception e) {
				fallbackSetLwp();
			}
		} else {
			fallbackSetLwp();
		}
	}

	/**
	 * Opens the live wallpaper chooser and shows a toast naming the app to pick; if the chooser
	 * cannot start, the toast instead tells the user to find it in the live wallpaper menu.
	 */
	private void fallbackSetLwp() {
		Intent localIntent = new Intent();
		localIntent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		try {
			startActivityForResult(localIntent, 1);
			Toast.makeText(this,
					"\n\nPlease select:\n\n" + applicationName + "\n\n",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(
					this,
					"\n\nPlease select:\n\n" + applicationName
							+ "\n\n from Live Wallpaper menu",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshing on each start fills the scene name and preview even before any scene change
		// event arrives.
		this.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the application from calling refresh on a destroyed activity.
		application.removeSceneChangeListener(this);
		// Cancelling the timer stops its thread from posting further slide moves.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The ad SDKs are paused only for non-premium users, since onCreate configured them only
		// in that case.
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

			// Points Unity Ads at this activity each time it resumes.
			UnityAds.changeActivity(this);
		}
		
		// Initialized on every resume with the plus_one_url resource followed by this package
		// name, using REQUEST_CODE 0.
		googlePbutton.initialize(getString(R.string.plus_one_url) + getPackageName(), REQUEST_CODE);
	}

	/**
	 * Linear scan that returns the first image whose getWallpaper() is the same object as
	 * wallpaper (reference equality, not equals), or null when none matches; building the adapter
	 * therefore costs wallpapers × images comparisons.
	 */
	private ParseImages getWallpaperImage(ParseWallpaper wallpaper,
			List<ParseImages> parseImages) {
		for (ParseImages parseImage : parseImages) {
			if (wallpaper == parseImage.getWallpaper()) {
				return parseImage;
			}
		}
		return null;

	}

	/**
	 * Seconds are turned into milliseconds; the timer runs on its own thread until cancelled, at
	 * the latest in onDestroy.
	 */
	public void pageSwitcher(int secondsBefore, int secondsStart) {
		if (timer == null) {
			timer = new Timer();
			// For pageSwitcher(0, 4) the first run is immediate and later ones come every 4000 ms;
			// for (2, 3) the first comes after 2000 ms, then every 3000 ms. Fixed-rate scheduling
			// runs missed executions in quick succession if the thread falls behind.
			timer.scheduleAtFixedRate(new RemindTask(), secondsBefore * 1000,
					secondsStart * 1000);
		}
	}

	/**
	 * Runs on the Timer's background thread, so all pager work is posted to the UI thread through
	 * runOnUiThread.
	 */
	private class RemindTask extends TimerTask {

		public void run() {

			runOnUiThread(new Runnable() {

				public void run() {
					try {
						// Arrow clicks install the normal scroller, and each tick puts the
						// fixed-speed one back before sliding, so timed moves use its speed; an
						// IllegalAccessException is ignored and the slide still goes ahead.
						if (scroller.get(parseImageViewPager) != fixedSpeedScroller) {
							scroller.set(parseImageViewPager,
									fixedSpeedScroller);
						}
					} catch (IllegalAccessException e) {
					}
					// Starting from 0, the first tick selects page 0 and leaves imagePosition at
					// 1; the next selects page 1, and onPageSelected(1) sets it to 2.
					if (parseWallpapers.size() != 0) {
						// imagePosition is the page after the one shown; onPageSelected keeps it
						// in step with manual swipes.
						parseImageViewPager.setCurrentItem(imagePosition++);
					}
				}
			});

		}
	}

	/**
	 * One page per wallpaper; the constructor fills adapterImages in the same order, so index i
	 * holds the image matched to wallpapers.get(i), or null.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ParseWallpaper> wallpapers;
		private List<ParseImages> adapterImages = new ArrayList<ParseImages>();
		private ParseImages currentImage;

		private ImagePagerAdapter(List<ParseWallpaper> wallpapers,
				List<ParseImages> parseImages) {
			super();

			this.wallpapers = wallpapers;
			for (ParseWallpaper wallpaper : wallpapers) {
				adapterImages.add(getWallpaperImage(wallpaper, parseImages));
			}
		}

		@Override
		public int getCount() {
			// The page count follows the wallpaper list; wallpapers without a matching image still
			// get a page.
			return wallpapers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by the inflated view itself, which instantiateItem returns.
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page is inflated fresh without a parent; it is attached to the pager by addView
			// below and removed in destroyItem.
			LayoutInflater inflater = getLayoutInflater();
			View vw = inflater.inflate(
					R.layout.settings_main_view_pager_content, null);

			ImageView wallpapersImage = (ImageView) vw
					.findViewById(R.id.parse_wallpaper_image);
			TextView wallpapersTitle = (TextView) vw
					.findViewById(R.id.parse_wallpaper_name);

			// A wallpaper with no matching image has a null slot and keeps an empty picture.
			if (adapterImages.get(position) != null) {

				// The placeholder shows both while loading and if the load fails.
				Picasso.with(MainSettings.this)
						.load(adapterImages.get(position).getImage())
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.placeholder).into(wallpapersImage);

			}

			wallpapersTitle.setText(wallpapers.get(position).getName());

			// The wallpaper is stored as the image's tag for SlidesOnClickListener to read back.
			wallpapersImage.setTag(wallpapers.get(position));
			wallpapersImage.setOnClickListener(slidesOnClickListener);
			((LoopViewPager) container).addView(vw, 0);
			return vw;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((LoopViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Acts only while the auto-advance timer exists: it stops the timer, installs the default
	 * scroller so this step moves at normal speed, goes one page forward with animation, then
	 * restarts auto-advance after 2 s with a 3 s period.
	 */
	private class OnRightArrowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (timer != null) {
				timer.cancel();
				timer = null;
				try {
					if (scroller.get(parseImageViewPager) != normalScroller) {
						scroller.set(parseImageViewPager, normalScroller);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				int currentPage = parseImageViewPager.getCurrentItem();
				int totalPages = parseImageViewPager.getAdapter().getCount();
				parseImageViewPager.setCurrentItem(currentPage + 1, true);
				pageSwitcher(2, 3);
			}
		}

	}

	/**
	 * Mirror of the right arrow, stepping one page back; the first tick after the restart puts the
	 * fixed-speed scroller back.
	 */
	private class OnLeftArrowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (timer != null) {
				timer.cancel();
				timer = null;
				try {
					if (scroller.get(parseImageViewPager) != normalScroller) {
						scroller.set(parseImageViewPager, normalScroller);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				int currentPage = parseImageViewPager.getCurrentItem();
				int totalPages = parseImageViewPager.getAdapter().getCount();
				parseImageViewPager.setCurrentItem(currentPage - 1, true);
				pageSwitcher(2, 3);
			}
		}

	}

	private class OnImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// After a right-arrow step from page 2 to 3, imagePosition becomes 4, so the next tick
			// moves on to page 4.
			imagePosition = position + 1;
		}

	}

	/**
	 * Reads the wallpaper stored in the tapped image's tag, opens its store page through
	 * openGooglePlay, and logs the same target to both Answers and the analytics tracker.
	 */
	private class SlidesOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ParseWallpaper wallpaper = (ParseWallpaper) v.getTag();
			openGooglePlay(MainSettings.this, wallpaper.getPackageNamed());

			Answers.getInstance().logCustom(
					new CustomEvent("Cross-Promo")
							.putCustomAttribute("Location", "Main menu")
							.putCustomAttribute("Target",
									wallpaper.getPackageNamed()));

			Tracker tracker = FishApplication.getTracker();
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Cross-promotion")
					.setAction(
							"Main menu. navigated to "
									+ wallpaper.getPackageNamed()).build());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results for any other request code, including 1 from the wallpaper pickers, are ignored
		// here.
		if (requestCode == PLUS_CLICKED_FROM_DIALOG)
		{
			AppRater.showRateDialog(this);
		}
	}

}
