/*
 * Checks, for TimerWorkMonitor, whether the notification listener service has been enabled. Each
 * poll returns true once it is. If it becomes enabled before the timeout, the callback brings the
 * host activity back and broadcasts an update action. A timeout does nothing.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.app.Activity;
import android.content.Intent;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

/**
 * 系统通知设置页面返回后，用来检查设置结果的回调类
 *
 */
public class NotifySettingCallback implements TimerWorkMonitor.ITimerCallback {

    Activity activity = null;

    public NotifySettingCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onWorkStart() {

    }

    @Override
    public boolean onWorkSchedule() {
        if (NotificationServiceUtil.IsNotificationServiceEnable(activity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onWorkFinish(boolean isTimeOut) {
        if (!isTimeOut) {
            Intent main = new Intent();
            // Targeting the activity's own class with SINGLE_TOP and CLEAR_TOP reuses an existing
            // instance in the task rather than stacking a new one.
            main.setClass(activity, activity.getClass());
            main.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(main);

            Intent i = new Intent();
            i.setAction("com.cm.swiper.updatereddot");
            activity.sendBroadcast(i);
        }
    }
}
