/*
 * Flashlight switch whose on/off state lives in mIsOpen. The actual light is driven through
 * mSwipeConfigManagerInterface, and when that is null the switch reads 0 and ignores clicks. While
 * a listener is registered, a broadcast receiver keeps mIsOpen in step with the "status" extra of
 * the LED light change action.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrerio.swiper.R;

/**
 * 手电筒开关
 * 
 */
public class LightController extends SwitchItemController {

	@Override
	public int getCode() {
		return 12;
	}

	boolean mIsOpen;
	boolean mIsHasLightFeature;
	private BroadcastReceiver mBroadcastReceiver;

	public LightController() {
		mName = mContext.getString(R.string.float_type_light);
		if (mSwipeConfigManagerInterface != null) {
			// The state just read is written back through setFlashlightOpen, so both sides start
			// out agreeing.
			mIsOpen = mSwipeConfigManagerInterface.lightIsOpen();
			mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);

		}
		isPackUpStaticBar = false;
	}

	@Override
	public int getValue() {
		if (mSwipeConfigManagerInterface == null) {
			return 0;
		}
		return mIsOpen ? 1 : 0;
	}

	@Override
	public void onClick() {
		super.onClick();
		if (mSwipeConfigManagerInterface == null) {
			return;
		}
		// With a light feature the state toggles. Without one, the state is forced closed and
		// isJjump is set. onLightClick is called in both cases.
		mIsHasLightFeature = mSwipeConfigManagerInterface.hasLightFeature();
		if (mIsHasLightFeature) {
			mIsOpen = !mIsOpen;
			mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);
			mSwipeConfigManagerInterface.onLightClick();
		} else {
			isJjump = true;
			mIsOpen = false;
			mSwipeConfigManagerInterface.setFlashlightOpen(mIsOpen);
			mSwipeConfigManagerInterface.onLightClick();
		}

	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.float_type_light);
	}

	@Override
	public void registerListener(SwitchItemControllerListener listener) {
		super.registerListener(listener);
		// The null check keeps a second registerListener from creating and registering another
		// receiver.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null) {
						return;
					}

					// notifyStatus runs only when the broadcast status differs from mIsOpen.
					boolean status = intent.getBooleanExtra("status", false);
					if (mIsOpen != status) {
						mIsOpen = status;
						notifyStatus();
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.alterel.ledlight.action_led_light_change");
			mContext.registerReceiver(mBroadcastReceiver, filter);
		}

	}

	@Override
	public void unregisterListener(SwitchItemControllerListener listener) {
		super.unregisterListener(listener);
		// Unlike the other switches, the receiver is removed on any unregister call, whether or
		// not listeners remain; the next registerListener creates a new one.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	public String getTypefaceColor(int position) {
		// Colors here are the reverse of DataController: at position 0 a closed light (0) uses the
		// on-text color. Other positions use white when closed and the on-text color when open.
		if (position == 0) {
			return getValue() == 0 ? notificationFontImageType
					.getOnTextColor() : notificationFontImageType
					.getOffTextColor();
		} else {
			return getValue() == 0 ? notificationFontImageType.getWhiteColor()
					: notificationFontImageType.getOnTextColor();
		}

	}

	@Override
	public String getNotificationIconFontStr() {
		return notificationFontImageType.flashLightOpen;
	}
}
