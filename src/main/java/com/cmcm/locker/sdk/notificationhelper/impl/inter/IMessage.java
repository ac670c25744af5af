package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * One message: a posted notification of an app, as the message managers hand it to their observer.
 */
public interface IMessage extends Parcelable, Comparable<IMessage> {

	/**
	 * The app that posted the notification; together with id and tag it identifies one
	 * notification inside a group.
	 */
	String getPackageName();

	/** The notification id the app posted it with. */
	int getId();

	/** The notification tag the app posted it with, may be null. */
	String getTag();

	/** Kind of message; messages are stored and grouped per type (1 is a missed call). */
	int getType();

	/**
	 * For KAbstractMessage messages this is never null, since a missing title or text is stored as
	 * an empty string.
	 */
	String getTitle();

	String getContent();

	/** When it was posted, in ms since the epoch. */
	long getTime();

	/** The notification's large icon, or null; recycled once the message is removed. */
	Bitmap getBitmap();

	/** What tapping the message runs, or null when the notification has none. */
	IMessageAction getAction();

	/** True when the other message belongs with this one (same app and type). */
	boolean isSameMessage(IMessage other);
}
