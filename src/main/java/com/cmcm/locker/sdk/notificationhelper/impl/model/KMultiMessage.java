package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

import java.util.List;

/**
 * A group of messages shown as one row. As an IMessage it stands for its newest message.
 */
public interface KMultiMessage extends IMessage {

	/** True when the row may list the grouped messages one per line. */
	boolean isSupportExpand();

	/** Number of messages in the group; 0 once all are removed. */
	int getCount();

	/** The grouped messages, newest first. */
	List<IMessage> getList();

	/**
	 * The added message becomes the group's newest.
	 */
	void addMessage(IMessage message);

	/** Takes the new version of a message already in the group (same app, id and tag). */
	void changeMessage(IMessage message);

	/**
	 * Takes out the group's message that has the same app, id and tag.
	 */
	void removeMessage(IMessage message);

	/** True when running the group's action needs the device unlocked. */
	boolean needUnlock();
}
