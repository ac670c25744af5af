package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.app.Notification;

/**
 * A posted notification with the app that posted it, its id, tag and post time. Built directly for
 * notifications caught through accessibility (no id or tag there: 0 and null).
 */
public class NotificationWrapper {
	private final Notification mNotification;
	private final String mPackageName;
	private final int mId;
	private final String mTag;
	private final long mTime;

	/**
	 * Uses id 0 and a null tag, so all such wrappers of one app carry the same id and tag.
	 */
	public NotificationWrapper(Notification notification, String packageName, long time) {
		this(notification, packageName, 0, null, time);
	}

	/**
	 * Protected, so only subclasses such as StatusBarNotificationWrapper supply a real id and tag.
	 */
	protected NotificationWrapper(Notification notification, String packageName, int id,
			String tag, long time) {
		mNotification = notification;
		mPackageName = packageName;
		mId = id;
		mTag = tag;
		mTime = time;
	}

	public final Notification getNotification() {
		return mNotification;
	}

	public final String getPackageName() {
		return mPackageName;
	}

	public final int getId() {
		return mId;
	}

	public final String getTag() {
		return mTag;
	}

	public final long getTime() {
		return mTime;
	}
}
