/*
 * Settings shortcut that always reports state 1 under code 13; its click opens the system settings
 * screen through goSetting, which also sets the jump flag.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import com.dalrerio.swiper.R;

public class SysSettingsController extends SwitchItemController {
	
	public SysSettingsController() {
		mName = mContext.getString(R.string.tools_system_setting);
	}

	@Override
	public void onClick() {
		super.onClick();
		goSetting(android.provider.Settings.ACTION_SETTINGS);
	}

	@Override
	public int getCode() {
		return 13;
	}

	@Override
	public int getValue() {
		return 1;
	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.tools_system_setting);
	}

	@Override
	public String getNotificationIconFontStr() {
		return this.notificationFontImageType.sysSetting;
	}
}
