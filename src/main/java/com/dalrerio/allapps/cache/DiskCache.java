package com.dalrerio.allapps.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrerio.swipe.SwipeApplication;

import java.util.Map;

/**
 * Keeps data of the all-apps pages across runs, in the app's private preferences: for now the
 * position of each app inside its category, keyed by package name.
 */
public class DiskCache {

    private static final String PREFS_NAME = "allapps_disk_cache";
    private static final String KEY_POSITION_PREFIX = "position_";

    private static DiskCache sInstance;

    private DiskCache() {
    }

    /**
     * Synchronized so that parallel first calls still create only one instance.
     */
    public static synchronized DiskCache getInstance() {
        if (sInstance == null) {
            sInstance = new DiskCache();
        }
        return sInstance;
    }

    /**
     * Stores the given positions; packages not in the map keep the position stored before.
     */
    public void updatePosition(Map<String, Integer> appPosition) {
        if (appPosition == null || appPosition.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, Integer> entry : appPosition.entrySet()) {
            // Null keys and values are skipped, because a null Integer would throw when unboxed
            // for putInt.
            if (entry.getKey() != null && entry.getValue() != null) {
                // For example, package com.example.app is stored under position_com.example.app.
                editor.putInt(KEY_POSITION_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        // commit writes synchronously, so it blocks the calling thread until the file is written.
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return SwipeApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
