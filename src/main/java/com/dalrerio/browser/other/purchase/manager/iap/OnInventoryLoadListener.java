package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * Told once whether SubPurchaseManager's inventory query finished (or had already finished) or
 * failed.
 */
public interface OnInventoryLoadListener {

    void onInventoryLoad();

    /**
     * Called instead of onInventoryLoad when the query failed.
     */
    void onFailed();
}
