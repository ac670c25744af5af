/*
 * Starts other apps and intents, turning launch failures into return values or no-ops instead of
 * thrown exceptions. openApp and openAppByUserApp both resolve a launch intent through
 * getLaunchIntentForPackage and do nothing when it comes back null. openApp passes that intent to
 * startActivity, while openAppByUserApp rebuilds it as a main/launcher intent with new-task flags.
 * startActivityByStat reports failure as a numeric code, and isChriMas reads a holiday flag from
 * the shared config controller.
 */
package com.alterel.curlfloat.util.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alterel.configmanager.ConfigManagerController;

/**
 * 封装有关启动的 utils
 */
public final class ComponentUtils {

    /**
     * 启动指定包名的 app.
     *
     * @param context {@code Context}.
     * @param packageName need start Pkg.
     */
    public static void openApp(Context context, String packageName) {
        Intent notification4Open = getLaunchIntentForPackage(context, packageName);
        if (notification4Open != null) {
            startActivity(context, notification4Open);
        }
    }

    /**
     * Same lookup as openApp, but the start goes through startActivityByUserApp, and its boolean
     * result is dropped.
     */
    public static void openAppByUserApp(Context context, String packageName) {
        Intent notification4Open = getLaunchIntentForPackage(context, packageName);
        if (notification4Open != null) {
            startActivityByUserApp(context, notification4Open);
        }
    }

    private static boolean startActivityByUserApp(Context context, Intent notification4Open) {
        try {
            // 先用 {@code Intent.ACTION_MAIN}, 再用 {@code Intent.CATEGORY_LAUNCHER} 的方式启动
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // If the launch intent carries no component, getComponent() returns null; the
            // NullPointerException is caught below and false is returned.
            intent.setClassName(notification4Open.getComponent().getPackageName(),
                    notification4Open.getComponent().getClassName());
            // NEW_TASK is always set because the context may not be an Activity;
            // RESET_TASK_IF_NEEDED brings an existing task of that app forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 替换 {@code PackageManager.getLaunchIntentForPackage(Object...)} 方法.
     *
     * @param context {@code Context}.
     * @param packageName need start Pkg.
     */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();
        // Any exception from the lookup is printed and swallowed, so callers get null both when
        // the package has no launcher activity and when the lookup fails.
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 启动 intent
     *
     * @param context {@code Context}.
     * @param intent {@code Intent}.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // The flag is added to the caller's own intent object, so it stays set after this returns.
        try {
            // 没有context是activity的时候，触发 crash, 添加 FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动 intent 并返回结果.
     * none : -3
     * 权限拒绝 : -2
     * 未找到 : -1
     * 成功 : 0
     *
     * @param intent {@code Intent}.
     */
    public static int startActivityByStat(Context context, Intent intent) {
        // Unlike startActivity, no NEW_TASK flag is added here, and exception types other than the
        // three caught ones propagate to the caller; a missing target activity gives -1.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return -1;
        } catch (SecurityException e) {
            return -2;
        } catch (NullPointerException e) {
            return -3;
        }
        return 0;
    }

    /**
     * 是否是圣诞节.
     * 如果是, 返回true.
     *
     * @return if christmas return true, otherwise return false.
     */
    public static boolean isChriMas() {
        boolean isChriMas = false;
        // The result comes entirely from the Christmas theme manager of the shared config; the
        // local flag only mirrors it.
        if (ConfigManagerController.getInstance().getSwipeConfigManager().getChristmasThemeManager()
                .isDuringChristmasTime()) {
            isChriMas = true;
        }
        return isChriMas;
    }
}
