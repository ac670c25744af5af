package com.cmcm.locker.sdk.notificationhelper.impl.inter;

/**
 * The action of a message. The flag says what the user did: 1 swiped the message out, 2 tapped it.
 */
public interface IMessageAction {

	/**
	 * Implementations get only the flag, not the message.
	 */
	int onAction(int flag);
}
