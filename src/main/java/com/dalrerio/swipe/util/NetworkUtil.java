package com.dalrerio.swipe.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile network facts.
 */
public final class NetworkUtil {

    /**
     * The mobile country code: the first 3 digits of the registered network's operator, else of
     * the SIM's. Null when neither is known (no SIM, no network, airplane mode).
     */
    public static String getMCC(Context context) {
        // Without telephony hardware the service can be absent, so null here means no mobile
        // network facts.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String operator = tm.getNetworkOperator();
        // An empty or too short network operator falls back to the SIM's; both checks also guard
        // substring.
        if (operator == null || operator.length() < 3) {
            operator = tm.getSimOperator();
        }
        if (operator == null || operator.length() < 3) {
            return null;
        }
        // The operator is the MCC followed by the MNC, e.g. "12345" gives "123".
        return operator.substring(0, 3);
    }
}
