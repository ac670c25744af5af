package com.cmcm.locker.sdk.notificationhelper.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Small platform helpers of the message core.
 */
public class Commons {

	/**
	 * Starts the activity; a context that is no Activity gets FLAG_ACTIVITY_NEW_TASK. A screen the
	 * system does not have (or a null context or intent) is logged, not thrown.
	 */
	public static void startActivity(Context context, Intent intent) {
		try {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.log("Commons", "startActivity failed: " + e);
		}
	}
}
