/*
 * Handles a flashlight toggle request. It settles the new-user flag, asks LedLightManager whether
 * a backend exists, and toggles it. The new state is broadcast as an action intent with a boolean
 * "status" extra. If there is no backend, toggling throws, or the backend calls error(), it tries
 * to collapse the status bar. That collapse happens only while PermanentNotificationManager
 * reports the notification as shown.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.provider.ConflictCommons;

import java.lang.reflect.Method;

public class PermanentNotificationReceiver {
    /**
     * Process-wide cache of the new-user decision. It stays null until isLedLightNewUser first
     * runs.
     */
    private static Boolean mIsLedLightNewUser = null;

    private static boolean isLedLightNewUser() {
        if (null == mIsLedLightNewUser) {
            Context context = SwipeApplication.getAppContext().getApplicationContext();
            ServiceConfigManager serviceConfigManager = ServiceConfigManager.getInstanse(context);

            // A flag of -1 means undecided: the answer is derived from the previous install's
            // version code and saved as 1 or 0. Any flag other than -1 or 1 reads as false.
            switch (serviceConfigManager.getIsLedLightNewUserFlag()) {
                case -1: {
                    int preVerCode = serviceConfigManager.getPreInstAppVersionCode();
                    // Example: a preVerCode of 0 gives true, 50939999 gives false, and 50940000
                    // gives true.
                    if ((preVerCode <= 0 || preVerCode >= 50940000) == true) {
                        mIsLedLightNewUser = Boolean.TRUE;
                        serviceConfigManager.setIsLedLightNewUserFlag(1);
                    } else {
                        mIsLedLightNewUser = Boolean.FALSE;
                        serviceConfigManager.setIsLedLightNewUserFlag(0);
                    }
                }
                break;
                case 1: {
                    mIsLedLightNewUser = Boolean.TRUE;
                }
                break;
                default: {
                    mIsLedLightNewUser = Boolean.FALSE;
                }
                break;
            }

        }

        return mIsLedLightNewUser;
    }

    /**
     * from is the value PermanentService reads from its extras, 3 when absent, and it is compared
     * only against 3.
     */
    public static void handleLedLightManager(Context context, int from) {
        isLedLightNewUser();

        Context clContext = context;
        if (3 != from) {
            ConflictCommons.isCNVersion();
        }

        // Both getInstance calls return the same singleton, so the context passed to the second
        // one is ignored once the instance exists.
        boolean hasLed = LedLightManager.getInstance(SwipeApplication.getAppContext()).hasFlashLightFeature();
        if (hasLed) {
            try {
                LedLightManager.getInstance(clContext).toggleLight(new LedLightBase.OpenLightCallback() {
                    @Override
                    public void openedLight(boolean status) {
                        // Sent through the application context for each state the backend reports;
                        // listeners read the boolean under "status".
                        Intent intent = new Intent("com.alterel.ledlight.action_led_light_change");
                        intent.putExtra("status", status);
                        SwipeApplication.getAppContext().sendBroadcast(intent);
                    }

                    @Override
                    public void error() {
                        PermanentNotificationReceiver.collapseStatusBar();
                    }
                });
            } catch (Exception ex) {
                PermanentNotificationReceiver.collapseStatusBar();
            }

        } else {

            PermanentNotificationReceiver.collapseStatusBar();

        }
    }

    /**
     * Does nothing unless the notification is marked as shown. Otherwise it fetches a system
     * service by name and calls collapse on API 16 and below or collapsePanels above it, ignoring
     * any failure.
     */
    public static void collapseStatusBar() {
        if (PermanentNotificationManager.getInstance().isShowNotification()) {
            try {
                Object statusBarService = SwipeApplication.getAppContext().getSystemService("layout_inflater");
                Method collapse;

                if (Build.VERSION.SDK_INT <= 16) {
                    collapse = statusBarService.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarService.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarService);
            } catch (Exception e) {
            }
        }
    }

}
