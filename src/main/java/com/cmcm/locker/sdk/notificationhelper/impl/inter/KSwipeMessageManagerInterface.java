package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;

/**
 * Entry point to the message manager that feeds the swipe window.
 */
public interface KSwipeMessageManagerInterface {

	/**
	 * Every call returns the same process-wide instance, which is built on the first call.
	 */
	static KSwipeMessageManagerImpl getMessageManager() {
		return KSwipeMessageManagerImpl.getInstance();
	}
}
