/*
 * Stand-in for the in-app billing helper IabHelper (Google Play billing can't be had here).
 * It answers as an unpaid store does, later and through the main looper like the real helper:
 * setup succeeds, the inventory holds no purchase, and every purchase flow ends in failure.
 * Only a test's own call to completePurchase reports a purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Inventory inventory = new Inventory();
    private boolean debugLogging;
    private int requestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Context and key are ignored; the real helper keeps them to reach the billing service and to
     * check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * querySkuDetails is ignored and no SKU details are fetched.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        log("Purchase flow for " + sku + ": no payment can be made here");
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener == listener) {
                    finish(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid: " + sku), null);
                }
            }
        });
    }

    /** For a test only: the store reports that the pending purchase of sku was paid. */
    public void completePurchase(String sku) {
        Purchase purchase = new Purchase(sku, "");
        inventory.addPurchase(purchase);
        finish(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    /**
     * Any result with the pending request code ends the flow as a bad response, whatever data
     * holds; the real helper reads the purchase from data and verifies it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        finish(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in the result"), null);
        return true;
    }

    private void finish(IabResult result, Purchase purchase) {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        requestCode = -1;
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
