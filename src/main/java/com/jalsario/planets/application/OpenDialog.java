/*
 * Activity shown as a welcome dialog with three actions: setting this app's live wallpaper,
 * opening the rate_it_url page and opening the publisher's store page. openWallpaper and
 * showWallpaperSettings start activities with request code 1, and onActivityResult finishes this
 * activity when a result with that code returns, so the dialog closes once the user comes back.
 */
package com.jalsario.planets.application;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsario.planets.wallpaper.AquariumWallpaper;
import com.windmill.wallpaper.library.R;

/**
 * This is a simple dialog telling the user he can open the live wallpaper from this dialog or from the live wallpaper menu.
 *
 */
public class OpenDialog extends FragmentActivity {
	
	/**
	 * Filled from app_name in onCreate for the pre-Jelly Bean toast.
	 */
	String applicationName;
	
	public final void openWallpaper(){
		Intent localIntent = new Intent();
		// From Jelly Bean on, AquariumWallpaper is named as the component, so the system opens
		// this wallpaper directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		localIntent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
	    localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
				new ComponentName(this, AquariumWallpaper.class));
		startActivityForResult(localIntent, 1);
		} else {
			// Before Jelly Bean the wallpaper cannot be set directly, so open the
			// chooser and tell the user which wallpaper to pick.
			localIntent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			startActivityForResult(localIntent, 1);
			Toast.makeText(this, 
				 "\n\nPlease select:\n\n" + applicationName + "\n\n", 
				Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * It is started with request code 1, so returning from MainSettings also finishes this
	 * activity.
	 */
	public final void showWallpaperSettings(){
		Intent intent = new Intent(this, MainSettings.class);
		startActivityForResult(intent, 1);
	}
	

	public final void showPublisherPage() {
		Intent localIntent = new Intent("android.intent.action.VIEW");
		// Uses the shared constant from MainSettings rather than the publisher_page_url resource
		// that MainSettings itself opens.
		localIntent.setData(Uri.parse(MainSettings.PUBLISHER_PAGE_URL));
		startActivity(localIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both wallpaper paths and showWallpaperSettings use request code 1, so coming back from
		// any of them closes the dialog.
		if (requestCode == 1) {
			finish();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		applicationName = getResources().getString(R.string.app_name);
		
		// requestWindowFeature has to be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.welcome_dialog);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

        Button openButton = (Button) findViewById(R.id.wallpaper_button);
        TextView thxTextView = (TextView) findViewById(R.id.wallpaper_text);
		Button settingsButton = (Button) findViewById(R.id.wallpaper_settings);
		ImageView moreImageView = (ImageView) findViewById(R.id.wallpaper_imageMore);
		
		// Uses the same version check as openWallpaper, so the button and message texts match the
		// path a tap will take.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			openButton.setText(R.string.open_button);
			thxTextView.setText(R.string.thx_open);
		} else {
			openButton.setText(R.string.select_button);
			thxTextView.setText(R.string.thx_select);
		}
		
        openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWallpaper();
			}
		});
        
        // The button with id wallpaper_settings opens the rate_it_url page, not a settings screen.
        settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse(getResources().getString(R.string.rate_it_url)));
				startActivity(localIntent);
			}
		});
        
        // The image opens the publisher's store page through showPublisherPage.
        moreImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPublisherPage();
				
			}
		});
        
	}
}
