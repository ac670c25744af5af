/*
 * One-tap hibernate item with a fixed value of 1 and its own icon. A click opens the one-tap
 * standby activity through the swipe config manager. It then sets a stored flag in
 * FlowConfigManager, and needShowNewIcon reports that same flag.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swiper.R;

/**
 * 一键休眠
 * 
 * 
 */
public class HibernateController extends SwitchItemController {

	public HibernateController() {
		mName = mContext.getString(R.string.float_type_one_tap_hibernate);
	}

	@Override
	public int getCode() {
		return 43;
	}

	@Override
	public String getNotificationIconFontStr() {
		return notificationFontImageType.hibernate;
	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.float_type_one_tap_hibernate);
	}

	@Override
	public void onClick() {
		isJjump = true;
		ConfigManagerController.getInstance().getSwipeConfigManager()
				.gotoOneTapStandbyActivity();
		
		final FlowConfigManager configManager = FlowConfigManager
				.getInstance(mContext);
		// Writes the flag that needShowNewIcon reads back, so every click leaves it true.
		configManager.setSwipeShowHibernateNewIcon(true);
	}

	@Override
	public int getValue() {
		return 1;
	}

	@Override
	public void loadIcon(ImageView img) {
		img.setImageResource(R.drawable.swipe_1_tap_hibernate_ic);
	}
	
	@Override
	public boolean isMoonHibernateMode() {
		// Returns the base class flag unchanged.
		final boolean isMoonHibernateMode =  super.isMoonHibernateMode();
		
		return isMoonHibernateMode;
	}
	
	@Override
	public boolean needShowRedDot() {
		// The red dot is always off for this item.
		return false;
	}
	
	@Override
	public boolean needShowNewIcon() {
		final FlowConfigManager configManager = FlowConfigManager
				.getInstance(mContext);
		return configManager.isSwipeShowHibernateNewIcon();
	}
}
