package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * Result of SubPurchaseManager.subscription: the purchase on success, or a message and a billing
 * response code on failure.
 */
public interface OnPurchaseListener {

    void onSuccess(Purchase purchase);

    /**
     * Called instead of onSuccess; code is the billing response code.
     */
    void onFailure(String msg, int code);
}
