/*
 * Backs a two-column scene picker: the constructor merges the application's scenes with
 * promotional wallpapers inserted at configured positions into one flat list, and getItem pairs
 * neighbouring entries so each row shows two cells. getView empties both slots of a row and builds
 * fresh cells through createSceneItem. That method binds either a wallpaper banner, which offers
 * only an install button, or a scene, whose single visible action is chosen by configureButtons
 * from premium, unlock, billing, purchase and download state. Bound toggles are kept in a shared
 * list so the checked-change listener can uncheck every other toggle when one scene is switched
 * on, giving radio-button behaviour.
 */
package com.jalsario.planets.application.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.model.SceneInfo;
import com.jalsario.planets.application.BuyClickListener;
import com.jalsario.planets.application.DownloadClickListener;
import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.InstallClickListener;
import com.jalsario.planets.application.ParseImages;
import com.jalsario.planets.application.ParseWallpaper;
import com.jalsario.planets.application.SceneSelectionSettings;
import com.jalsario.planets.application.UnlockClickListener;
import com.squareup.picasso.Picasso;
import com.windmill.wallpaper.library.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class SceneSelectionLandscapeAdapter extends BaseAdapter {

	private Activity activity;
	private List<ParseImages> images = new ArrayList<ParseImages>();
	private LayoutInflater inflater;
	private FishApplication application;
	/**
	 * Flat mix of SceneInfo and ParseWallpaper objects; entries 2n and 2n+1 make up row n.
	 */
	private ArrayList<Object> items;
	private BuyClickListener buyClickListener;
	private DownloadClickListener downloadClickListener;
	private UnlockClickListener unlockClickListener;
	private InstallClickListener installClickListener;
	private SceneSelectionListener sceneSelectionListener = new SceneSelectionListener();
	/**
	 * Toggles of the cells built so far, walked by SceneSelectionListener to keep one scene
	 * checked; getView drops the toggles of cells it throws away.
	 */
	private List<ToggleButton> toggles = new ArrayList<ToggleButton>();

	public SceneSelectionLandscapeAdapter(Activity activity) {
		this.activity = activity;
		this.application = FishApplication.getInstance();
		inflater = (LayoutInflater) application
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.buyClickListener = new BuyClickListener(activity);
		this.unlockClickListener = new UnlockClickListener(activity);
		this.downloadClickListener = new DownloadClickListener((SceneSelectionSettings) activity);
		this.installClickListener = new InstallClickListener(activity);
		items = new ArrayList<Object>();
		items.addAll(application.getScenes());

		List<ParseWallpaper> wallpapers = application.getWallpapers();
		images = application.getImages();
		// Shuffling varies which banner image is shown, since the lookup in createSceneItem stops
		// at the first image matching a wallpaper.
		Collections.shuffle(images);
		if (application.getParseConfig() != null) {
			List<Integer> bannerPositions = application.getParseConfig()
					.getBannerPositions();

			if (wallpapers != null && bannerPositions != null) {
				// Repeated positions are dropped and the rest sorted ascending, so each position
				// counts in the list as it stands after earlier inserts: scenes [A,B,C] with
				// positions [3,1,1] become [1,3], giving [A,W0,B,C] and then [A,W0,B,W1,C].
				List<Integer> listWithoutDuplicates = new ArrayList<Integer>(
						new LinkedHashSet(bannerPositions));
				Collections.sort(listWithoutDuplicates);

				for (int i = 0; i < listWithoutDuplicates.size(); i++) {
					if (wallpapers.size() > i) {
						// A position past the end is skipped, because add would throw there, and
						// that wallpaper is not shown; a position equal to the size appends.
						if (listWithoutDuplicates.get(i) <= items.size()) {
							items.add(listWithoutDuplicates.get(i), wallpapers.get(i));							
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Rounds half the item count up: 5 items give 2 + 1 = 3 rows, the last with one cell; 0
		// items give 0 rows.
		return (items.size() / 2) + (items.size() % 2);
	}

	@Override
	public Pair<Object, Object>  getItem(int position) {
		int i1 = position * 2;
		int i2 = position * 2 + 1;
		Object m1 = items.get(i1);
		// Stays null on the last row of an odd count; createSceneItem turns null into an empty
		// View.
		Object m2 = null;
		if (items.size() > i2) {
			m2 = items.get(i2);
		}
		
		return new Pair<Object, Object>(m1, m2);
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Pair<Object, Object>  menuItems = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_scene_selection, null);
		}
		ViewGroup item1 = (ViewGroup) convertView.findViewById(R.id.row_item1);
		ViewGroup item2 = (ViewGroup) convertView.findViewById(R.id.row_item2);
		
		// A recycled view lacking either slot is replaced by a freshly inflated row.
		if ((item1 == null) || (item2 == null)) {
			convertView = inflater.inflate(R.layout.list_row_scene_selection, null);
			item1 = (ViewGroup) convertView.findViewById(R.id.row_item1);
			item2 = (ViewGroup) convertView.findViewById(R.id.row_item2);
		}
		
		// Slots are cleared and new cells are inflated on every bind, so nothing from a previous
		// row survives recycling; the discarded cells' toggles leave the list too.
		toggles.remove(item1.findViewById(R.id.scene_item_toggle));
		toggles.remove(item2.findViewById(R.id.scene_item_toggle));
		item1.removeAllViews();
		item2.removeAllViews();
		
		item1.addView(createSceneItem(menuItems.first));
		item2.addView(createSceneItem(menuItems.second));
			
		return convertView;
	}

	private View createSceneItem(Object item) {
		View convertView;
		
		if (item == null) {
			// A blank View fills the second slot of an odd final row.
			convertView = new View(activity);
		} else {
			convertView = inflater.inflate(R.layout.scene_selection_item, null);
			ToggleButton toggle;
			TextView title;
			ImageView imageLayer1, newbadge, freebadge;
			Button unlockButton, downloadButton, buyButton, installButton;
			ProgressBar progress;
			
			title = (TextView) convertView
					.findViewById(R.id.scene_item_title);	
			imageLayer1 = (ImageView) convertView
					.findViewById(R.id.scene_item_scene_preview1);
			newbadge = (ImageView) convertView
					.findViewById(R.id.scene_item_scene_new_badge);
			freebadge = (ImageView) convertView
					.findViewById(R.id.scene_item_scene_free_badge);
			toggle = (ToggleButton) convertView
					.findViewById(R.id.scene_item_toggle);
			unlockButton = (Button) convertView
					.findViewById(R.id.scene_item_unlock_button);
			downloadButton = (Button) convertView
					.findViewById(R.id.scene_item_download_button);
			buyButton = (Button) convertView
					.findViewById(R.id.scene_item_buy_button);			
			installButton = (Button) convertView
					.findViewById(R.id.scene_item_install_button);			
			progress = (ProgressBar) convertView
					.findViewById(R.id.scene_item_progress);

			// Anything other than SceneInfo is cast to ParseWallpaper, the only other type the
			// constructor adds to items.
			if (!(item instanceof SceneInfo)) {
				// banner
				ParseWallpaper wallpaper = (ParseWallpaper) item;
				// With no matching image, imageLayer1 keeps what the layout gives it.
				for (ParseImages image : images) {
					if (image.getWallpaper().equals(wallpaper)) {
						Picasso.with(application).load(image.getImage())
								.placeholder(R.drawable.placeholder)
								.error(R.drawable.placeholder)
								.into(imageLayer1);
						break;
					}
				}

				title.setText(wallpaper.getName());
				// Banners clear the scene listeners; their only action is install, tagged with the
				// wallpaper's package name.
				unlockButton.setOnClickListener(null);
				downloadButton.setOnClickListener(null);
				buyButton.setOnClickListener(null);
	            installButton.setTag(wallpaper.getPackageNamed());
	            installButton.setOnClickListener(installClickListener);
				// A null scene makes configureButtons show only the install button.
				configureButtons(null, toggle, buyButton, progress, downloadButton,
						unlockButton, installButton);

				newbadge.setVisibility(View.GONE);
				freebadge.setVisibility(View.GONE);
				toggle.setVisibility(View.GONE);
				toggle.setOnCheckedChangeListener(null);
				// The hidden toggle is tracked so getView can remove it later;
				// SceneSelectionListener may uncheck it, and it has no listener to fire.
				toggles.add(toggle);
				
				return convertView;
			}

			SceneInfo item2 = (SceneInfo) item;
			// The same listener objects serve every cell, so the product id in the tag is what
			// ties a click to its scene.
			unlockButton.setTag(item2.getProductId());
			unlockButton.setOnClickListener(unlockClickListener);
			downloadButton.setOnClickListener(downloadClickListener);
			downloadButton.setTag(item2.getProductId());
			buyButton.setTag(item2.getProductId());
			buyButton.setOnClickListener(buyClickListener);
			configureButtons(item2, toggle, buyButton, progress, downloadButton,
					unlockButton, installButton);

			title.setText(item2.getLabel(activity));
			Picasso.with(application).load(item2.getPreviewLayer(activity))
					.into(imageLayer1);

			newbadge.setVisibility(item2.isNew() ? View.VISIBLE : View.GONE);
			freebadge.setVisibility(item2.isUnlockable() ? View.VISIBLE
					: View.GONE);
			freebadge.setVisibility(View.GONE);
			toggle.setTag(item2);		
			// The current scene shows as checked and disabled so a tap cannot switch it off;
			// setChecked runs before the listener is attached, so binding does not trigger a scene
			// change.
			if(item2.equals(application.getCurrentScene())){
				toggle.setChecked(true);				
				toggle.setEnabled(false);
			}
		
			toggle.setOnCheckedChangeListener(sceneSelectionListener);
			// getView takes the toggle out of the list again when it discards the cell.
			toggles.add(toggle);
		}
		
		return convertView;
	}

	/**
	 * Configure the given list item's button according to the state of the item
	 * (purchased? being purchased? etc)
	 */
	private void configureButtons(SceneInfo item, ToggleButton onOffButton,
			Button buyButton, ProgressBar progressBar, Button downloadButton,
			Button unlockButton, Button installButton) {
		// Every control is hidden first; each branch below then makes exactly one of them visible.
		onOffButton.setVisibility(View.GONE);
		buyButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		unlockButton.setVisibility(View.GONE);
		installButton.setVisibility(View.GONE);

		if (item == null) {
			installButton.setVisibility(View.VISIBLE);
		} else {

			// the ON/OFF button is visible unless this item needs to be
			// purchased

			String sku = item.getProductId();

			// if it's empty, it's a default item so it needs no unlocking (it's
			// always unlocked)
			if (TextUtils.isEmpty(sku)) {
				onOffButton.setVisibility(View.VISIBLE);
			}
			// premium users only need the scene downloaded
			else if (application.isPremium()) {
				if (application.getDownloadedFiles().containsKey(sku)) {
					// A stored version below the integer in scene_version means an update: stored
					// 2 against 3 shows the update button, stored 3 shows the toggle.
					if (application.getDownloadedFiles().get(sku) < Integer
							.parseInt(activity.getString(R.string.scene_version))) {
						downloadButton
								.setText(R.string.button_update_text);
						downloadButton.setVisibility(View.VISIBLE);
					} else {
						onOffButton.setVisibility(View.VISIBLE);
					}
				} else {
					if (application.getCurrentlyDownloadingFiles().contains(sku)) {
						// it's being downloaded
						progressBar.setVisibility(View.VISIBLE);
					} else {
						downloadButton.setText(R.string.button_download_text);
						downloadButton.setVisibility(View.VISIBLE);
					}
				}
			} else if (item.isUnlockable()) {
				if (application.getCurrentlyUnlockedItems().contains(sku)) {
					if (application.getDownloadedFiles().containsKey(sku)) {
						onOffButton.setVisibility(View.VISIBLE);
					} else {
						if (application.getCurrentlyDownloadingFiles().contains(sku)) {
							// it's being downloaded
							progressBar.setVisibility(View.VISIBLE);
						} else {
							// Unlocked items get no version check, and the button keeps the text
							// from the freshly inflated layout.
							downloadButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					unlockButton.setVisibility(View.VISIBLE);
				}
			} else if (!application.isBillingOk()) {
				// Billing is not functional, so we can't read owned items; just
				// display
				// progress bar here (reading owned items is in progress)
				progressBar.setVisibility(View.VISIBLE);
			} else if (application.getCurrentPurchases().contains(sku)) {
				if (application.getDownloadedFiles().containsKey(sku)) {
					if (application.getDownloadedFiles().get(sku) < Integer
							.parseInt(activity.getString(R.string.scene_version))) {
						downloadButton
								.setText(R.string.button_update_text);
						downloadButton.setVisibility(View.VISIBLE);
					} else {
						onOffButton.setVisibility(View.VISIBLE);
					}
				} else {
					// we own it but it isn't downloaded yet

					if (application.getCurrentlyDownloadingFiles().contains(sku)) {
						// it's being downloaded
						progressBar.setVisibility(View.VISIBLE);
					} else {
						downloadButton.setText(R.string.button_download_text);
						downloadButton.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// we don't own it; and we also know that billing is functional
				// so display the
				// buy button.
				buyButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private class SceneItemViewHolder {
		public ToggleButton toggle;
		public TextView title;
		public Button unlockButton;
		public ImageView newbadge;
		public ImageView freebadge;
		public ImageView imageLayer1;
		public Button downloadButton;
		public Button buyButton;
		public ProgressBar progress;
	}

	/**
	 * Only a toggle becoming checked does anything; the setChecked(false) calls below re-enter
	 * with isChecked false and return at once.
	 */
	private class SceneSelectionListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The chosen toggle is disabled so it cannot be unchecked, while every other
				// tracked toggle, including the previous scene's, is unchecked and enabled again.
				for (ToggleButton b : toggles) {
					if (!buttonView.equals(b)) {
						b.setChecked(false);
						b.setEnabled(true);
					} else {
						b.setEnabled(false);
					}
				}

				// The tag holds the SceneInfo set at bind time; banner toggles have no listener,
				// so they never reach this cast.
				Tracker t = FishApplication.getTracker();
				t.send(new HitBuilders.EventBuilder()
						.setCategory("Scene change")
						.setAction(
								"Changed to "
										+ ((SceneInfo) buttonView.getTag())
												.getName()).build());
				BugSenseHandler.leaveBreadcrumb("Changing current scene. Scene: " +
						((SceneInfo) buttonView.getTag()).getName());

				// The scene is switched after the toggles, the analytics event and the breadcrumb.
				application.changeScene((SceneInfo) buttonView.getTag());
			}
		}

	}
}
