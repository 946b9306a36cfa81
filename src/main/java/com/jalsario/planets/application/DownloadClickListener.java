/*
 * Starts a fresh download of the tapped item, then redraws the scene list.
 */
package com.jalsario.planets.application;

import android.view.View;

public class DownloadClickListener implements View.OnClickListener {

	private FishApplication application;
	private SceneSelectionSettings activity;

	public DownloadClickListener(SceneSelectionSettings activity) {
		this.activity = activity;
		application = FishApplication.getInstance();
	}
	
	@Override
	public void onClick(View v) {
		
		String item = (String) v.getTag();
		
		// Dropping the item from the downloaded set first means the list no longer counts it as
		// downloaded while it downloads again.
		application.getDownloadedFiles().remove(item);
		application.download(item);
		activity.refresh();
		
	}

}
