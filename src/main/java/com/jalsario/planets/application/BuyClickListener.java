/*
 * Hides the tapped view, reads its String tag as the product id, leaves a breadcrumb, then asks
 * the shared FishApplication to buy it.
 */
package com.jalsario.planets.application;

import android.app.Activity;
import android.view.View;

import com.bugsense.trace.BugSenseHandler;

public class BuyClickListener implements View.OnClickListener {
	
	private Activity activity;

	public BuyClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// An invisible view receives no touches, so a second tap cannot start another purchase.
		v.setVisibility(View.INVISIBLE);
		FishApplication application = FishApplication.getInstance();
		String productId = (String) v.getTag();
		BugSenseHandler.leaveBreadcrumb("started purchase flow for: " + productId);
		application.buy(activity, productId);
		
	}
	
}
