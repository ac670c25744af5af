package com.cmcm.locker.sdk.notificationhelper.impl.controller;

/**
 * The message manager of the swipe window: the same message handling as KMessageManagerImpl, with
 * its own messages and its own observer (the swipe message list).
 */
public final class KSwipeMessageManagerImpl extends KMessageManagerImpl {

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class loading makes
	 * that thread-safe.
	 */
	private static final class SingletonHolder {
		private static final KSwipeMessageManagerImpl sInstance = new KSwipeMessageManagerImpl();
	}

	private KSwipeMessageManagerImpl() {
	}

	public static KSwipeMessageManagerImpl getInstance() {
		return SingletonHolder.sInstance;
	}
}
