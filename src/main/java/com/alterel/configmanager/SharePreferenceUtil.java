package com.alterel.configmanager;

import android.content.SharedPreferences;

/**
 * Finishes SharedPreferences edits for the config managers.
 */
public class SharePreferenceUtil {

	/**
	 * Writes the edit asynchronously with apply() rather than commit(), so callers on the main
	 * thread do not wait for the disk.
	 */
	public static void applyToEditor(SharedPreferences.Editor editor) {
		// apply() returns nothing, so a failed background write is never reported to the caller.
		editor.apply();
	}
}
