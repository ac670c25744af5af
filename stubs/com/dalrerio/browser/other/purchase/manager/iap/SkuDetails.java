// Stand-in for SkuDetails of the Google Play in-app billing helper (billing API v3), which no
// registry serves. The stand-in knows no store prices, so it never builds one itself.
package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * Store details of a SKU: its formatted price, currency code and price in micro-units.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;
    private final long mPriceAmountMicros;

    SkuDetails(String sku, String price, String priceCurrencyCode, long priceAmountMicros) {
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mSku + " " + mPrice;
    }
}
