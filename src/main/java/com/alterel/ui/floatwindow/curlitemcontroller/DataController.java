/*
 * Drives the mobile data switch item in the floating window. The current state is read by
 * reflection through ConnectivityManager.getMobileDataEnabled, and is forced to 0 while
 * FlightModeController reports 1. A click requires a SIM card. On API 21 and above it opens the
 * system data usage screen, or general settings if that fails. Below API 21 it flips the state
 * with the reflective setMobileDataEnabled, and when turning data on it first clicks the flight
 * mode switch if airplane mode is on. Changes to the "mobile_data" settings row reach
 * SettingsObserver through a static cursor wrapped in a ContentQueryMap: the cursor is opened on
 * the background thread, watched from registerListener, and closed when the last listener
 * unregisters.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.ComponentName;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * 数据流量开关
 *
 */
public class DataController extends SwitchItemController {

    /**
     * Last value that SettingsObserver passed on through notifyStatus. The starting value of -1
     * matches neither 0 nor 1, so the first settings change always notifies.
     */
    private int mLastDataState = -1;

    private final class SettingsObserver implements Observer {

        @Override
        public void update(Observable observable, Object arg) {
            // Setting the flag makes getValue query ConnectivityManager instead of returning the
            // cached mValue on API below 22. Example: data goes from off to on, so getValue
            // returns 1, which differs from the stored 0; it is stored and notifyStatus runs. A
            // second update that still reads 1 returns early.
            mNeedReadSystem = true;
            mValue = getValue();
            if (mLastDataState == mValue) {
                return;
            }
            mLastDataState = mValue;
            notifyStatus();
        }
    }

    public DataController(Context context) {
        // mContext is already set by ItemController's instance initializer before this constructor
        // body runs; the context argument is only used for the content resolver.
        mName = mContext.getString(R.string.float_type_data);
        mContentResolver = context.getContentResolver();
        isPackUpStaticBar = false;
        isBlackStateChange = true;
        cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // If this lookup fails, getMobileDataEnabled stays null and getValue reports data as
            // off (0).
            getMobileDataEnabled = ConnectivityManager.class
                    .getMethod("getMobileDataEnabled");
            getMobileDataEnabled.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The settings query is posted to the background handler rather than run in the
        // constructor.
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                initSettingCursor();
            }
        });
    }

    private ContentResolver mContentResolver;
    private boolean mNeedReadSystem = true;
    ConnectivityManager cm = null;
    Method getMobileDataEnabled = null;
    
    /**
     * Static, so one cursor is shared by every instance; initSettingCursor reuses it while it is
     * open.
     */
    private static Cursor mSettingsCursor;

    private void initSettingCursor() {
        if (mSettingsCursor != null && !mSettingsCursor.isClosed()) {
            return;
        }

        // Above API 16 the row is queried from the global settings table, otherwise from
        // Settings.Secure; the selection keeps only the row named "mobile_data".
        Uri systemSettingsUri = android.os.Build.VERSION.SDK_INT > 16 ? Uri.parse("content://settings/global")
                : Settings.Secure.CONTENT_URI;
        try {
            mSettingsCursor = mContentResolver.query(systemSettingsUri, null,
                    "(name=?)", new String[] { "mobile_data" },
                    null);
        } catch (Exception e) {
        }
    }

    private ContentQueryMap mContentQueryMap;
    private SettingsObserver mObserver;

    /**
     * 手机是否有Sim卡
     * 
     * @return
     */
    private boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Stays ABSENT when there is no telephony service, so the method returns false. Any state
        // other than absent or unknown, such as PIN required, counts as having a SIM.
        int simState = TelephonyManager.SIM_STATE_ABSENT;
        if (tm != null) {

            // 判断sim卡是否存在
            simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_ABSENT
                    || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public int getValue() {
        // When flight mode reads 1, the method returns 0 without reading the system and without
        // changing mValue.
        int flightMode = FlightModeController.getFlightModeController(mContext)
                .getValue();
        if (flightMode == 1) {
            return 0;
        }

        // On API 22 and above every call reads the system. Below that, it reads only on the first
        // call and after SettingsObserver sets the flag; otherwise it returns the cached mValue.
        if (mNeedReadSystem || Build.VERSION.SDK_INT >= 22) {
            mNeedReadSystem = false;

            try {
                boolean isDataOpen = false;
                if (getMobileDataEnabled != null) {
                    isDataOpen = (Boolean) getMobileDataEnabled
                            .invoke(cm);
                }

                // true maps to 1 and false to 0; any reflective failure below also yields 0.
                mValue = isDataOpen ? 1 : 0;
            } catch (Exception e1) {
                e1.printStackTrace();
                mValue = 0;
            }

        }
        return mValue;
    }

    @Override
    public void onClick() {
        // Without a SIM the click does nothing at all, not even the base onClick.
        if (!hasSimCard()) {
            return;
        }

        super.onClick();

        // On API 21 and above the switch is not toggled directly; the user is sent to the data
        // usage page, with general settings as the fallback when that page cannot be started.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                if (!goDataUsage()) {
                    goSetting(Settings.ACTION_SETTINGS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // mValue is flipped first so that intToBool(mValue) is the target state, e.g. 0
                // becomes 1 and data is turned on.
                mValue = revInt(mValue);

                Method setMobileDataEnabled = ConnectivityManager.class
                        .getMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabled.setAccessible(true);
                setMobileDataEnabled.invoke(cm, intToBool(mValue));

                // 开数据优先关飞行模式
                if (intToBool(mValue)) {
                    FlightModeController flightMode = FlightModeController
                            .getFlightModeController(mContext);
                    if (intToBool(flightMode.getValue())) {
                        flightMode.onClick();
                    }
                }
                showToast();
            } catch (Exception e) {
                e.printStackTrace();
                // Any reflective failure sends the user to general settings instead.
                goSetting(Settings.ACTION_SETTINGS);
            }
        }
    }

    private boolean goDataUsage() {
        // isJjump is set whether or not the activity start succeeds.
        isJjump = true;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A return of 0 from startActivityByStat counts as success: the listener is told through
        // onPageChanged and true is returned. Any other value makes onClick fall back to general
        // settings.
        if (ComponentUtils.startActivityByStat(mContext, intent) == 0) {
            if (mControlListener != null) {
                mControlListener.onPageChanged(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_data);
    }

    @Override
    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);
        BackgroundThread.getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The cursor is reopened here if unregisterListener closed it. The
                    // ContentQueryMap is keyed on "name" with keepUpdated true, so changes to the
                    // mobile_data row reach SettingsObserver.
                    if (mSettingsCursor == null || mSettingsCursor.isClosed()) {
                        mSettingsCursor = null;
                        initSettingCursor();
                    }
                    if (mSettingsCursor != null) {
                        mContentQueryMap = new ContentQueryMap(mSettingsCursor,
                                "name", true, null);
                        mObserver = new SettingsObserver();
                    }

                    if (mContentQueryMap != null && mObserver != null) {
                        mContentQueryMap.addObserver(mObserver);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);
        // Only after the last listener is gone is the observer detached and the shared cursor
        // closed; the next registerListener reopens it.
        if (mListeners == null || mListeners.size() == 0) {
            if (mContentQueryMap != null && mObserver != null
                    && mSettingsCursor != null) {
                mContentQueryMap.deleteObserver(mObserver);
                if(!mSettingsCursor.isClosed()) {
                    mSettingsCursor.close();
                }
            }
        }
    }

    @Override
    public String getTypefaceColor(int position) {
        // Position 0 uses the off/on text colors; other positions use black-gray when data is off
        // and white when it is on.
        if (position == 0) {
            return getValue() == 0 ? notificationFontImageType
                    .getOffTextColor()
                    : notificationFontImageType.getOnTextColor();
        } else {
            return getValue() == 0 ? notificationFontImageType
                    .getBlackGrayColor() : notificationFontImageType
                    .getWhiteColor();
        }

    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.web3g;
    }

}
