package com.dalrerio.swiper.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification access of this app: whether one of its notification listeners is enabled, the
 * settings screen that grants it, and the default list of apps whose notifications are shown.
 */
public class NotificationServiceUtil {
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * True when a notification listener of this app is in the user's enabled list
     * (Settings.Secure "enabled_notification_listeners", ':'-separated component names).
     */
    public static boolean IsNotificationServiceEnable(Context context) {
        // Below API 18 no listener can be enabled, so the secure setting is not read at all.
        if (context == null || !IsSystemSupportNotifyMsg()) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // The setting is null or empty while no app has a listener enabled.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        String pkg = context.getPackageName();
        // Each entry is a flattened component such as "pkg/cls". Only the package is compared, so
        // any listener class of this app counts.
        for (String flat : enabled.split(":")) {
            // Entries without a '/' unflatten to null and are skipped rather than matched.
            ComponentName cn = ComponentName.unflattenFromString(flat);
            if (cn != null && pkg.equals(cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system screen where the user grants notification access.
     */
    public static Intent getNotificationServiceSettingIntent() {
        return new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * Notification listeners exist from Android 4.3 (API 18).
     */
    public static boolean IsSystemSupportNotifyMsg() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Every installed social or SMS app: the apps whose notifications are shown until the user
     * chooses others.
     */
    public static List<String> getDefaultMsgAlertPkg(Context context) {
        List<String> pkgs = new ArrayList<String>();
        // Flags 0 are enough because only package names are read. If no social or SMS app is
        // installed, the result is an empty list, not null.
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : installed) {
            if (FloatAppManager.isSoclalApp(info.packageName) || FloatAppManager.isSms(info.packageName)) {
                pkgs.add(info.packageName);
            }
        }
        return pkgs;
    }
}
