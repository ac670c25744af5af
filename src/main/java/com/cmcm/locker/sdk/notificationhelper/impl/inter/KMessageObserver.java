package com.cmcm.locker.sdk.notificationhelper.impl.inter;

/**
 * Told by a message manager about its messages. onChange gets one of the type codes below.
 */
public interface KMessageObserver {

	int TYPE_REMOVE = -1;
	int TYPE_CHANGE = 0;
	int TYPE_ADD = 1;

	/**
	 * The message is the one that was added, changed or removed, as the type code says.
	 */
	void onChange(int type, IMessage message);

	void onRemove(IMessage message);
}
