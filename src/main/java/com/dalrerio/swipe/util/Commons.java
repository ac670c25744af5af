/*
 * Static helpers on the SwipeApplication context: list apps with a launcher entry, turn an intent
 * into its app's launch intent and start it, report usage-stats and float-window availability, and
 * read the full display height. The launcher list uses isExistPkg to drop repeat packages, and
 * startMainActivity depends on getLauncherComponment to find what to start. Nothing is kept
 * between calls.
 */
package com.dalrerio.swipe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.dalrerio.swipe.SwipeApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Commons {
    static final String[] LAUNCHER_READ_PERMISSION = {
            "com.android.launcher.permission.READ_SETTINGS",
            "com.android.launcher3.permission.READ_SETTINGS"};

    /**
     * Yields one PackageInfo per package that has a MAIN/LAUNCHER activity, in resolver order, so
     * an app with two launcher icons appears once. Packages whose info lookup fails are skipped,
     * and the result is an empty list rather than null when nothing resolves.
     */
    public static List<PackageInfo> getVaildPackageInfoList() {
        Context context = com.dalrerio.swipe.SwipeApplication.getAppContext().getApplicationContext();
        List<PackageInfo> packageList = new ArrayList<PackageInfo>();
        PackageManager pm;
        pm = context.getPackageManager();
        String packageName = null;
        PackageInfo pi = null;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (!isExistPkg(packageName, packageList)) {

                pi = null;
                try {
                    pi = pm.getPackageInfo(resolveInfo.activityInfo.applicationInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (pi != null) {
                    packageList.add(pi);
                }
            }
        }
        return packageList;
    }


    /**
     * False for a null or empty name or a null list; otherwise true as soon as any entry has an
     * equal packageName.
     */
    public static boolean isExistPkg(String pkgName, List<PackageInfo> list) {
        if (TextUtils.isEmpty(pkgName)|| list==null)
            return false;
        Iterator<PackageInfo> iter = list.iterator();
        PackageInfo info = null;
        while (iter.hasNext()) {
            info = iter.next();
            if (pkgName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 启动能处理该intent的应用的主界面
     * @param context 上下文（未使用）
     * @param intent  用于解析目标应用的intent
     */
    public static void  startMainActivity(Context context,Intent intent){
        // Nothing starts when resolution yields no launch intent, and a failed start is swallowed
        // by ComponentUtils.
        Intent mainActivity = getLauncherComponment(SwipeApplication.getAppContext(), intent);
        if (mainActivity != null) {
            ComponentUtils.startActivity(SwipeApplication.getAppContext(), mainActivity);
        }
    }
    /**
     * Adds CATEGORY_DEFAULT to the caller's own intent object, resolves the best matching
     * activity, and returns the launch intent of that activity's package rather than the resolved
     * component; null when nothing resolves or the package has no launch intent.
     */
    public static Intent getLauncherComponment(Context context,
                                               Intent intent) {
        PackageManager pm = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo res = pm.resolveActivity(intent, 0);
        String pkgName = null;
        if ((res != null) && (res.activityInfo != null)) {
            pkgName = res.activityInfo.packageName;
        }
        if (pkgName != null) {
            return pm.getLaunchIntentForPackage(pkgName);
        }
        return null;
    }

    /**
     * True when PhoneModelUtils.isWindowAlterCloseByPhone is false. Otherwise, when usage stats
     * are unsupported the granted-permission result is returned, and when they are supported the
     * result is false.
     */
    public static boolean isFloatWindowServiceEnable(){
        if (!PhoneModelUtils.isWindowAlterCloseByPhone(SwipeApplication.getAppContext())){
            return true;
        }
        if (!UsageStatsManagerUtils.isSupportUsageStats(SwipeApplication.getAppContext()) ){
            return UsageStatsManagerUtils.isGrantPermission() ;
        }
        return false;
    }

    /**
     * False only when usage stats are supported and the permission is not granted.
     */
    public static boolean isGetUsageStats(){
        if (!UsageStatsManagerUtils.isSupportUsageStats(SwipeApplication.getAppContext()) ){
            return true;
        }else {
            if (UsageStatsManagerUtils.isGrantPermission())
                return true;
        }
        return false;
    }
    /**
     * Calls Display.getRealMetrics by reflection, so the height is the full display without
     * subtracting system bars; any failure yields 0.
     */
    public static int getWindowHeight() {
        int rawHeight = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Class cls = Class.forName("android.view.Display");
            DisplayMetrics dm = new DisplayMetrics();
            Method mt = cls.getMethod("getRealMetrics",DisplayMetrics.class);
            mt.invoke(display, dm);
            rawHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rawHeight;
    }
    public static WindowManager getWindowManager(){
        return (WindowManager)SwipeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
