package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageObserver;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.NotificationWrapper;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAbstractMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.util.LogUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.dalrerio.swipe.SwipeApplication;

import java.util.Set;

/**
 * The message manager of the screen ("locker") feed: turns posted notifications into messages,
 * keeps them in a KMessageContainer and tells its observer about added (1), changed (0) and removed
 * (-1) messages. A repost that says the same as the app's latest message is dropped; a repost of a
 * held notification (same app, id and tag) replaces it.
 */
public class KMessageManagerImpl extends KMessageAbstractProvider {
	private static final String TAG = "KMessageManagerImpl";

	/** Message type of a missed call. */
	private static final int TYPE_MISSED_CALL = 1;
	/** Message type of any other notification. */
	private static final int TYPE_NOTIFICATION = 0;

	/** Action flag of a tap on the message. */
	private static final int ACTION_CLICK = 2;

	private final KMessageContainer mContainer = new KMessageContainer();

	private static final class SingletonHolder {
		/**
		 * The holder class is loaded on the first getInstance, and class initialisation makes the
		 * creation thread-safe.
		 */
		private static final KMessageManagerImpl sInstance = new KMessageManagerImpl();
	}

	protected KMessageManagerImpl() {
	}

	public static KMessageManagerImpl getInstance() {
		return SingletonHolder.sInstance;
	}

	public void onNotificationPosted(NotificationWrapper notification) {
		IMessage message = buildMessage(notification);
		if (message == null) {
			return;
		}
		// Duplicate check, replacement and add run under one lock so a removal cannot interleave;
		// observers are called while it is held.
		synchronized (mContainer) {
			if (mContainer.isMessageDuplicated(message, false)) {
				LogUtil.log(TAG, "duplicated " + message.getPackageName());
				return;
			}
			// A repost with the same package, id and tag removes the old message first; removing
			// one or more makes this a change, not an add.
			Set<IMessage> replaced = mContainer.removeMessages(mContainer.getMessageRemovalKey(
					message.getPackageName(), message.getId(), message.getTag()));
			mContainer.addMessage(message);
			onMessageChange(replaced != null && !replaced.isEmpty()
					? KMessageObserver.TYPE_CHANGE : KMessageObserver.TYPE_ADD, message);
		}
	}

	public void onNotificationRemoved(NotificationWrapper notification) {
		if (notification == null) {
			return;
		}
		synchronized (mContainer) {
			Set<IMessage> removed = mContainer.removeMessages(mContainer.getMessageRemovalKey(
					notification.getPackageName(), notification.getId(), notification.getTag()));
			// When nothing was held under that key, no observer is called.
			if (removed != null) {
				for (IMessage message : removed) {
					onMessageChange(KMessageObserver.TYPE_REMOVE, message);
				}
			}
		}
	}

	/**
	 * Reads package, id, tag, title, text, time, large icon and content intent. Gives null for
	 * what is no message: ongoing and foreground-service notifications, group summaries (their
	 * children carry the messages), and notifications with neither title nor text.
	 */
	private IMessage buildMessage(NotificationWrapper wrapper) {
		if (wrapper == null || wrapper.getNotification() == null
				|| StringUtils.isEmpty(wrapper.getPackageName())) {
			return null;
		}
		Notification n = wrapper.getNotification();
		// Ongoing, foreground-service and group-summary notifications never become messages.
		if ((n.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE
				| Notification.FLAG_GROUP_SUMMARY)) != 0) {
			return null;
		}
		CharSequence title = null;
		CharSequence text = null;
		// Notification.extras exists only from API 19; before it only tickerText is read.
		Bundle extras = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? n.extras : null;
		if (extras != null) {
			title = extras.getCharSequence(Notification.EXTRA_TITLE);
			text = extras.getCharSequence(Notification.EXTRA_TEXT);
			if (TextUtils.isEmpty(text)) {
				// Big text stands in when the plain text is empty.
				text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
			}
		}
		if (TextUtils.isEmpty(text)) {
			// Ticker text is the last source, and the only one before API 19.
			text = n.tickerText;
		}
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
			return null;
		}
		long time = wrapper.getTime();
		// Time source order: the wrapper's time if positive, else the notification's when if
		// positive, else now.
		if (time <= 0) {
			time = n.when > 0 ? n.when : System.currentTimeMillis();
		}
		IMessageAction action = n.contentIntent != null ? new ContentAction(n.contentIntent) : null;
		// Absent title or text become empty strings, never null.
		return new NotificationMessage(wrapper.getPackageName(), wrapper.getId(), wrapper.getTag(),
				getMessageType(n), title != null ? title.toString() : "",
				text != null ? text.toString() : "", time, getIcon(n, extras), action);
	}

	private static int getMessageType(Notification n) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& (Notification.CATEGORY_MISSED_CALL.equals(n.category)
						|| Notification.CATEGORY_CALL.equals(n.category))) {
			// Ongoing calls were dropped before, so a call notification here is a missed one.
			return TYPE_MISSED_CALL;
		}
		return TYPE_NOTIFICATION;
	}

	/**
	 * The large icon as a bitmap of the message's own: the container recycles it when the message
	 * is removed, so the notification's bitmap is copied. An Icon is drawn with the manager's
	 * Context, or with the application's when the manager was given none.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getIcon(Notification n, Bundle extras) {
		Bitmap icon = null;
		Object large = extras != null ? extras.get(Notification.EXTRA_LARGE_ICON) : null;
		// Source order: a bitmap in extras, then the legacy largeIcon field, then an Icon from API
		// 23.
		if (large instanceof Bitmap) {
			icon = (Bitmap) large;
		} else if (n.largeIcon != null) {
			icon = n.largeIcon;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && large instanceof Icon) {
			icon = drawIcon((Icon) large,
					getContext() != null ? getContext() : SwipeApplication.getAppContext());
		}
		if (icon == null || icon.isRecycled()) {
			return null;
		}
		try {
			// A bitmap may report a null config; ARGB_8888 is used then.
			return icon.copy(icon.getConfig() != null ? icon.getConfig() : Bitmap.Config.ARGB_8888,
					false);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static Bitmap drawIcon(Icon icon, Context context) {
		if (context == null) {
			return null;
		}
		Drawable drawable = icon.loadDrawable(context);
		// Any drawable that is not a BitmapDrawable gives no icon.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * A message read from a notification.
	 */
	private static final class NotificationMessage extends KAbstractMessage {
		NotificationMessage(String packageName, int id, String tag, int type, String title,
				String content, long time, Bitmap bitmap, IMessageAction action) {
			super(packageName, id, tag, type, title, content, time, bitmap, action);
		}
	}

	/**
	 * Sends the notification's content intent when the message is tapped; returns 1 when sent,
	 * 0 otherwise.
	 */
	private static final class ContentAction implements IMessageAction {
		private final PendingIntent mIntent;

		ContentAction(PendingIntent intent) {
			mIntent = intent;
		}

		@Override
		public int onAction(int flag) {
			// Only a tap sends the intent; every other flag returns 0.
			if (flag != ACTION_CLICK) {
				return 0;
			}
			try {
				mIntent.send();
				return 1;
			} catch (PendingIntent.CanceledException e) {
				LogUtil.log(TAG, "content intent cancelled");
				return 0;
			}
		}
	}
}
