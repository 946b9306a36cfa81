/*
 * Asks the user to confirm unlocking the item named by the clicked view's String tag. Yes logs the
 * item to Crashlytics and starts the unlock through the application, and No sends an analytics
 * event and closes the dialog. The activity given to the constructor hosts the dialog. Because the
 * item is read from the tag at click time, one instance can serve many views.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.windmill.wallpaper.library.R;

public class UnlockClickListener implements android.view.View.OnClickListener{

	private FishApplication application;
	private Activity activity;

	public UnlockClickListener(Activity activity) {
		this.activity = activity;
		application = FishApplication.getInstance();
	}

	@Override
	public void onClick(View v) {
		// Declared final so the anonymous positive-button listener can capture it.
		final String item = (String) v.getTag();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(R.string.app_name);
		alert.setMessage(R.string.unlock_scene_confirmation_dialog_text);
		alert.setPositiveButton(R.string.unlock_confirmation_dialog_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Crashlytics.log("Starting unlock for: " + item);
						application.startUnlock(item);
					}
				});
		alert.setNegativeButton(R.string.unlock_confirmation_dialog_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
		    			Tracker tracker = FishApplication.getTracker();
						tracker.send(new HitBuilders.EventBuilder()
						    .setCategory("Unlock")
						    .setAction("Unlock dialog 'No' clicked")
						    .build());
						// Only the No path dismisses explicitly; Yes relies on the dialog's
						// default closing on a button press.
						dialog.dismiss();
					}
				});
		alert.show();
	}

}
