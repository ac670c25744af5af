/*
 * Opens an alarm app from a floating-window tile. Click and long click both build an
 * ACTION_SET_ALARM intent and then choose how to launch it. If exactly one activity handles the
 * intent, or a preferred activity is recorded for its action, getLauncherComponment swaps it for
 * that app's plain launch intent. Otherwise the unrestricted intent goes to
 * ComponentUtils.startActivity. Each static helper adds CATEGORY_DEFAULT to the same intent object
 * it receives; an Intent keeps its categories as a set, so the repeated adds leave a single entry.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmController extends SwitchItemController {

    public AlarmController() {
        mName = mContext.getString(R.string.tools_alarm);
    }

    @Override
    public void onClick() {
        onLongClick();
    }

    @TargetApi(9)
    public void onLongClick() {

        isJjump = true;
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);

        try {
            // The flag travels only with this intent, which the ComponentUtils.startActivity path
            // starts as is. The launcher paths start a fresh intent built by
            // getLaunchIntentForPackage instead.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int intentNumber = getNumberIntentSupport(mContext, intent);

            // With a single handler, the launch goes through that app's launcher entry, so the
            // user lands on its main screen rather than a set-alarm screen. Zero or several
            // handlers fall through to the preferred-activity lookup.
            if (intentNumber == 1) {
                startMainActivity(mContext, intent);
                return;
            }

            // A non-null package means a default alarm app has been chosen. Pinning the intent to
            // it makes resolveActivity inside getLauncherComponment pick that app.
            String packageName = getPreferredActivityIntent(mContext, intent);
            if (packageName != null) {
                intent.setPackage(packageName);
                startMainActivity(mContext, intent);
                return;
            }

            ComponentUtils.startActivity(mContext, intent);
        } catch (Exception e) {
            // Any exception from the queries or the start retries through the launcher path. An
            // exception thrown there is not caught.
            startMainActivity(mContext, intent);
        }
    }

    @Override
    public int getCode() {
        return 10;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_alarm);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.alarmclock;
    }

    /**
     * Counts the activities that can handle the intent after adding CATEGORY_DEFAULT. A failing
     * query is logged and, like a null list, yields 0.
     */
    public static int getNumberIntentSupport(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolve = null;
        try {
            resolve = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int supportCount = 0;
        if (resolve == null) {
            return supportCount;
        }
        supportCount = resolve.size();
        return supportCount;
    }

    /**
     * Starts nothing when getLauncherComponment returns null, so the tap can end silently.
     */
    public static void startMainActivity(Context context, Intent passedIntent) {
        Intent intent = getLauncherComponment(context, passedIntent);
        if (intent != null) {
            ComponentUtils.startActivity(context, intent);
        }
    }


    /**
     * getPreferredActivities fills two parallel lists, so activities.get(i) is the component for
     * filters.get(i). The scan stops at the first filter whose action matches. It returns that
     * component's package if the filter also has the intent's first category, else null. No
     * matching filter at all also gives null.
     */
    public static String getPreferredActivityIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        packageManager.getPreferredActivities(filters, activities, null);
        String packageName = null;

        int size = filters.size();
        for (int i = 0; i < size; i++) {
            if (!filters.get(i).hasAction(intent.getAction())) {
                continue;
            }
            Iterator<String> iter = intent.getCategories().iterator();

            // Only the first category of the intent is checked
            while (iter.hasNext()) {
                if (!filters.get(i).hasCategory(iter.next())) {
                    packageName = null;
                    return packageName;
                }
                packageName = activities.get(i).getPackageName();
                return packageName;
            }
        }
        return null;
    }

    /**
     * Resolves the best activity for the intent, honoring any package set on it, and returns the
     * launch intent of that activity's package. The returned intent no longer carries the alarm
     * action. The result is null when nothing resolves or the package has no launch entry.
     */
    public static Intent getLauncherComponment(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        intent.addCategory("android.intent.category.DEFAULT");
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        String pkgName = null;
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            pkgName = resolveInfo.activityInfo.packageName;
        }
        if (pkgName != null) {
            Intent intent1 = packageManager.getLaunchIntentForPackage(pkgName);
            return intent1;
        }
        return null;
    }
}
