package com.dalrerio.browser.other.purchase.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrerio.browser.other.purchase.manager.iap.IabHelper;
import com.dalrerio.browser.other.purchase.manager.iap.OnInventoryLoadListener;
import com.dalrerio.browser.other.purchase.manager.iap.OnPurchaseListener;
import com.dalrerio.browser.other.purchase.manager.iap.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Nothing in the app starts billing yet; these start it where it starts, SubPurchaseManager.init,
 * on the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubPurchaseManagerTest {

    /**
     * Records listener calls in order; the final assertion fixes the exact sequence.
     */
    private final StringBuilder events = new StringBuilder();

    private final OnInventoryLoadListener inventory = new OnInventoryLoadListener() {
        public void onInventoryLoad() { events.append("loaded "); }
        public void onFailed() { events.append("failed "); }
    };

    @Test
    public void unpaidUntilTheAccountOwnsTheSubscription() {
        Application app = RuntimeEnvironment.getApplication();
        SubPurchaseManager manager = SubPurchaseManager.getInstance();
        // VIPManager is reached through getInstance, so its flag is reset here to keep earlier
        // state out of this test.
        VIPManager.getInstance().setSynchronizationCompleted(false);

        manager.addInventoryListener(inventory);
        // No purchase is set, so this init reports "failed" and VIP stays off.
        manager.init(app);
        ShadowLooper.idleMainLooper();
        assertFalse(VIPManager.getInstance().isVIP());
        // Buying fails without a store.
        manager.subscription(Robolectric.buildActivity(Activity.class).get(), SubPurchaseManager.SKU_THEME_SUB_ONE_MONTH,
                new OnPurchaseListener() {
                    public void onSuccess(Purchase purchase) { events.append("bought "); }
                    public void onFailure(String msg, int code) { events.append("not bought "); }
                });
        assertFalse(VIPManager.getInstance().isVIP());

        // setTestPurchase sets shared state; the finally clears it even if the assertion fails, so
        // later runs see no purchase.
        IabHelper.setTestPurchase(new Purchase("subs", SubPurchaseManager.SKU_THEME_SUB_ONE_MONTH, true, ""));
        try {
            manager.addInventoryListener(inventory);
            manager.init(app);
            ShadowLooper.idleMainLooper();
            assertTrue(VIPManager.getInstance().isVIP());
        } finally {
            IabHelper.setTestPurchase(null);
        }
        // The store reports the subscription gone: the next inventory check drops VIP.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        ShadowLooper.idleMainLooper();
        assertFalse(VIPManager.getInstance().isVIP());
        // One event per step: the first init fails, the purchase fails, and the second init loads.
        // The broadcast-driven check adds no event.
        assertEquals("failed not bought loaded ", events.toString());
        manager.onDestroy();
    }
}
