/*
 * Sends a broadcast carrying a notification's id, tag and package, so a receiver registered for
 * this action can cancel that notification.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.content.Context;
import android.content.Intent;

public class NotificationUtils {

    public static void cancelNotificationForce(Context context,int id, String tag, String pkg) {
        Intent intent = new Intent("com.alterel.service.NotificationListener");
        intent.putExtra("id", id);
        intent.putExtra("tag", tag);
        intent.putExtra("pkg", pkg);
        context.sendBroadcast(intent);
    }
}
