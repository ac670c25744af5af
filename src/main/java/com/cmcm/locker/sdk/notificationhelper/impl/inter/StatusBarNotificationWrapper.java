package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * A notification as a NotificationListenerService gets it: package, id, tag and post time from the
 * StatusBarNotification.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class StatusBarNotificationWrapper extends NotificationWrapper {

	/**
	 * The post time is the system's, taken from the StatusBarNotification in ms since the epoch.
	 * The sbn argument must not be null.
	 */
	public StatusBarNotificationWrapper(StatusBarNotification sbn) {
		super(sbn.getNotification(), sbn.getPackageName(), sbn.getId(), sbn.getTag(),
				sbn.getPostTime());
	}
}
