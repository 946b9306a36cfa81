/*
 * Decides when to ask the user for a rating and runs the dialogs that follow. app_launched counts
 * launches and stores the first-launch time in shared preferences, then fetches Parse config for
 * the launch and day thresholds; once both are met it opens the like-us dialog and logs an
 * analytics event. Yes leads to a rate dialog and no leads to a feedback dialog. Either final yes
 * sets a flag that ends all prompting, and either final no resets the counters so the wait starts
 * over.
 */
package com.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.jalsario.planets.application.FishApplication;
import com.jalsario.planets.application.ui.RateDialog;
import com.windmill.wallpaper.library.R;

public class AppRater {
	private final static String APP_TITLE = "Aquarium 3D Live Wallpaper Pro";
	private final static String APP_PNAME = "com.jalsario.fishes.pro.wallpaper";

	/**
	 * Keys looked up in the remote Parse config, not in local preferences.
	 */
	private final static String DAYS_UNTIL_PROMPT = "daysUntilPrompt";
	private final static String LAUNCHES_UNTIL_PROMPT = "launchesUntilPrompt";
	private final static String PREF_NAME = "apprater";

	/**
	 * Shared by app_launched and the click listeners, which write through the editor from the
	 * latest app_launched call; it is null until a call gets past the dontshowagain check, and
	 * while it is null the listeners change nothing.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	public static void app_launched(final Context mContext) {
		
		prefs = mContext.getSharedPreferences(PREF_NAME, 0);
		// After a final yes the method returns before counting, so the counters and the config
		// fetch stop for good.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		editor = prefs.edit();

		final long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch was recorded yet; the reset listeners put the current
		// time here, restarting the day count.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		final Long finalDate_firstLaunch = date_firstLaunch;
		// The fetch is asynchronous: the commit below runs straight away, and the callback later
		// uses the count and date captured above.
		ParseConfig.getInBackground(new ConfigCallback() {
			public void done(ParseConfig config, ParseException e) {
				if (config != null) {
					int daysUntilPrompt = config.getNumber(DAYS_UNTIL_PROMPT)
							.intValue();
					int launchesUntilPrompt = config.getNumber(
							LAUNCHES_UNTIL_PROMPT).intValue();
					// Both thresholds must be met. Example: with launchesUntilPrompt 5 and
					// daysUntilPrompt 3, the fifth launch prompts only once 3 × 86,400,000 =
					// 259,200,000 ms have passed since the first launch.
					if (launch_count >= launchesUntilPrompt) {
						// The 24L literal makes the product long arithmetic, so a large day count
						// cannot overflow int.
						if (System.currentTimeMillis() >= finalDate_firstLaunch
								+ (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
							showRateDialog(mContext);

							Tracker mGaTracker = FishApplication.getTracker();
							mGaTracker.send(new HitBuilders.EventBuilder()
									.setCategory("App Rater")
									.setAction("Launch rate flow").build());
						}
					}
				}
			}
		});

		// Commit the edits!
		editor.commit();
	}

	/**
	 * The context must be an Activity, since it is cast to check isFinishing; no dialog is shown
	 * while that Activity is finishing.
	 */
	public static void showRateDialog(Context context) {
		RateDialog likeUsDialog = new RateDialog(context,
				R.string.dialog_new_like_title,
				R.string.dialog_new_like_us_yes,
				R.string.dialog_new_like_us_no, true,
				new LikeUsYesListener(context), new LikeUsNoListener(context));

		if (!((Activity) context).isFinishing())
			likeUsDialog.show();
	}

	/**
	 * Final no on the rate dialog: zeroes the launch count and sets the first-launch time to now,
	 * so both thresholds must be met again.
	 */
	private static class RateUsCancelListener implements
			View.OnClickListener {
		public RateUsCancelListener() {
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Rate us 'No' clicked").build());

			if (editor != null) {
				editor.putLong("launch_count", 0);
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
			}
		}

	}

	private static class RateUsYesListener implements
			View.OnClickListener {
		private Context context;

		public RateUsYesListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Rate us 'Yes' clicked").build());

			if (editor != null) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
			// Opens the store page for the package named by the app_package_path string resource.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ context.getResources().getString(
									R.string.app_package_path))));
		}
	}

	/**
	 * Final no on the feedback dialog; resets the counters just as RateUsCancelListener does.
	 */
	private static class LeaveFeedbackCancelListener implements
			View.OnClickListener {

		public LeaveFeedbackCancelListener() {
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Leave feedback 'No' clicked")
					.build());

			if (editor != null) {
				editor.putLong("launch_count", 0);
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
			}
		}
	}

	private static class LeaveFeedbackYesListener implements
			View.OnClickListener {
		private Context context;

		public LeaveFeedbackYesListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Leave feedback 'Yes' clicked")
					.build());

			if (editor != null) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// The subject is the app name plus " Feedback", URI-encoded so spaces survive in the
			// mailto query.
			String uriText = "mailto:feedback@support.example" + "?subject="
					+ Uri.encode(context.getResources().getString(R.string.app_name) + " Feedback");
			Uri uri = Uri.parse(uriText);
			intent.setData(uri);
			context.startActivity(Intent.createChooser(intent, "Send Feedback"));
		}
	}

	/**
	 * Yes on the like-us dialog only opens the rate dialog; no preference changes at this step.
	 */
	private static class LikeUsYesListener implements View.OnClickListener {
		private Context context;

		public LikeUsYesListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Like us 'Yes' clicked").build());

			RateDialog rateUsDialog = new RateDialog(context,
					R.string.dialog_new_rate_title,
					R.string.dialog_new_rate_us_yes,
					R.string.dialog_new_rate_us_no, false,
					new RateUsYesListener(context), new RateUsCancelListener());
			rateUsDialog.show();
		}
	}

	private static class LikeUsNoListener implements View.OnClickListener {
		private Context context;

		public LikeUsNoListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Tracker mGaTracker = FishApplication.getTracker();
			mGaTracker.send(new HitBuilders.EventBuilder().setCategory(
					"App Rater").setAction("Like us 'No' clicked").build());

			RateDialog leaveFeedbackDialog = new RateDialog(context,
					R.string.dialog_feedback_title,
					R.string.dialog_leave_feedback_yes,
					R.string.dialog_leave_feedback_no, false,
					new LeaveFeedbackYesListener(context),
					new LeaveFeedbackCancelListener());
			leaveFeedbackDialog.show();
		}

	}
}
