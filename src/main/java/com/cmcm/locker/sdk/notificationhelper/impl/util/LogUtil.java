package com.cmcm.locker.sdk.notificationhelper.impl.util;

import android.util.Log;

/**
 * Debug log of the message core.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		// String.valueOf writes a null message as "null" instead of passing null on to Log.
		Log.d(tag, String.valueOf(msg));
	}
}
