package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;

/**
 * Base of the messages the managers build: holds what was read from the notification. Two
 * messages are the same message when they come from the same app with the same type; a message is a
 * duplicate of such a message when its title and text are the same too.
 */
public abstract class KAbstractMessage implements IMessage {
	private final String mPackageName;
	private final int mId;
	private final String mTag;
	private final int mType;
	private final String mTitle;
	private final String mContent;
	private final long mTime;
	private final Bitmap mBitmap;
	private final IMessageAction mAction;

	protected KAbstractMessage(String packageName, int id, String tag, int type, String title,
			String content, long time, Bitmap bitmap, IMessageAction action) {
		mPackageName = packageName;
		mId = id;
		mTag = tag;
		mType = type;
		// A null title or text becomes an empty string, so the getters never return null and
		// isDuplicated treats null and empty as equal.
		mTitle = title != null ? title : "";
		mContent = content != null ? content : "";
		mTime = time;
		mBitmap = bitmap;
		mAction = action;
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String getTag() {
		return mTag;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String getContent() {
		return mContent;
	}

	@Override
	public long getTime() {
		return mTime;
	}

	@Override
	public Bitmap getBitmap() {
		return mBitmap;
	}

	@Override
	public IMessageAction getAction() {
		return mAction;
	}

	@Override
	public boolean isSameMessage(IMessage other) {
		// Id and tag are not compared, so every notification of one app and type counts as the
		// same message.
		return other != null && other.getType() == mType
				&& TextUtils.equals(other.getPackageName(), mPackageName);
	}

	/**
	 * True when the other message says the same: same app, type, title and text.
	 */
	public boolean isDuplicated(KAbstractMessage other) {
		return isSameMessage(other) && TextUtils.equals(other.getTitle(), mTitle)
				&& TextUtils.equals(other.getContent(), mContent);
	}

	/**
	 * Newer messages sort first.
	 */
	@Override
	public int compareTo(IMessage another) {
		long otherTime = another.getTime();
		// The times are compared rather than subtracted, so times far apart cannot overflow. For
		// example, times 2000 and 1000 give -1, which puts the newer one first.
		return mTime > otherTime ? -1 : (mTime == otherTime ? 0 : 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The bitmap and action are not written. A reader must take the fields in this order:
		// package, id, tag, type, title, text, time.
		dest.writeString(mPackageName);
		dest.writeInt(mId);
		dest.writeString(mTag);
		dest.writeInt(mType);
		dest.writeString(mTitle);
		dest.writeString(mContent);
		dest.writeLong(mTime);
	}
}
