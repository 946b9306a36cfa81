/*
 * Callbacks for purchase success, download, purchase failure and inventory retrieval.
 */
package com.jalsario.planets.application;

public interface FishBillingListener {

	public void onItemPurchased();
	public void onItemDownloaded();
	public void onItemPurchaseFailed();
	public void onInventoryRetrieved();

}
