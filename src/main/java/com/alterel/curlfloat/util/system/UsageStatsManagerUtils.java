/*
 * Wraps the usage statistics and app-ops system services. It reports whether this app holds usage
 * access and whether the device offers the usage-access settings screen. It can also open that
 * screen and find the last component moved to the foreground. Both services are looked up lazily
 * from a static application context and cached in static fields, with their creation guarded by a
 * class lock. Most public methods return a fixed fallback below API 21 without touching the
 * services.
 */
package com.alterel.curlfloat.util.system;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.dalrerio.swiper.CurlApplication;

import java.util.List;

/**
 * UsageStatsManager工具类
 */
@SuppressLint("NewApi")
public class UsageStatsManagerUtils {

    private static UsageStatsManager sUsageManager;
    /**
     * Read when the class is initialized, so the CurlApplication instance must already exist when
     * any method here first runs.
     */
    private static Context sContext = CurlApplication.getInstance().getAppContext();
    private static AppOpsManager sOpsManager;

    private static AppOpsManager getAppOpsManager() {
        if (null == sOpsManager) {
            synchronized (UsageStatsManagerUtils.class) {
                if (null == sOpsManager) {
                    sOpsManager = (AppOpsManager) sContext.getSystemService(Context.APP_OPS_SERVICE);
                }
            }
        }
        return sOpsManager;
    }

    private static UsageStatsManager getUsageStatsManager() {
        if (null == sUsageManager) {
            synchronized (UsageStatsManagerUtils.class) {
                if (null == sUsageManager) {
                    sUsageManager = (UsageStatsManager) sContext.getSystemService(Context.USAGE_STATS_SERVICE);
                }
            }
        }
        return sUsageManager;
    }

    /**
     * The component that last moved to the foreground between beginTime and endTime, from the
     * usage events; null when none did, before API 21, or without usage access (no events then).
     */
    public static ComponentName getMoveToFgComponent(long beginTime, long endTime) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        UsageStatsManager manager = getUsageStatsManager();
        if (null == manager) {
            return null;
        }
        UsageEvents events = manager.queryEvents(beginTime, endTime);
        if (null == events) {
            return null;
        }
        ComponentName component = null;
        // One Event object is reused, refilled by getNextEvent on each pass rather than allocated
        // per event.
        UsageEvents.Event event = new UsageEvents.Event();
        // Events come in time order and each qualifying one overwrites component, so the last
        // foreground move wins; for example, A moving up at 10s and B at 20s yields B.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && event.getPackageName() != null && event.getClassName() != null) {
                component = new ComponentName(event.getPackageName(), event.getClassName());
            }
        }
        return component;
    }

    /**
     * 你的应用使用情况分配权限的设置是否开启.开启:true 未开启: false
     */
    public static boolean isUsageStatsEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 this reports true, whereas isGrantPermission reports false on the same
            // devices.
            return true;
        }
        return isGrantPermission();
    }

    public static boolean isSupportUsageStats(Context ctx) {
        if (ctx == null) {
            return false;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // A count above zero means at least one activity can handle the usage-access settings
        // intent, so goToPkgUsageSetting has a target to open.
        int num = getNumberIntentSupport(ctx, intent);
        if(num > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据 intent 的类型判断当前支持这个 intent 的 Activity 的数量
     */
    public static int getNumberIntentSupport(Context ctx, Intent intent) {
        PackageManager pm = ctx.getPackageManager();

        // Adds CATEGORY_DEFAULT to the caller's intent in place, matching how startActivity
        // resolves implicit intents; the intent stays modified afterwards.
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
        if (null == info) {
            return 0;
        }

        return info.size();
    }

    /**
     * 在API21以上获取在[使用情况访问权限]页面是否已被授予权限
     * 0:MODE_ALLOWED, 1:MODE_IGNORED, 2:MODE_ERRORED, 3:MODE_DEFAULT
     */
    public static boolean isGrantPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Only MODE_ALLOWED counts as granted; IGNORED, ERRORED and DEFAULT all give false.
        boolean grant = getAppOpsManager().checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), sContext.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        return grant;
    }

    public static boolean goToPkgUsageSetting(Context ctx) {
        if (null == ctx || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // ComponentUtils.startActivity adds NEW_TASK for non-Activity contexts and catches launch
        // failures, so this returns false if nothing can show the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return ComponentUtils.startActivity(ctx, intent);
    }
}
