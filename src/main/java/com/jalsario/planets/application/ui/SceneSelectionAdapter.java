/*
 * Backs the scene-selection list with a mixed list of scene entries and wallpaper banners, all
 * bound into one recycled row layout. The constructor copies the scenes from the application
 * object and splices wallpapers in at the configured banner positions. getView then binds each row
 * by item type, and configureButtons picks the single action control a row shows from the premium,
 * unlock, purchase, billing and download state held by the application. Every toggle that has been
 * bound is kept in a set, so the shared check listener can uncheck the others and switch the
 * current scene, making the toggles behave as a radio group.
 */
package com.jalsario.planets.application.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import java.util.Set;

/**
 * The adapter for the scene selection List View Presents two kinds of items in
 * the list, SceneInfo items and ParseWallpaper banners
 */
public class SceneSelectionAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds SceneInfo and ParseWallpaper objects side by side; getView tells them apart with
     * instanceof and casts anything that is not a SceneInfo to ParseWallpaper, so only these two
     * types may be added.
     */
    private ArrayList<Object> items;
    private BuyClickListener buyClickListener;
    private UnlockClickListener unlockClickListener;
    private DownloadClickListener downloadClickListener;
    private InstallClickListener installClickListener;
    /**
     * Preview images for the wallpaper banners, each matched to its banner through its wallpaper;
     * the constructor replaces this initial empty list with the application's list.
     */
    private List<ParseImages> images = new ArrayList<ParseImages>();

    private SceneSelectionListener sceneSelectionListener = new SceneSelectionListener();

    private FishApplication application;
    /**
     * Every toggle ever bound, in insertion order; the set keeps a recycled toggle from being
     * stored twice, and the check listener walks it to uncheck the rest.
     */
    private Set<ToggleButton> toggles = new LinkedHashSet<ToggleButton>();

    public SceneSelectionAdapter(Activity activity) {
        this.activity = activity;
        application = FishApplication.getInstance();
        inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buyClickListener = new BuyClickListener(activity);
        unlockClickListener = new UnlockClickListener(activity);
        // The cast requires the hosting activity to also be a SceneSelectionSettings, otherwise
        // construction throws a ClassCastException.
        downloadClickListener = new DownloadClickListener((SceneSelectionSettings) activity);
        installClickListener = new InstallClickListener(activity);

        items = new ArrayList<Object>();
        items.addAll(application.getScenes());

        List<ParseWallpaper> wallpapers = application.getWallpapers();

        images = application.getImages();

        // When several images belong to one wallpaper, getView shows whichever comes first after
        // this shuffle, so the picture chosen can differ from one adapter instance to the next.
        Collections.shuffle(images);

        if (application.getParseConfig() != null) {

            List<Integer> positions = application.getParseConfig().getBannerPositions();

            // Without both lists the adapter shows scenes only, with no banners.
            if (wallpapers == null || positions == null) {
                return;
            }

            // Banner positions without duplicates, in ascending order
            List<Integer> original = new ArrayList<Integer>(new LinkedHashSet<Integer>(positions));
            Collections.sort(original);

            // Because positions are ascending, each insert lands at its final index and only
            // shifts items after it. Example: 5 scenes, positions [3, 1, 3], 2 wallpapers:
            // deduplicating and sorting gives [1, 3], so wallpaper 0 goes to index 1 (size 6) and
            // wallpaper 1 to index 3 (size 7). Positions beyond the wallpaper count or past the
            // current size are skipped, and a position equal to the size appends.
            for (int i = 0; i < original.size(); i++) {
                if (wallpapers.size() > i && original.get(i) <= items.size()) {
                    items.add(original.get(i), wallpapers.get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) { // if it's not recycled, initialize some
                                   // attributes
            convertView = inflater.inflate(R.layout.scene_selection_item, null);

            SceneItemViewHolder holder = new SceneItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.scene_item_title);
            holder.imageLayer1 = (ImageView) convertView.findViewById(R.id.scene_item_scene_preview1);
            holder.newbadge = (ImageView) convertView.findViewById(R.id.scene_item_scene_new_badge);
            holder.freebadge = (ImageView) convertView.findViewById(R.id.scene_item_scene_free_badge);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.scene_item_toggle);
            holder.unlockButton = (Button) convertView.findViewById(R.id.scene_item_unlock_button);
            holder.downloadButton = (Button) convertView.findViewById(R.id.scene_item_download_button);
            holder.installButton = (Button) convertView.findViewById(R.id.scene_item_install_button);
            holder.buyButton = (Button) convertView.findViewById(R.id.scene_item_buy_button);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.scene_item_progress);

            convertView.setTag(holder);
        }

        // Rows are recycled across both item types, so each branch below has to reset every view
        // it can touch.
        SceneItemViewHolder holder = (SceneItemViewHolder) convertView.getTag();

        if (getItem(position) instanceof SceneInfo) {
            SceneInfo sceneInfo = ((SceneInfo) getItem(position));

            // One listener instance serves every row, so the product id set as each button's tag
            // is the only per-row data attached to the click.
            holder.unlockButton.setTag(sceneInfo.getProductId());
            holder.unlockButton.setOnClickListener(unlockClickListener);

            holder.downloadButton.setTag(sceneInfo.getProductId());
            holder.downloadButton.setOnClickListener(downloadClickListener);

            holder.buyButton.setTag(sceneInfo.getProductId());
            holder.buyButton.setOnClickListener(buyClickListener);

            configureButtons(sceneInfo, holder.toggle, holder.buyButton, holder.progress, holder.downloadButton,
                    holder.unlockButton, holder.installButton);

            holder.title.setText(sceneInfo.getLabel(activity));
            Picasso.with(application).load(sceneInfo.getPreviewLayer(activity)).into(holder.imageLayer1);
            holder.newbadge.setVisibility(sceneInfo.isNew() ? View.VISIBLE : View.GONE);
            holder.freebadge.setVisibility(sceneInfo.isUnlockable() ? View.VISIBLE : View.GONE);
            holder.freebadge.setVisibility(View.GONE);
            // The check listener reads this tag back to learn which scene to switch to.
            holder.toggle.setTag(sceneInfo);

            // The old listener from a recycled binding is detached first, so setChecked cannot fire
            // onCheckedChanged with this row's new tag.
            holder.toggle.setOnCheckedChangeListener(null);
            // The current scene's toggle is checked and disabled, so tapping it cannot uncheck it;
            // the user has to pick another scene instead.
            if (sceneInfo.equals(application.getCurrentScene())) {
                holder.toggle.setChecked(true);
                holder.toggle.setEnabled(false);

            } else {
                holder.toggle.setChecked(false);
                holder.toggle.setEnabled(true);
            }
            holder.toggle.setOnCheckedChangeListener(sceneSelectionListener);

            // Views are added on every bind, recycled ones included; the set holds each toggle once.
            toggles.add(holder.toggle);
        } else {
            ParseWallpaper wallpaper = ((ParseWallpaper) getItem(position));

            // A recycled scene row's preview, loaded or still loading, gives way to the placeholder
            // until an image matches.
            Picasso.with(application).cancelRequest(holder.imageLayer1);
            holder.imageLayer1.setImageResource(R.drawable.placeholder);
            // A linear scan takes the first image whose wallpaper equals this banner; with no
            // match the placeholder set above stays.
            if (images != null && images.size() != 0) {
                for (ParseImages image : images) {
                    if (image.getWallpaper().equals(wallpaper)) {

                        Picasso.with(application).load(image.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                                .into(holder.imageLayer1);

                        break;
                    }
                }
            }

            holder.title.setText(((ParseWallpaper) getItem(position)).getName());

            // Clearing the scene listeners keeps a recycled scene row's buttons from acting on the
            // old product id.
            holder.unlockButton.setOnClickListener(null);

            holder.downloadButton.setOnClickListener(null);

            holder.buyButton.setOnClickListener(null);

            // The install listener receives the banner's package name through the button tag.
            holder.installButton.setTag(((ParseWallpaper) getItem(position)).getPackageNamed());
            holder.installButton.setOnClickListener(installClickListener);

            configureButtons(null, holder.toggle, holder.buyButton, holder.progress, holder.downloadButton,
                    holder.unlockButton, holder.installButton);

            holder.newbadge.setVisibility(View.GONE);
            holder.freebadge.setVisibility(View.GONE);
            holder.toggle.setVisibility(View.GONE);
            // Detached so a leftover scene listener cannot fire on this hidden toggle.
            holder.toggle.setOnCheckedChangeListener(null);

            // Banner toggles enter the set too; being hidden and listener-free, the check listener
            // only ever unchecks them.
            toggles.add(holder.toggle);
        }

        return convertView;
    }

    /**
     * Makes the scene toggles act as a radio group. When one becomes checked, it is disabled and
     * every other known toggle is unchecked and re-enabled. The change is then logged to analytics
     * and the crash-report breadcrumbs and handed to the application. Unchecking the others
     * re-enters this listener with isChecked false, which does nothing, so no loop arises.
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

                Tracker t = FishApplication.getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Scene change")
                        .setAction("Changed to " + ((SceneInfo) buttonView.getTag()).getName())
                        .build());

                BugSenseHandler.leaveBreadcrumb("Changing current scene. Scene: " + ((SceneInfo) buttonView.getTag()).getName());

                application.changeScene((SceneInfo) buttonView.getTag());
            }
        }

    }

    /**
     * Hides all six controls first, then each path below makes exactly one visible, so recycled
     * rows never show leftovers. A null scene means a wallpaper banner and gets the install
     * button. An empty product id marks a scene with no purchase or download step, which gets the
     * toggle.
     */
    private void configureButtons(SceneInfo sceneInfo, ToggleButton onOffButton, Button buyButton, ProgressBar progress,
            Button downloadButton, Button unlockButton, Button installButton) {
        onOffButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        installButton.setVisibility(View.GONE);

        if (sceneInfo == null) {
            installButton.setVisibility(View.VISIBLE);
            return;
        }

        String productId = sceneInfo.getProductId();

        if (TextUtils.isEmpty(productId)) {
            onOffButton.setVisibility(View.VISIBLE);
        } else {

            // Premium users skip the unlock and purchase checks and go straight to the download
            // state.
            if (application.isPremium()) {
                if (application.getDownloadedFiles().containsKey(productId)) {
                    int downloadedVer = application.getDownloadedFiles().get(productId);
                    // Scene files are checked against one app-wide version number: a stored
                    // version 2 against a resource value of 3 shows the update button, while 3 or
                    // higher shows the toggle.
                    int latestVer = Integer.parseInt(activity.getString(R.string.scene_version));

                    if (downloadedVer < latestVer) {
                        downloadButton.setText(R.string.button_update_text);
                        downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        onOffButton.setVisibility(View.VISIBLE);
                    }
                } else if (application.getCurrentlyDownloadingFiles().contains(productId)) {
                    progress.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setText(R.string.button_download_text);
                    downloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Unlockable scenes are ready once they are unlocked and downloaded; unlike the
                // premium and purchase paths, no version comparison is made here.
                if (sceneInfo.isUnlockable()) {
                    if (application.getCurrentlyUnlockedItems().contains(productId)) {
                        if (application.getDownloadedFiles().containsKey(productId)) {
                            onOffButton.setVisibility(View.VISIBLE);
                        } else if (application.getCurrentlyDownloadingFiles().contains(productId)) {
                            progress.setVisibility(View.VISIBLE);
                        } else {
                            downloadButton.setText(R.string.button_download_text);
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        unlockButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Until billing reports ready, the row shows the progress spinner instead of
                    // checking purchases.
                    if (!application.isBillingOk()) {
                        progress.setVisibility(View.VISIBLE);
                    } else if (application.getCurrentPurchases().contains(productId)) {
                        if (application.getDownloadedFiles().containsKey(productId)) {
                            int downloadedVer = application.getDownloadedFiles().get(productId);
                            int latestVer = Integer.parseInt(activity.getString(R.string.scene_version));

                            if (downloadedVer < latestVer) {
                                downloadButton.setText(R.string.button_update_text);
                                downloadButton.setVisibility(View.VISIBLE);
                            } else {
                                onOffButton.setVisibility(View.VISIBLE);
                            }
                        } else if (application.getCurrentlyDownloadingFiles().contains(productId)) {
                            progress.setVisibility(View.VISIBLE);
                        } else {
                            downloadButton.setText(R.string.button_download_text);
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        buyButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Caches a row's child views on the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class SceneItemViewHolder {
        public TextView title;
        public ImageView imageLayer1;
        public ImageView newbadge;
        public ImageView freebadge;
        public ToggleButton toggle;
        public Button buyButton;
        public Button unlockButton;
        public Button downloadButton;
        public Button installButton;
        public ProgressBar progress;
    }

}
