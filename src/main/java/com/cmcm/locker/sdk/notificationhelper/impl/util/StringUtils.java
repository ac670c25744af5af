package com.cmcm.locker.sdk.notificationhelper.impl.util;

/**
 * String helpers of the message core.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		// A string of only whitespace does not count as empty here.
		return s == null || s.length() == 0;
	}
}
