/*
 * Drives one Google Play subscription through an IabHelper. init creates the helper and starts
 * asynchronous setup, then registers a receiver for purchase-update broadcasts and queries the
 * inventory. The inventory callback records in VIPManager which subscription is owned and whether
 * it auto-renews, loads prices into skuPrice, and releases waiting inventory listeners.
 * subscription launches the purchase flow, building the helper first through the private init when
 * none exists, and the host activity must forward its activity results through
 * handleActivityResult. Callbacks check mHelper for null because onDestroy disposes of the helper
 * and clears it while asynchronous work may still be pending.
 */
package com.dalrerio.browser.other.purchase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.browser.other.purchase.manager.iap.IabBroadcastReceiver;
import com.dalrerio.browser.other.purchase.manager.iap.IabHelper;
import com.dalrerio.browser.other.purchase.manager.iap.IabResult;
import com.dalrerio.browser.other.purchase.manager.iap.Inventory;
import com.dalrerio.browser.other.purchase.manager.iap.OnInventoryLoadListener;
import com.dalrerio.browser.other.purchase.manager.iap.OnPurchaseListener;
import com.dalrerio.browser.other.purchase.manager.iap.Purchase;
import com.dalrerio.browser.other.purchase.manager.iap.SkuDetails;
import com.dalrerio.browser.utils.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubPurchaseManager implements IabBroadcastReceiver.IabBroadcastListener, Serializable {

    // The helper object
    IabHelper mHelper;
    // Broadcast receiver for purchase update notifications
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set to this instance once setup succeeds; it is what the broadcast receiver is built with.
     */
    IabBroadcastReceiver.IabBroadcastListener iabBroadcastListener;
    private Context ctx;
    /**
     * Listeners waiting for an inventory result; created lazily by addInventoryListener and
     * emptied after each notification, so each stored listener is called once.
     */
    private ArrayList<OnInventoryLoadListener> mInventoryLoadListeners;
    /**
     * Private so the only instance is the one held by AppSubsPurchaseHolder.
     */
    private SubPurchaseManager() {
    }

    /**
     * The nested holder class is initialized only on the first getInstance call, and the JVM's
     * class initialization guarantees the instance is created once even across threads.
     */
    private static class AppSubsPurchaseHolder {
        private static SubPurchaseManager mInstance = new SubPurchaseManager();
    }

    public static SubPurchaseManager getInstance() {
        return AppSubsPurchaseHolder.mInstance;
    }

    public static final String SKU_THEME_SUB_ONE_MONTH = "sub_one_year_new";

    /**
     * Passed to launchPurchaseFlow; the flow's result comes back to the activity and must be
     * forwarded through handleActivityResult.
     */
    static final int RC_REQUEST = 10001; // (arbitrary) request code for the purchase flow

    /**
     * Price details keyed by SKU, replaced wholesale by loadPrice; empty until the first price
     * query succeeds.
     */
    private Map<String , SkuDetails> skuPrice = new HashMap<>();

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("SubPurchaseManager", "Query inventory finished.");
            // Set before any check, so synchronization counts as completed even when the query
            // failed or the helper was disposed; addInventoryListener then calls new listeners at
            // once.
            VIPManager.getInstance().setSynchronizationCompleted(true);
            if (mHelper == null)
                return; // Helper was disposed of in the meantime.

            // Prices are requested before the result is checked, so they load even when the
            // inventory query failed.
            loadPrice();

            if (result.isFailure() || inventory == null) {
                notifyInventoryLoadFailed();
                return;
            }

            // Do we have gas subscription?
            {

                // State is cleared first so that a subscription no longer in the inventory leaves
                // no theme SKU and auto-renew off.
                VIPManager.getInstance().setThemeSku("");
                VIPManager.getInstance().setAutoRenewEnabled(false);

                Purchase subscription = inventory.getPurchase(SKU_THEME_SUB_ONE_MONTH);
                boolean verified = false;
                if (subscription != null) {
                    verified = verifyDeveloperPayload(subscription);
                }
                // Returns early; only a present, verified subscription goes on to
                // notifyInventoryLoaded below.
                if (!verified) {
                    Preferences.getBoolean("purchase_is_success", false);
                    return;
                } else {
                    VIPManager.getInstance().setThemeSku(SKU_THEME_SUB_ONE_MONTH);
                    // Auto-renew stays false from the reset above unless the purchase reports that
                    // it is renewing.
                    if (subscription.isAutoRenewing()) {
                        VIPManager.getInstance().setAutoRenewEnabled(true);
                    }
                }
            }

            notifyInventoryLoaded();

            Log.d("SubPurchaseManager", "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Startup entry point: after setup it only queries the inventory, unlike the private overload,
     * which can continue into a purchase.
     */
    public void init(final Context context) {
        ctx = context;
        Log.d("SubPurchaseManager", "Creating IAB helper.");
        mHelper = new IabHelper(ctx, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("SubPurchaseManager", "Setup finished.");

                // On setup failure, waiting inventory listeners get onFailed and no receiver is
                // registered, so onDestroy has none to unregister.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    notifyInventoryLoadFailed();
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                iabBroadcastListener = SubPurchaseManager.this;
                mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                // Purchase-update broadcasts with this action reach receivedBroadcast through the
                // receiver.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                ctx.registerReceiver(mBroadcastReceiver, broadcastFilter);

                queryInventoryAsync();
            }
        });
    }

    /**
     * Used by subscription when no helper exists yet: builds and sets up the helper, then, if a
     * SKU was given, calls subscription again, which now finds mHelper set and launches the flow.
     */
    private void init(final Activity act, final String sku, final OnPurchaseListener onPurchaseListener) {
        ctx = act;
        Log.d("SubPurchaseManager", "Creating IAB helper.");
        mHelper = new IabHelper(ctx, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        subscriptionsSupported();
        mHelper.enableDebugLogging(false);

        // Once setup completes, either continue the requested purchase or query the inventory.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("SubPurchaseManager", "Setup finished.");

                if (!result.isSuccess()) {
                    notifyInventoryLoadFailed();
                    complain("Problem setting up in-app billing: " + result);
                    // The purchase caller gets an empty message and response 0, since no purchase
                    // flow was started.
                    if (onPurchaseListener != null) {
                        onPurchaseListener.onFailure("", 0);
                    }
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    if (onPurchaseListener != null) {
                        onPurchaseListener.onFailure("", 0);
                    }
                    return;
                }

                iabBroadcastListener = SubPurchaseManager.this;
                mBroadcastReceiver = new IabBroadcastReceiver(iabBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                ctx.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // Example: sku "sub_one_year_new" continues to the purchase; null or "" falls back
                // to a plain inventory query.
                if (!TextUtils.isEmpty(sku)) {
                    subscription(act, sku, onPurchaseListener);
                } else {
                    queryInventoryAsync();
                }
            }
        });
    }


    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("SubPurchaseManager", "Received broadcast notification. Querying inventory.");
        try {
            // Throws if another asynchronous helper operation is running; here that is only logged
            // and no inventory listener is notified.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Unlike receivedBroadcast, a refusal because of a running operation also fails the waiting
     * inventory listeners.
     */
    public void queryInventoryAsync() {
        Log.d("SubPurchaseManager", "Setup successful. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
            notifyInventoryLoadFailed();
        }
    }

    public boolean subscriptionsSupported() {
        // Returns false until a helper exists, that is before init or after onDestroy.
        if (mHelper == null) return false;

        return mHelper.subscriptionsSupported();
    }

    /**
     * 购买 同步信息
     */
    public void subscription(final Activity ctx, String sku, final OnPurchaseListener onPurchaseListener) {
        // We will be notified of completion..

        List<String> upgradeSkus = null;
        // When another SKU is already owned it is passed as the SKU to upgrade from. Example:
        // owned "" gives null; owned equal to sku gives null; owned "a" with sku "b" gives ["a"].
        if (!TextUtils.isEmpty(VIPManager.getInstance().getThemeSku()) &&
                !VIPManager.getInstance().getThemeSku().equals(sku)) {
            upgradeSkus = new ArrayList<>();
            upgradeSkus.add(VIPManager.getInstance().getThemeSku());
        }

        Log.d("SubPurchaseManager", "Launching purchase flow for gas subscription.");
        if (mHelper == null) {
            init(ctx, sku, onPurchaseListener);
        } else {
            try {
                // Launched as a subscription ("subs") with an empty developer payload; the result
                // arrives through handleActivityResult and then this listener.
                mHelper.launchPurchaseFlow(ctx, sku, "subs",
                        upgradeSkus, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                Log.d("SubPurchaseManager", "Purchase finished: " + result + ", purchase: " + purchase);

                                // if we were disposed of in the meantime, quit.
                                if (mHelper == null) return;

                                if (result.isFailure()) {
                                    // The helper's response code is passed through to the caller
                                    // unchanged.
                                    onPurchaseListener.onFailure("Error purchasing: " + result, result.getResponse());

                                    return;
                                }
                                if (!verifyDeveloperPayload(purchase)) {
                                    // -1010 is the code reported when the payload check fails.
                                    onPurchaseListener.onFailure("Error purchasing. Authenticity verification failed.", -1010);
                                    return;
                                }

                                Log.d("SubPurchaseManager", "Purchase successful.");

                                // Only the known subscription SKU counts as success; any other
                                // purchased SKU is reported as a failure with code 0 and VIP state
                                // is left unchanged.
                                if (purchase.getSku().equals(SKU_THEME_SUB_ONE_MONTH)) {
                                    // bough the infinite gas subscription.
                                    Log.d("SubPurchaseManager", "Infinite gas subscription purchased.");
                                    // The listener runs before VIPManager is updated, so during
                                    // onSuccess getThemeSku still returns the previous value.
                                    onPurchaseListener.onSuccess(purchase);
                                    VIPManager.getInstance().setAutoRenewEnabled(true);
                                    VIPManager.getInstance().setThemeSku(purchase.getSku());
                                } else {
                                    onPurchaseListener.onFailure("Error ", 0);
                                }
                            }
                        }, "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                // Code 1 marks that another asynchronous operation blocked the launch.
                onPurchaseListener.onFailure("", 1);
            }
        }
    }


    private void notifyInventoryLoaded() {
        if (mInventoryLoadListeners == null || mInventoryLoadListeners.size() == 0) {
            return;
        }
        for (OnInventoryLoadListener listener : mInventoryLoadListeners) {
            listener.onInventoryLoad();
        }
        // Cleared after the loop so each stored listener fires once per notification.
        mInventoryLoadListeners.clear();
    }

    private void notifyInventoryLoadFailed() {
        if (mInventoryLoadListeners == null || mInventoryLoadListeners.size() == 0) {
            return;
        }
        for (OnInventoryLoadListener listener : mInventoryLoadListeners) {
            listener.onFailed();
        }
        mInventoryLoadListeners.clear();
    }

    public void addInventoryListener(OnInventoryLoadListener listener) {
        if (listener == null) {
            return;
        }
        // If an inventory query has already finished, the listener is called now and not stored;
        // otherwise it waits for the next notification.
        if (VIPManager.getInstance().isSynchronizationCompleted()) {
            listener.onInventoryLoad();
        } else {
            if (mInventoryLoadListeners == null) {
                mInventoryLoadListeners = new ArrayList<>();
            }
            mInventoryLoadListeners.add(listener);
        }
    }

    public void removeInventoryListener(OnInventoryLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (mInventoryLoadListeners == null || mInventoryLoadListeners.size() == 0) {
            return;
        }
        // Removes the first equal entry; has no effect once the listener was notified, since
        // notification clears the list.
        mInventoryLoadListeners.remove(listener);
    }

    /**
     * Returns the formatted price string for the SKU, or null until loadPrice has stored details
     * for it.
     */
    public String getSkyPrice(String sku) {
        if (skuPrice == null) {
            return null;
        }
        SkuDetails sku1 = skuPrice.get(sku);
        if (sku1 == null) {
            return null;
        }
        return sku1.getPrice();
    }

    public String getSkyPriceSymbol(String sku) {
        if (skuPrice == null) {
            return null;
        }
        SkuDetails sku1 = skuPrice.get(sku);
        if (sku1 == null) {
            return null;
        }
        // Returns the currency code, such as "USD", not a symbol.
        return sku1.getPriceCurrencyCode();
    }

    public long getSkyPriceAmountMicros(String sku) {
        if (skuPrice == null) {
            return 0;
        }
        SkuDetails sku1 = skuPrice.get(sku);
        if (sku1 == null) {
            return 0;
        }
        // Micros are millionths of the currency unit: 1,990,000 means 1.99; 0 is also returned for
        // an unknown SKU or unloaded prices.
        return sku1.getPriceAmountMicros();
    }


    /**
     * 使用第三方则需要自行完成Activity的onActivityResult回调，
     * 然后传递到SubPurchaseManager实例。
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // false means the result was not handled here.
        if (mHelper == null) return false;

        // Pass on the activity result to the helper for handling
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests details for the one subscription SKU; no request is made before init or after
     * onDestroy.
     */
    public void loadPrice() {
        //从后台获取价格
        if (mHelper == null || ctx == null) {
            return;
        }
        ArrayList<String> strSku = new ArrayList<>();
        strSku.add(SKU_THEME_SUB_ONE_MONTH);
        mHelper.getSkuDetails(ctx, strSku, new IabHelper.OnGetSkuDetailsListener() {
            @Override
            public void onSuccess(Map<String, SkuDetails> skuDetailsMap) {
                // The whole map is replaced, then every registered price callback is told;
                // callbacks stay registered and fire again on each later load.
                skuPrice = skuDetailsMap;
                for (OnLoadPriceCallback callback : loadPriceCallbackList) {
                    callback.loadComplete();
                }
            }
        });
    }

    /**
     * Unlike the inventory listeners, these are never cleared automatically; callers must
     * unregister to stop being called.
     */
    ArrayList<OnLoadPriceCallback> loadPriceCallbackList  = new ArrayList<>();

    public void registerLoadPriceListener(OnLoadPriceCallback loadPriceCallback) {
        loadPriceCallbackList.add(loadPriceCallback);
    }


    public void unregisterLoadPriceListener(OnLoadPriceCallback loadPriceCallback) {
        loadPriceCallbackList.remove(loadPriceCallback);
    }

    public interface OnLoadPriceCallback {
        void loadComplete();
    }


    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        if (mHelper != null) {
            // Setting mHelper to null makes pending setup, inventory and purchase callbacks return
            // early, and makes subscription rebuild the helper on its next call.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

        // The receiver is only registered after a successful setup.
        if (ctx != null && mBroadcastReceiver != null) {
            ctx.unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * Logs the message at error level and passes it on to alert.
     */
    void complain(String message) {
        Log.e("SubPurchaseManager", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    // Intentionally shows nothing.
    void alert(String message) {
    }

    /**
     * The developer payload is not checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }


}
