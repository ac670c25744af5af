package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The default group: every message of one app and type, newest first. Title, text, time, icon and
 * action are those of the newest message; a message is identified in the group by app, id and tag.
 */
public class KSimpleMultiMessage implements KMultiMessage {
	/**
	 * Newest first: addMessage inserts at index 0, so index 0 is the latest one added, not the one
	 * with the latest post time.
	 */
	private final List<IMessage> mMessages = new ArrayList<IMessage>();
	/** The newest message; kept after the last one is removed so the row can still be drawn. */
	private IMessage mNewest;

	/**
	 * The first message must not be null, because every getter reads from mNewest.
	 */
	public KSimpleMultiMessage(IMessage first) {
		mNewest = first;
		mMessages.add(first);
	}

	@Override
	public boolean isSupportExpand() {
		return true;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public List<IMessage> getList() {
		return Collections.unmodifiableList(mMessages);
	}

	@Override
	public void addMessage(IMessage message) {
		if (message == null) {
			return;
		}
		// A repost with the same app, id and tag replaces the old entry instead of adding a second
		// one.
		removeSameKey(message);
		mMessages.add(0, message);
		mNewest = message;
	}

	@Override
	public void changeMessage(IMessage message) {
		// A change is handled as a re-add, so the new version moves to the front and becomes the
		// newest.
		addMessage(message);
	}

	@Override
	public void removeMessage(IMessage message) {
		if (message == null) {
			return;
		}
		removeSameKey(message);
		// Skipped when the list is empty, since get(0) would throw there and the getters still
		// need a message.
		if (!mMessages.isEmpty()) {
			mNewest = mMessages.get(0);
		}
	}

	private void removeSameKey(IMessage message) {
		Iterator<IMessage> iterator = mMessages.iterator();
		while (iterator.hasNext()) {
			IMessage item = iterator.next();
			// The key is id, tag and package only; type, title and time are ignored.
			if (item.getId() == message.getId()
					&& TextUtils.equals(item.getTag(), message.getTag())
					&& TextUtils.equals(item.getPackageName(), message.getPackageName())) {
				iterator.remove();
			}
		}
	}

	@Override
	public boolean isSameMessage(IMessage other) {
		return other != null && other.getType() == mNewest.getType()
				&& TextUtils.equals(other.getPackageName(), mNewest.getPackageName());
	}

	/**
	 * Running the action opens the app's screen, which needs the device unlocked.
	 */
	@Override
	public boolean needUnlock() {
		return getAction() != null;
	}

	@Override
	public String getPackageName() {
		return mNewest.getPackageName();
	}

	@Override
	public int getId() {
		return mNewest.getId();
	}

	@Override
	public String getTag() {
		return mNewest.getTag();
	}

	@Override
	public int getType() {
		return mNewest.getType();
	}

	@Override
	public String getTitle() {
		return mNewest.getTitle();
	}

	@Override
	public String getContent() {
		return mNewest.getContent();
	}

	@Override
	public long getTime() {
		return mNewest.getTime();
	}

	@Override
	public Bitmap getBitmap() {
		return mNewest.getBitmap();
	}

	@Override
	public IMessageAction getAction() {
		return mNewest.getAction();
	}

	/**
	 * Groups with newer messages sort first.
	 */
	@Override
	public int compareTo(IMessage another) {
		long time = getTime();
		long otherTime = another.getTime();
		return time > otherTime ? -1 : (time == otherTime ? 0 : 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as the count, then each message in list order, newest first.
		dest.writeInt(mMessages.size());
		for (IMessage message : mMessages) {
			message.writeToParcel(dest, flags);
		}
	}
}
