/*
 * Stores messages in two indexes kept in step: by type, as insertion-ordered sets, and by a
 * removal key built from package name, id and tag. addMessage writes to both indexes.
 * removeMessages clears every entry for one key from both and recycles their bitmaps, and the
 * query methods read the type index. A static lock shared by every container instance guards each
 * access.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.graphics.Bitmap;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAbstractMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用来维护消息容器的类
 */
public final class KMessageContainer {
	private static final Lock sLock = new ReentrantLock();
	/**
	 * Per-type sets are LinkedHashSet, which keeps the arrival order that the duplicate check
	 * walks backwards.
	 */
	private final Map<Integer, Set<IMessage>> mMessages = new HashMap<Integer, Set<IMessage>>();
	/**
	 * Several messages can share one key, for example repeated posts with the same package, id and
	 * tag.
	 */
	private final Map<String, Set<IMessage>> mMessagesForRemoval = new HashMap<String, Set<IMessage>>();

	private String getMessageRemovalKey(IMessage message) {
		if (message == null) {
			return "";
		}
		return getMessageRemovalKey(message.getPackageName(), message.getId(),
				message.getTag());
	}

	public final String getMessageRemovalKey(String packageName, long id,
			String tag) {
		// For package pkg, id 7 and a null tag this yields pkg##7##null, since string
		// concatenation prints null.
		return packageName + "##" + id + "##" + tag;
	}

	/**
	 * 容器是否包含对应消息
	 */
	public final boolean contains(IMessage message) {
		boolean result = false;
		if (message != null) {
			sLock.lock();
			try {
				if (mMessages.containsKey(message.getType())) {
					// Membership uses the message's equals and hashCode, so an equal but distinct
					// object also counts.
					if (mMessages.get(message.getType()).contains(message)) {
						result = true;
					}
				}
			} finally {
				sLock.unlock();
			}
		}
		return result;
	}

	/**
	 * 判断消息是否是个重复的消息
	 * 
	 * @param message
	 * @param contentOnly
	 *            true表示只比较内容（忽略大小写）， false表示由isDuplicated判断
	 */
	public final boolean isMessageDuplicated(IMessage message,
			boolean contentOnly) {
		boolean result = false;
		if (message instanceof KAbstractMessage) {
			sLock.lock();
			try {
				if (mMessages.containsKey(message.getType())) {
					Set<IMessage> pmMsgList = mMessages.get(message.getType());
					if (pmMsgList.size() > 0) {
						Object[] pmMsgArray = pmMsgList.toArray();
						KAbstractMessage pmMsg = null;
						// Walks from the newest entry, so the most recent message that
						// isSameMessage matches is the one compared.
						for (int i = pmMsgArray.length - 1; i >= 0; i--) {
							Object pm = pmMsgArray[i];
							if (pm instanceof KAbstractMessage) {
								if (((KAbstractMessage) pm)
										.isSameMessage(message)) {
									pmMsg = (KAbstractMessage) pm;
									break;
								}
							}
						}
						if (pmMsg != null) {
							if (!contentOnly) {
								result = ((KAbstractMessage) message)
										.isDuplicated(pmMsg);
							} else {
								// Content comparison ignores case; only the latest matching
								// message is checked.
								result = message.getContent().equalsIgnoreCase(
										pmMsg.getContent());
							}
						}
					}
				}
			} finally {
				sLock.unlock();
			}
		}
		return result;
	}

	/**
	 * 删除消息，不做通知
	 * 
	 * @param key
	 *            由getMessageRemovalKey生成的键
	 */
	public final Set<IMessage> removeMessages(String key) {
		Set<IMessage> result = null;
		if (key != null) {
			sLock.lock();
			try {
				if (mMessagesForRemoval.containsKey(key)) {
					// The returned set is the removed one; its messages' bitmaps have already been
					// recycled by the time it is returned.
					result = mMessagesForRemoval.get(key);
					if (result != null && result.size() > 0) {
						Iterator<IMessage> iterator = result.iterator();
						while (iterator.hasNext()) {
							IMessage message = iterator.next();
							if (message != null) {
								if (mMessages.containsKey(message.getType()))  {
									Set<IMessage> msgList = mMessages.get(message.getType());
									if (msgList != null && msgList.size() > 0) {
										msgList.remove(message);
									}
								}
								Bitmap temp = message.getBitmap();
								if (temp != null && !temp.isRecycled()) {
									temp.recycle();
								}
							}
						}
					}
					// The key is dropped even when its set was empty or null, and observers are
					// not told.
					mMessagesForRemoval.remove(key);
				}
			} finally {
				sLock.unlock();
			}
		}
		return result;
	}

	/**
	 * 添加新消息
	 */
	public final void addMessage(IMessage message) {
		if (message != null) {
			sLock.lock();
			try {
				if (!mMessages.containsKey(message.getType())) {
					mMessages.put(message.getType(),
							new LinkedHashSet<IMessage>());
				}
				// Adding an equal message again leaves both sets unchanged.
				mMessages.get(message.getType()).add(message);
				String key = getMessageRemovalKey(message);
				if (!mMessagesForRemoval.containsKey(key)) {
					mMessagesForRemoval.put(key, new HashSet<IMessage>());
				}
				mMessagesForRemoval.get(key).add(message);
			} finally {
				sLock.unlock();
			}
		}
	}
}
