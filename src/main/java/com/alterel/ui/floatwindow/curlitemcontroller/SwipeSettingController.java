/*
 * A tool item that is always on and opens the swipe settings screen through the config manager.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalrerio.swiper.R;

/**
 * 设置
 *
 */
public class SwipeSettingController extends SwitchItemController {

    public SwipeSettingController(){
        mName = mContext.getString(R.string.tools_swipe_setting);
    }

    @Override
    public int getCode() {
        return 42;
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void onClick() {
       isJjump = true;
       // Opens the settings screen with argument 3, skipping the base class click handling.
       mSwipeConfigManagerInterface.startSwipeSetting(3);
    }

    @Override
    public void setLanguage() {
		mName = mContext.getString(R.string.tools_swipe_setting);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.theme_settings;
    }

    @Override
    public void loadIcon(ImageView iconImage) {
        // No fallback image here: any exception from getIcon reaches the caller.
        Drawable drawable = getIcon();
        iconImage.setImageDrawable(drawable);
    }

}
