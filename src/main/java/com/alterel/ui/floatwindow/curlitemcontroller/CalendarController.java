/*
 * A calendar tile that opens the first enabled calendar app from a fixed package list. isExists
 * and sPkgName are static and shared across instances, and once isExists is set, checkExists
 * returns it without probing. The constructor does not probe, so onClick does nothing until
 * checkExists(Context) has run and found a package.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

/**
 * 日历
 */

public class CalendarController extends SwitchItemController {

    static Boolean isExists = null;

    public CalendarController() {
        mName = mContext.getString(R.string.tools_calendar);
    }

    @Override
    public void onClick() {
        // Both the cached probe result and the recorded package must be present before anything is
        // opened.
        if (isExists != null && isExists.booleanValue()) {
            if (!TextUtils.isEmpty(sPkgName)) {
                isJjump = true;
                ComponentUtils.openApp(mContext, sPkgName);
            }
        }
    }

    @Override
    public int getCode() {
        return 7;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_calendar);
    }

    @Override
    public int getValue() {
        return 1;
    }

    private static String sPkgName;

    public static boolean checkExists(Context context) {
        if (isExists != null)
            return isExists.booleanValue();

        String strPkg[] = new String[] {
                //@formatter:off
                "com.android.calendar", 
                "com.google.android.calendar", 
                "com.htc.calendar", 
                "com.yulong.android.calendar", 
                "com.lenovo.app.Calendar", 
                "com.lenovo.calendar", 
                //@formatter:on
        };

        for (String pkg : strPkg) {
            // With a null context every probe returns false, so the false result is also cached
            // for later calls.
            boolean ret = getPkgAvailable(context, pkg);
            if (ret) {
                sPkgName = pkg;
                return isExists = true;
            }
        }

        return isExists = false;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.calendar;
    }

    /**
     * 判断包是否可用
     */
    public static boolean getPkgAvailable(Context context, String pkgName) {
        // A null context or empty name gives false. Otherwise the result is the app's enabled
        // flag, and any exception, including an unknown package, also gives false.
        boolean result = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 8192);
            if (appInfo != null) {
                result = appInfo.enabled;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
