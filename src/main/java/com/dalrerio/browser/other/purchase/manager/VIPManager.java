/*
 * Keeps the app's in-memory subscription state in one shared instance: the owned theme SKU,
 * whether it auto-renews, and whether an inventory query has finished. SubPurchaseManager writes
 * these values, and isVIP combines the SKU with a stored preference flag.
 */
package com.dalrerio.browser.other.purchase.manager;

import com.dalrerio.browser.utils.Preferences;

/**
 * 描述：VIP管理中心
 */

public class VIPManager {

    /**
     * Empty means no subscription is recorded; SubPurchaseManager resets it before each inventory
     * check.
     */
    private String mThemeSku = "";
    private boolean mAutoRenewEnabled = false;
    private boolean isSynchronizationCompleted = false;

    private VIPManager() {
    }


    private static class VIPManagerHolder {
        private static VIPManager mInstance = new VIPManager();
    }

    public static VIPManager getInstance() {
        return VIPManagerHolder.mInstance;
    }

    public void setAutoRenewEnabled(boolean autoRenewEnabled) {
        mAutoRenewEnabled = autoRenewEnabled;
    }

    public String getThemeSku() {
        return mThemeSku;
    }

    public void setThemeSku(String mThemeSku) {
        this.mThemeSku = mThemeSku;
    }

    public boolean isVIP() {
        // True when the owned SKU is the subscription SKU or the stored "purchase_is_success" flag
        // is set, so the flag alone grants VIP.
        return SubPurchaseManager.SKU_THEME_SUB_ONE_MONTH.equals(mThemeSku) || Preferences.getBoolean("purchase_is_success", false);
    }

    public boolean isSynchronizationCompleted() {
        return isSynchronizationCompleted;
    }

    public void setSynchronizationCompleted(boolean synchronizationCompleted) {
        isSynchronizationCompleted = synchronizationCompleted;
    }
}
