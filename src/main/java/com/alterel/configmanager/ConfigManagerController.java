/*
 * Keeps one process-wide instance holding a SwipeConfigManagerInterface and uses it to decide
 * whether the swipe service may start. Swipe counts as enabled only when a manager has been set,
 * that manager reports the float window enabled, and the SDK level is at least 14.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ConfigManagerController {

    private static ConfigManagerController mConfigManagerController;

    private SwipeConfigManagerInterface mConfigManager;

    private ConfigManagerController() {

    }

    public static ConfigManagerController getInstance() {
        if (mConfigManagerController == null) {
            mConfigManagerController = new ConfigManagerController();
        }
        return mConfigManagerController;
    }

    public void setSwipeConfigManager(SwipeConfigManagerInterface configManager) {
        mConfigManager = configManager;
    }

    public SwipeConfigManagerInterface getSwipeConfigManager() {
        return mConfigManager;
    }

    public static boolean isSwipeEnable() {
        if (getInstance().getSwipeConfigManager() != null) {
            boolean result = getInstance().getSwipeConfigManager().isFloatSwipeWindowEnable();
            return result && isApiAbove14();
        }
        return false;
    }

    public static boolean isApiAbove14() {
        return (Build.VERSION.SDK_INT >= 14);
    }

    public static void startSwipeByIntent(Context context, Intent intent) {
        // Until setSwipeConfigManager has stored a non-null manager, this returns early and no
        // service starts.
        if (!isSwipeEnable()) {
            return;
        }
        if (context != null) {
            context.startService(intent);
        }
    }

    public static void stopSwipe(Context context, Intent intent) {
        if (context != null) {
            // Stopping goes through startService with the same intent flagged ":isClose", and no
            // enable check applies here.
            intent.putExtra(":isClose", true);
            context.startService(intent);
        }
    }
}
