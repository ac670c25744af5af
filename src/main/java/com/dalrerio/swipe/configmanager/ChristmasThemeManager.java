/*
 * Decides whether the current moment falls inside a holiday theme window. isDuringChristmasTime
 * asks isPrepared, which calls initCfg while the start bound is still zero. Zero therefore marks
 * the bounds as not loaded, and a failed parse is retried on the next query.
 */
package com.dalrerio.swipe.configmanager;

import android.text.TextUtils;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.util.NetworkUtil;
import com.dalrerio.swiper.theme.IChristmasThemeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChristmasThemeManager implements IChristmasThemeManager {

    private static ChristmasThemeManager mInstance = null;

    public static ChristmasThemeManager getInstance() {
        if (null == mInstance) {
            synchronized (ChristmasThemeManager.class) {
                if (null == mInstance) {
                    mInstance = new ChristmasThemeManager();
                }
            }
        }
        return mInstance;
    }

    public ChristmasThemeManager() {
        startTimeForReplace = 0;
        stopTimeForReplace = 0;
        time_ctrl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private long startTimeForReplace = 0;
    private long stopTimeForReplace = 0;

    private SimpleDateFormat time_ctrl;

    public boolean isDuringChristmasTime() {
        if (!isPrepared()) {
            return false;
        }
        long now_time = System.currentTimeMillis();
        // Both bounds are exclusive, so a time exactly equal to the start or stop millisecond
        // counts as outside the window.
        if (now_time > startTimeForReplace && now_time < stopTimeForReplace) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPrepared() {
        if (0 == startTimeForReplace) {
            initCfg();
            if (0 == startTimeForReplace) {
                return false;
            }
        }
        return true;
    }

    public void initCfg() {
        String startTimeForReplaceTime = "2015-12-21 00:00:00";
        String stopTimeForReplaceTime = "2015-12-25 23:59:00";

        String mcc = NetworkUtil.getMCC(SwipeApplication.getAppContext());
        // A non-empty MCC beginning with either listed prefix switches to the alternate window; a
        // null or empty MCC keeps the default one.
        if (!TextUtils.isEmpty(mcc) && (mcc.startsWith("250") || mcc.startsWith("255"))) {
            startTimeForReplaceTime = "2016-01-01 00:00:00";
            stopTimeForReplaceTime = "2016-01-07 23:59:00";
        }

        try {
            // SimpleDateFormat parses in the device's default time zone, so the same strings give
            // different epoch millis on devices in different zones.
            Date d = time_ctrl.parse(startTimeForReplaceTime);
            if (d != null) {
                startTimeForReplace = d.getTime();
            }

            d = time_ctrl.parse(stopTimeForReplaceTime);
            if (d != null) {
                stopTimeForReplace = d.getTime();
            }
        } catch (Exception e) {
            startTimeForReplace = 0;
            stopTimeForReplace = 0;
        }
    }

}
