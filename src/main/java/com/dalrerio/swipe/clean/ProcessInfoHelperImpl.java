package com.dalrerio.swipe.clean;

import android.app.ActivityManager;
import android.content.Context;

import com.dalrerio.swipe.SwipeApplication;

/**
 * Reads the phone's memory in this process, from ActivityManager.
 */
public class ProcessInfoHelperImpl {

    public static long getAvailableMemoryByteDirect() {
        return getMemoryInfo().availMem;
    }

    public static long getTotalMemoryByteDirect() {
        // ActivityManager.MemoryInfo.totalMem exists from API 16 on.
        return getMemoryInfo().totalMem;
    }

    /**
     * Each call asks ActivityManager afresh, so reading available and then total takes two
     * separate snapshots.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) SwipeApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
