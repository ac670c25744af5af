// Stand-in for IabHelper, the Google Play in-app billing helper (billing API v3), which no registry
// serves. There is no store behind it: it answers unpaid. Setup reports billing unavailable, and a
// purchase flow fails. Only a test's own call to setTestPurchase (never made by the app) gives the
// account an owned purchase; setup then succeeds and the inventory holds that purchase.
package com.dalrerio.browser.other.purchase.manager.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing helper without a store: setup, inventory query, purchase flow and SKU details, answered
 * from the account state a test may set, otherwise as on a device without billing.
 */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    /** The account's owned purchase; set only by a test. */
    private static volatile Purchase sTestPurchase;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mSubscriptionsSupported = false;
    private boolean mDisposed = false;
    private boolean mAsyncInProgress = false;

    /**
     * There is no store service to bind to and no purchase signature to check, so neither
     * argument is kept.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * For tests only: gives the (stand-in) account an owned purchase, or none when null. The app
     * never calls this, so in the app billing stays unavailable and nothing is owned.
     */
    public static void setTestPurchase(Purchase purchase) {
        sTestPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Reports at once: success when a test has given the account a purchase, otherwise billing
     * unavailable.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result;
        if (sTestPurchase != null) {
            mSetupDone = true;
            mSubscriptionsSupported = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } else {
            mSetupDone = false;
            mSubscriptionsSupported = false;
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
        }
        logDebug("Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Answers on the main thread: the account's purchases after a successful setup, else billing
     * unavailable with no inventory. Nothing is answered once the helper is disposed.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The real helper throws IllegalStateException here when it is disposed or not set up.
        // This one stays silent once disposed and otherwise answers billing unavailable.
        synchronized (this) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start query inventory because another async operation is in progress.");
            }
            mAsyncInProgress = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IabHelper.this) {
                    mAsyncInProgress = false;
                }
                if (mDisposed || listener == null) {
                    return;
                }
                if (!mSetupDone) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."), null);
                    return;
                }
                Inventory inventory = new Inventory();
                Purchase owned = sTestPurchase;
                if (owned != null) {
                    inventory.addPurchase(owned);
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Nothing can be bought here: the listener is told at once that billing is unavailable, with
     * no purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Unlike the real helper, this one does not check setup and does not mark an operation as
        // in progress. It also starts no store activity.
        synchronized (this) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start launchPurchaseFlow because another async operation is in progress.");
            }
        }
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: " + sku + " cannot be bought.");
        logDebug("Purchase flow for " + sku + " failed: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * No purchase flow ever starts an activity here, so no result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The real helper returns true for the request code of its own pending purchase.
        return false;
    }

    /**
     * Disposes the helper; a pending query then answers nothing.
     */
    public void disposeWhenFinished() {
        mDisposed = true;
        mSetupDone = false;
        mHandler.removeCallbacksAndMessages(null);
        synchronized (this) {
            mAsyncInProgress = false;
        }
    }

    /**
     * Answers on the main thread after a successful setup with the details the store has for the
     * SKUs: this stand-in has no store prices, so the map is empty. Without billing nothing is
     * answered.
     */
    public void getSkuDetails(Context ctx, ArrayList<String> skus, final OnGetSkuDetailsListener listener) {
        if (!mSetupDone || mDisposed || listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    listener.onSuccess(new HashMap<String, SkuDetails>());
                }
            }
        });
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnGetSkuDetailsListener {
        void onSuccess(Map<String, SkuDetails> skuDetailsMap);
    }

    /**
     * Thrown when an asynchronous operation starts while another is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
