// Stand-in for Purchase of the Google Play in-app billing helper (billing API v3), which no
// registry serves. Only a test builds one (see IabHelper.setTestPurchase); the app never does.
package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * An owned item: its type ("subs" or "inapp"), SKU, auto-renew state and developer payload.
 */
public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final boolean mAutoRenewing;
    private final String mDeveloperPayload;

    public Purchase(String itemType, String sku, boolean autoRenewing, String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mAutoRenewing = autoRenewing;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mSku;
    }
}
