/*
 * Receives accessibility events and, for notification-state changes on API levels below 18, takes
 * out the posted Notification with its package and event time. It then forwards copies of it to up
 * to two message managers. onAccessibilityEvent filters on event type, and onPostEvent applies the
 * API-level check, the ignore list from MessageFilterUtils and two enable flags.
 * buildNotificationWrapper does the extraction. The screen flag is static state set by
 * MessageFilterUtils's broadcast receiver, while the swipe flag is read from SwipeConfigManager on
 * each event.
 */
package com.dalrerio.swipe.notification;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.NotificationWrapper;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;

public class AccessibilityKillService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        // 64 NOTIFICATION_STATE_CHANGED
        if (64 == event.getEventType()) {
            onPostEvent(event);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log("onCreate");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log("onServiceConnected");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {
        Log("onInterrupt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log("onDestroy");
    }

    /*
     * 收到通知事件时，把通知交给消息管理器处理
     */
    private void onPostEvent(AccessibilityEvent event) {
        try {
            // On API 18 and above the whole body is skipped, so this service forwards nothing
            // there.
            if (Build.VERSION.SDK_INT < 18) {// 4.3以下才会执行
                if (event != null
                        && AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED == event
                                .getEventType()) {
                    INotificationWrapper nw = buildNotificationWrapper(event);
                    if (nw == null) {
                        return;
                    }
                    // The package name is lower-cased because the ignore set holds lower-case
                    // entries, so "com.android.SystemUI" becomes "com.android.systemui" and is
                    // dropped. A null package throws here, and the outer catch swallows it.
                    if (MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE
                            .contains(nw.getPkg().toLowerCase())) {
                        return;
                    }
                    NotificationWrapper sbnw = null;

                    // Each enabled manager gets its own NotificationWrapper built from the same
                    // notification, package and time, so one event can reach both. A throw from
                    // the swipe manager skips the screen manager.
                    try {
                        if (SwipeConfigManager.getInstanse(
                                getApplicationContext())
                                .isFloatSwipeWindowEnable()) {
                            sbnw = new NotificationWrapper(nw
                                    .getNofication(), nw.getPkg(), nw.getTime());
                            KSwipeMessageManagerImpl.getInstance()
                                    .onNotificationPosted(sbnw);
                        }
                        // The flag starts false and changes only when MessageFilterUtils receives
                        // its enable broadcast.
                        if (MessageFilterUtils.isScreenNotificationEnable) {
                            sbnw = new NotificationWrapper(nw
                                    .getNofication(), nw.getPkg(), nw.getTime());
                            KMessageManagerImpl.getInstance()
                                    .onNotificationPosted(sbnw);
                        }
                    } catch (Throwable e) {
                        Log.e("AccKillService", "service is in error");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过accessibility 通知，组装 通知信息，包括包名，时间，通知信息
     */
    private INotificationWrapper buildNotificationWrapper(
            AccessibilityEvent event) {
        INotificationWrapper notificationWrapper = null;
        try {
            // getPackageName returns a CharSequence, so the cast throws if it is not a String; the
            // catch then leaves the result null.
            String pkg = (String) event.getPackageName();
            Parcelable pa = event.getParcelableData();
            long time = event.getEventTime();
            // 如果当前的通知信息的类型是notification
            if (pa instanceof Notification) {
                notificationWrapper = new INotificationWrapper(pkg,
                        (Notification) pa, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationWrapper;
    }

    private void Log(String message) {
    }
}
