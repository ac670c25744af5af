// Stand-in for IabResult of the Google Play in-app billing helper (billing API v3), which no
// registry serves.
package com.dalrerio.browser.other.purchase.manager.iap;

/**
 * The outcome of a billing operation: a billing response code (0 = OK) and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
