/*
 * Forwards QR-code action reports to a swipe config manager, first converting the parsed result
 * type into an integer scan type. The manager is fetched once under the class lock and fetched
 * again on later calls while it stays null; a report made while no manager is available is dropped
 * silently.
 */
package com.dalrerio.swiper.qrcode.utils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.google.zxing.client.result.ParsedResultType;

public class ReportUtils {

    static SwipeConfigManagerInterface sConfigManager;

    private synchronized static boolean enforceInitializingOrIgnore() {
        if (sConfigManager == null) {
            sConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
        }

        return sConfigManager != null;
    }

    public static void report_iswipe_qrcode_action(int action, ParsedResultType type, int sourceType) {
        if (enforceInitializingOrIgnore()) {
            int scanResultType = convertResultTypeToScanType(type);
            sConfigManager.report_iswipe_qrcode_action(action, scanResultType, sourceType);
        }
    }

    /**
     * Each listed type maps to a fixed code, for example URI gives 1 and TEXT gives 6; every other
     * type falls to 99, and no case yields 2.
     */
    public static int convertResultTypeToScanType(ParsedResultType type) {
        switch (type) {
            case ADDRESSBOOK:
                return 3;
            case EMAIL_ADDRESS:
                return 4;
            case PRODUCT:
                return 5;
            case URI:
                return 1;
            case TEXT:
                return 6;
            case GEO:
                return 7;
            case TEL:
                return 8;
            case SMS:
                return 9;
            case CALENDAR:
                return 10;
            case WIFI:
                return 11;
            case ISBN:
                return 12;
            case VIN:
                return 13;
            default:
                return 99;
        }
    }
}
