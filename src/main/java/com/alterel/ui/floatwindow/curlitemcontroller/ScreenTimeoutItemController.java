/*
 * Reads and steps the system screen-off timeout, stored in milliseconds. Each click moves it to
 * the next step and shows a toast. getStateString and getNotificationIconFontStr turn the current
 * value into label text and an icon, and a refused write leads to the write-settings grant flow.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.ContentResolver;
import android.provider.Settings;

import com.dalrerio.swiper.R;

/**
 * 锁屏设置
 *
 */
public class ScreenTimeoutItemController extends SwitchItemController {

    /**
     * Set once in the constructor and used for every read and write of the timeout.
     */
    private ContentResolver mResolver = null;
    
    public ScreenTimeoutItemController(){
        mName = mContext.getString(R.string.tools_Lock);
        mResolver = mContext.getContentResolver();
		isPackUpStaticBar = false;
    }

    @Override
    public int getCode() {
        return 15;
    }

    @Override
    public int getValue() {
        try {
            // An unset timeout reads as 30000, while an exception reads as 0, which the next click
            // turns into 60000.
            int lock = Settings.System.getInt(mResolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
            return lock;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setValue(int value){
        try {
            isJjump = false;
        	Settings.System.putInt(mResolver, Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (SecurityException e) {
            // A denied write marks the click as a jump, because startGrantWriteSetting leads
            // elsewhere to grant the permission.
            isJjump = true;
            startGrantWriteSetting(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick() {
        super.onClick();
        int value = getValue();
        setValue(getNextScreenTimeOutValue(value));
        // The toast comes after setValue, so it reads back the new value (or the old one if the
        // write was refused).
        showToast();
    }

    @Override
    public void setLanguage() {
		mName = mContext.getString(R.string.tools_Lock);
    }

    @Override
    public String getStateString() {
        int value = getValue();
        String stateStr = "";
        String lockScreen = String.valueOf(getScreenTimeoutTips(value));
        // Only the listed values have a number; for example 120000 gives "2" with the minutes
        // template, but 1800000 gives an empty number with the same template.
        if (value <= 30000) {
            stateStr = mContext.getString(R.string.float_toast_template_auto_screenout_sec, lockScreen);
        } else if (value == 60000) {
            stateStr = mContext.getString(R.string.float_toast_template_auto_screenout_1_min, lockScreen);
        } else {
            stateStr = mContext.getString(R.string.float_toast_template_auto_screenout_min, lockScreen);
        }
        return stateStr;
    }

    @Override
    public String getNotificationIconFontStr() {
        String iconStr = "";
        switch (getValue()) {
            case 15000:
                iconStr = notificationFontImageType.lockScreen15s;
                break;
            case 30000:
                iconStr = notificationFontImageType.lockScreen30s;
                break;
            case 60000:
                iconStr = notificationFontImageType.lockScreen1m;
                break;
            case 120000:
                iconStr = notificationFontImageType.lockScreen2m;
                break;
            case 300000:
                iconStr = notificationFontImageType.lockScreen5m;
                break;
            case 600000:
                iconStr = notificationFontImageType.lockScreen10m;
                break;
            case 1800000:
                iconStr = notificationFontImageType.lockScreen30m;
                break;
            case Integer.MAX_VALUE:
                iconStr = notificationFontImageType.lockScreenInfinity;
                break;
            // Any value not listed, including 0 from a failed read, shows the 15-second icon.
            default:
                iconStr = notificationFontImageType.lockScreen15s;
                break;
        }
        return iconStr;
    }

    @Override
    public String getTypefaceColor(int type) {
        String color;
        // Type 1 is always white and any other type uses the on colour, whatever the timeout.
        if (type == 1) {
            color = notificationFontImageType.getWhiteColor();
        } else {
            color = notificationFontImageType.getOnTextColor();
        }
        return color;
    }

    // 按 15s→30s→1m→2m→5m→10m→15s 循环切换
    private int getNextScreenTimeOutValue(int value) {
        // Values between steps round up, so 45000 becomes 120000; 0 or negative values fall to the
        // next branch and give 60000; anything above 300000, such as 600000 or 1800000, wraps to
        // 15000.
        if (value <= 15000 && value > 0) {
            return 30000;
        } else if (value <= 30000) {
            return 60000;
        } else if (value <= 60000) {
            return 120000;
        } else if (value <= 120000) {
            return 300000;
        } else if (value <= 300000) {
            return 600000;
        } else {
            return 15000;
        }
    }

    /**
     * Returns just the number shown in the template, in seconds for 15000 and 30000 and in minutes
     * otherwise; unlisted values give "".
     */
    private String getScreenTimeoutTips(final int value) {
        String lockScreen = "";
        switch (value) {
            case 600000:
                lockScreen = "10";
                break;
            case 300000:
                lockScreen = "5";
                break;
            case 120000:
                lockScreen = "2";
                break;
            case 60000:
                lockScreen = "1";
                break;
            case 30000:
                lockScreen = "30";
                break;
            case 15000:
                lockScreen = "15";
                break;
            default:
                lockScreen = "";
                break;
        }
        return lockScreen;
    }
}
