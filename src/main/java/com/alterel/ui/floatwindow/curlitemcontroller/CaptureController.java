/*
 * A capture tile whose click does nothing. getValue is fixed at 1, and getPackageName returns a
 * fixed marker string instead of an installed package name.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import com.dalrerio.swiper.R;

public class CaptureController extends SwitchItemController {

    public CaptureController() {
        mName = mContext.getString(R.string.tools_capture);
    }

    @Override
    public void onClick() {

    }

    @Override
    public int getCode() {
        return 53;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_capture);
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public String getPackageName() {
        return "APPLICATION_CAPTURE_PKG";
    }


    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.capture;
    }
}
