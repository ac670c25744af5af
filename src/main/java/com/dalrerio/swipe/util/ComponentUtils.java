package com.dalrerio.swipe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 通用组件操作
 */

public final class ComponentUtils {

    /**
     * 通用启动方法
     *
     * @param context 上下文
     * @param intent  目标组件intent
     * @return 是否启动成功
     */
    public static boolean startActivity(final Context context, final Intent intent) {
        // Any exception from startActivity, for example when no activity matches, yields false
        // instead of propagating.
        boolean bSuc;

        try {
            context.startActivity(intent);
            bSuc = true;
        } catch (Exception e) {
            bSuc = false;
        }

        return bSuc;
    }

    /**
     * 打开google play
     *
     * @param pkgName 目标包名
     * @param context 上下文
     * @return 是否打开成功
     */
    public static boolean startGooglePlay(String pkgName, Context context) {

        // Null or empty names return false before any intent is built.
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + pkgName));

        return startActivity(context, intent);
    }

    /**
     * 判断是否存在某package
     *
     * @param context 上下文
     * @param pkgName 目标包名
     * @return boolean
     */
    public static boolean isHasPackage(Context context, String pkgName) {
        // Any failure, including an unknown package, is reported as false.
        if (context == null || pkgName == null) {
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断google play是否可用
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean isGPAvailable(Context context) {
        // The store package alone is not enough: the services framework package must also exist
        // and carry FLAG_SYSTEM.
        if (!isHasPackage(context, "com.android.vending")) {
            return false;
        }

        /**
         * 还需检查gsf是否为系统预装应用。
         */
        PackageInfo in = getPackageInfo(context, "com.google.android.gsf");

        return in != null && (in.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }

    /**
     * 取得包信息
     *
     * @param context 上下文
     * @param pkgName 目标包名
     * @return 成功 packageinfo对象 失败 null
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        // Returns null on null input or any lookup failure; the exception is swallowed.
        if (context == null || pkgName == null) {
            return null;
        }

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            //NOOP
        }

        return pi;
    }

    /**
     * 获取包版本名
     *
     * @param context 上下文
     * @return 版本名字
     */
    public static String getVersionName(Context context) {
        // Returns "" if the app's own package cannot be found.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 发送邮件
     *
     * @param context 上下文
     * @param str     邮件地址
     */
    public static void sendEmail(Context context, String str){
        // str must already be a full URI such as mailto:x; it is parsed as given. Failure to start
        // is silently ignored.
        Intent data=new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse(str));
        startActivity(context,data);
    }

}
