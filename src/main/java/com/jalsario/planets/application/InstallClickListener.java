package com.jalsario.planets.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the cross-promoted app whose package name is the clicked view's tag.
 */
public class InstallClickListener implements View.OnClickListener {

	private Activity activity;

	public InstallClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String packageName = (String) v.getTag();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName + "&referrer=jalsario_promo")));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName
							+ "&referrer=jalsario_promo")));
		}
	}
}
