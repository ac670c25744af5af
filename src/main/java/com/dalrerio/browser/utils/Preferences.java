package com.dalrerio.browser.utils;

import android.preference.PreferenceManager;

import com.dalrerio.browser.FocusApplication;

/**
 * Reads the app's default SharedPreferences.
 */
public final class Preferences {

    public static boolean getBoolean(String key, boolean defValue) {
        // FocusApplication.onCreate must have run first, because before that the context is null.
        return PreferenceManager.getDefaultSharedPreferences(FocusApplication.getAppContext())
                .getBoolean(key, defValue);
    }
}
