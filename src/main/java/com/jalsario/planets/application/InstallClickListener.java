package com.jalsario.planets.application;

import android.app.Activity;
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
		// A tag that is not a String makes this cast throw ClassCastException.
		MainSettings.openGooglePlay(activity, (String) v.getTag());
	}
}
