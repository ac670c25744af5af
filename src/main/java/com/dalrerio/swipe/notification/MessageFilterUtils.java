/*
 * Keeps static filtering state for notifications: a fixed set of lower-case system packages to
 * ignore, a mutable set of configured package names, and a screen-notification flag.
 * initFilterList fills the package set from SwipeConfigManager, first storing a default list once.
 * NotificationReceiver, attached by registerReciver and detached by unRegisterReciver, replaces
 * the set and updates the flag from broadcasts. Package lists travel as one string with names
 * separated by "#".
 */
package com.dalrerio.swipe.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageFilterUtils {
    /**
     * This set is built once in the static block and wrapped as unmodifiable, so callers can test
     * membership, but adding or removing throws.
     */
    public static final Set<String> IGNORED_PACKAGES_LOWER_CASE;
    static {
        Set<String> ignoredPackages = new HashSet<String>();
        ignoredPackages.add("android");
        ignoredPackages.add("com.android.systemui");
        ignoredPackages.add("com.android.providers.downloads");
        ignoredPackages.add("com.sec.android.providers.downloads");
        IGNORED_PACKAGES_LOWER_CASE = Collections
                .unmodifiableSet(ignoredPackages);
    }

    private static final String TAG = MessageFilterUtils.class.getSimpleName();

    /**
     * initFilterList only adds to this set, while the cfg broadcast replaces its whole content.
     */
    static final HashSet<String> SFILTER_PKG = new HashSet<String>();

    /**
     * One shared receiver instance is used, so register and unregister must pair up on it. Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private static final NotificationReceiver sReciver = new NotificationReceiver();
    static boolean isScreenNotificationEnable = false;
    /**
     * 注册广播接收器，开始时注册一次，下次要停止时调用unRegisterReciver(Context context)
     * 
     * @see MessageFilterUtils#unRegisterReciver(Context context)
     */
    public static void registerReciver(Context context) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("com.alterel.service.NotificationListener.cfg");
            intentFilter
            .addAction("com.alterel.service.NotificationListener.enable");
            context.registerReceiver(sReciver, intentFilter);
        }
    }

    /**
     * 反注册广播接收器
     * 
     * @see MessageFilterUtils#registerReciver(Context context)
     */
    public static void unRegisterReciver(Context context) {
        if (context != null) {
            context.unregisterReceiver(sReciver);
        }
    }

    /**
     * The string is split on "#", so "a.b#c.d" gives ["a.b", "c.d"]. Null or empty input returns
     * null rather than an empty array.
     */
    private static String [] getPkgs(String tmp) {
        try {
            if (TextUtils.isEmpty(tmp)) {
                return null;
            }
            return tmp.split("#");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void initFilterList(Context context){
        try {
            String tmp = null;
            SwipeConfigManager cmger = SwipeConfigManager.getInstanse(context);
            // The default flag makes this seeding run only once. Later calls keep whatever list is
            // saved, even an edited one.
            if (!cmger.getSwipeMsgAlertDefault()) {
                List<String> data = new ArrayList<String>();
                data = NotificationServiceUtil
                        .getDefaultMsgAlertPkg(context);
                cmger.setSwipeMsgAlert(data);
                cmger.setSwipeMsgAlertDefault(true);
            }

            // The "#"-joined list is read back here. Names from earlier calls or broadcasts stay
            // in the set because nothing is removed.
            tmp = SwipeConfigManager.getInstanse(context)
                    .getStringValue("swipe_msg_alert", "");
            Log.e(TAG, tmp);
            String [] pkgs = getPkgs(tmp);
            if(pkgs == null){
                return ;
            }
            for(String pkg : pkgs){
                SFILTER_PKG.add(pkg);
                Log.e(TAG, pkg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知过滤配置广播接收器
     */
    public static final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if ("com.alterel.service.NotificationListener.cfg"
                        .equals(action)) {
                    // The cfg action carries the full list in "cfg_pkgs", and it replaces the set
                    // rather than merging with it.
                    String tmp = intent.getStringExtra("cfg_pkgs");
                    Log.e("Notification",
                            "NotificationReceiver -> onReceive" + tmp);
                    String [] pkgs = getPkgs(tmp);
                    if(SFILTER_PKG.size() >= 0){
                        SFILTER_PKG.clear();
                    }
                    for(String s: pkgs){
                        SFILTER_PKG.add(s);
                    }
                }
                if ("com.alterel.service.NotificationListener.enable"
                        .equals(action)) {
                    // A missing "cfg_saver" extra defaults to true, so an enable broadcast without
                    // it turns screen notifications on.
                    isScreenNotificationEnable = intent.getBooleanExtra("cfg_saver", true);
                }
                } catch (Throwable e) {
                    try {
                        // Errors from either branch end here and are only logged; nothing is
                        // rethrown to the broadcast dispatcher.
                        Log.e("Notification",
                                "NotificationReceiver -> onReceive: cannot cancel: "
                                        + e.getClass().getSimpleName() + " "
                                        + e.getMessage());
                    } catch (RuntimeException e1) {
                        e1.printStackTrace();
                    }
                }
        }
    }
}
