/*
 * A tile whose click and long click both open the system Bluetooth settings screen through
 * ComponentUtils.startActivity, setting isJjump first; getValue is fixed at 1.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.annotation.TargetApi;
import android.content.Intent;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

/**
 * Opens the system Bluetooth settings on click and on long click.
 */
public class BluetoothController extends SwitchItemController {

    public BluetoothController() {
        mName = mContext.getString(R.string.tools_bluetooth);
    }

    @Override
    public void onClick() {
        onLongClick();
    }

    @TargetApi(9)
    public void onLongClick() {
        isJjump = true;
        // Unlike the alarm and camera tiles, this intent gets no NEW_TASK flag before it is handed
        // to ComponentUtils.startActivity.
        Intent intent = new android.content.Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        ComponentUtils.startActivity(mContext, intent);
    }

    @Override
    public int getCode() {
        return 27;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_bluetooth);
    }

    @Override
    public int getValue() {
        return 1;
    }
    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.bluetooth;
    }
}
