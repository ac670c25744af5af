/*
 * Turns the system auto-rotate setting on and off. getValue reads it, onClick writes revInt of the
 * current value, and a SecurityException on the write sends the user to grant the write-settings
 * permission. The label colour follows whether the setting is 0.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.provider.Settings;

import com.dalrerio.swiper.R;

public class RotateController extends SwitchItemController {


    public RotateController() {
        mName = mContext.getString(R.string.tools_auto_rotate);
        isPackUpStaticBar = false;
        isBlackStateChange = true;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.turnScreen;
    }

    @Override
    public int getCode() {
        return 25;
    }

    @Override
    public int getValue() {
        try {
            // getInt with no default throws when the key is missing, and that case, like any other
            // failure, is reported as 0 (off).
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick() {
        try {
            // Cleared first so a flag left by an earlier failed write does not carry over to this
            // attempt.
            isJjump = false;
            super.onClick();
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, revInt(getValue()));
            // Called after the write so the toast reflects the new state.
            showToast();
        } catch (SecurityException e) {
            // A denied write marks the click as a jump, because startGrantWriteSetting leads
            // elsewhere to grant the permission.
            isJjump = true;
            startGrantWriteSetting(e);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_auto_rotate);
    }

    @Override
    public String getTypefaceColor(int type) {
        String color;
        if (type == 0) {
            // Type 0 picks the on or off text colour, and any other type picks the white or gray
            // variant; only a value of 0 counts as off.
            color = (getValue() == 0 ? notificationFontImageType.getOffTextColor() : notificationFontImageType.getOnTextColor());
        } else {
            color = (getValue() == 0 ? notificationFontImageType.getBlackGrayColor() : notificationFontImageType.getWhiteColor());
        }
        return color;
    }

}
