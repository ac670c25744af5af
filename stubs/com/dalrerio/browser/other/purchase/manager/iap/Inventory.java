// Stand-in for Inventory of the Google Play in-app billing helper (billing API v3), which no
// registry serves.
package com.dalrerio.browser.other.purchase.manager.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases an inventory query found, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /**
     * The purchase of the SKU, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
