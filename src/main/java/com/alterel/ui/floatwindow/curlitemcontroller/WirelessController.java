/*
 * Wi-Fi toggle whose state is 1 when Wi-Fi is enabled and 0 otherwise. The state is cached in
 * mValue and re-read from WifiManager only while mNeedReadSystem is set. A click flips the cached
 * value at once, asks WifiManager for the new state and records the expected final state in
 * mLastWifiState. The receiver then ignores transitional states and notifies listeners only when
 * the settled state differs from that record.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.dalrerio.swiper.R;

public class WirelessController extends SwitchItemController {
	private int mLastWifiState;
	private int mWifiState;
	/**
	 * True from construction, registration and last unregistration until the next getValue reads
	 * the system and clears it.
	 */
	boolean mNeedReadSystem = true;

	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null)
				return;
			mWifiState = wifiManager.getWifiState();
			// 过渡状态不处理
			if (mWifiState == WifiManager.WIFI_STATE_ENABLING
					|| mWifiState == WifiManager.WIFI_STATE_DISABLING) {
				return;
			} else if (mWifiState == WifiManager.WIFI_STATE_ENABLED) {
				mValue = 1;
			} else {
				mValue = 0;
			}
			// Example: after a click turning Wi-Fi on, mLastWifiState is already ENABLED, so the
			// ENABLING broadcast returns above and the ENABLED one matches here, sending no
			// notification.
			if (mLastWifiState == mWifiState)
				return;

			mLastWifiState = mWifiState;
			notifyStatus();
		}

	};

	public WirelessController() {
		mName = mContext.getString(R.string.float_type_wifi);
		isPackUpStaticBar = false;
		isBlackStateChange = true;
	}

	@Override
	public int getCode() {
		return 2;
	}

	@Override
	public int getValue() {
		if (mNeedReadSystem) {
			mNeedReadSystem = false;
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				mWifiState = wifiManager.getWifiState();
				mLastWifiState = mWifiState;
				mValue = wifiManager.isWifiEnabled() ? 1 : 0;
			} else {
				mValue = 0;
			}
		}
		return mValue;
	}

	@Override
	public synchronized void onClick() {
		super.onClick();
		// Toggles the cached value rather than a fresh system read.
		mValue = revInt(mValue);
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		mWifiState = wifiManager.getWifiState();
		wifiManager.setWifiEnabled(intToBool(mValue));
		// Presetting the expected state stops the receiver from notifying for a change this click
		// started.
		if (mValue == 1) {
			mLastWifiState = WifiManager.WIFI_STATE_ENABLED;
		} else {
			mLastWifiState = WifiManager.WIFI_STATE_DISABLED;
		}
		showToast();
	}

	@Override
	public String getStateString() {
		String msg = "";
		// Reads mValue directly so the toast matches the value onClick just set.
		if (mValue == 0) {
			msg = mContext.getString(R.string.float_toast_template_off, mName);
		} else if (mValue == 1) {
			msg = mContext.getString(R.string.float_toast_template_on, mName);
		}
		return msg;
	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.float_type_wifi);
	}

	@Override
	public void registerListener(SwitchItemControllerListener l) {
		super.registerListener(l);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mContext.registerReceiver(mWifiReceiver, intentFilter);
		// Makes the next getValue read the system state again.
		mNeedReadSystem = true;
	}

	@Override
	public void unregisterListener(SwitchItemControllerListener l) {
		super.unregisterListener(l);
		// The receiver is removed only when no listeners remain; a failure to unregister is
		// ignored.
		if (mListeners == null || mListeners.size() == 0) {
			try {
				mNeedReadSystem = true;
				mContext.unregisterReceiver(mWifiReceiver);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public String getTypefaceColor(int type) {
		String color = "";
		if (type == 0) { // 根据当前的值来确定它变色值
			color = getValue() == 0 ? notificationFontImageType.getOffTextColor()
					: notificationFontImageType.getOnTextColor();
		} else {
			// For non-zero types, off gives black-gray and on gives white.
			color = getValue() == 0 ? notificationFontImageType
					.getBlackGrayColor() : notificationFontImageType
					.getWhiteColor();
		}
		return color;
	}

	@Override
	public String getNotificationIconFontStr() {
		return this.notificationFontImageType.wifi;
	}

}
