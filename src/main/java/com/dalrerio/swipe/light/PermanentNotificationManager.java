/*
 * Singleton holding the system notification service and two notification-related answers. One is
 * whether the device counts as filtering foreground-service status-bar notifications, which is
 * computed once from build strings and cached. The other is isShowNotification, which returns
 * mIsShow; this class never changes that field from its initial false.
 */
package com.dalrerio.swipe.light;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dalrerio.swipe.SwipeApplication;

public class PermanentNotificationManager {
    private static PermanentNotificationManager sInstance;
    private final NotificationManager mNotificationManager;
    /**
     * Cached answer. It stays null until the first call that sees non-null model and release
     * strings.
     */
    private Boolean mIsForegroundServiceStatusBarNotiFilterDevice = null;

    private boolean mIsShow = false;

    private PermanentNotificationManager() {

        mNotificationManager = (NotificationManager) SwipeApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    public synchronized static PermanentNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermanentNotificationManager();
        }
        return sInstance;
    }


    public boolean isForegroundServiceStatusBarNotiFilterDevice() {
        if (mIsForegroundServiceStatusBarNotiFilterDevice != null)
            return mIsForegroundServiceStatusBarNotiFilterDevice;

        String product_model = Build.MODEL;
        String product_release = Build.VERSION.RELEASE;
        // Missing build strings return false without caching, so the check runs again next time.
        if (product_model == null || product_release == null) {
            return false;
        }

        // Release 4.0.4 alone is enough: any model on "4.0.4" gives true, and any other release
        // gives false.
        if (product_release.equalsIgnoreCase("4.0.4")) {
            mIsForegroundServiceStatusBarNotiFilterDevice = true;
        } else if (product_model.equalsIgnoreCase("GT-I9300") && product_release.equalsIgnoreCase("4.0.4")) {
            mIsForegroundServiceStatusBarNotiFilterDevice = true;
        } else if (product_model.equalsIgnoreCase("GT-I9100") && product_release.equalsIgnoreCase("4.0.4")) {
            mIsForegroundServiceStatusBarNotiFilterDevice = true;
        } else if (product_model.equalsIgnoreCase("GT-N7000") && product_release.equalsIgnoreCase("4.0.4")) {
            mIsForegroundServiceStatusBarNotiFilterDevice = true;
        } else {
            mIsForegroundServiceStatusBarNotiFilterDevice = false;
        }
        return mIsForegroundServiceStatusBarNotiFilterDevice;
    }

    public boolean isShowNotification() {
        return mIsShow;
    }
}
