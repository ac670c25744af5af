/*
 * Ringer-mode item whose state is the raw AudioManager ringer mode rather than 0 or 1. A click
 * cycles the mode and shows the new mode's label. Its name and glyph are read from the current
 * mode on each call. A ringer-change receiver, created with the first listener, calls notifyStatus
 * when the mode differs from the cached mValue.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.alterel.curlfloat.util.ui.ToastUtils;
import com.dalrerio.swiper.R;

public class VolumeController extends SwitchItemController {

	public VolumeController() {
		mName = mContext.getString(R.string.tools_sounds);
		mIsAlwaysChecked = true;
		isPackUpStaticBar = false;
	}

	@Override
	public int getCode() {
		return 4;
	}

	@Override
	public int getValue() {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent is 0, vibrate 1 and normal 2, so intToBool treats vibrate and normal as on.
		mValue = am.getRingerMode();
		return mValue;
	}

	@Override
	public void onClick() {
		try {
			super.onClick();
			AudioManager am = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			mValue = am.getRingerMode();

			final int ringMode;
			final int resourcesId;
			// Normal goes to vibrate, vibrate to silent, and silent or any other value back to
			// normal; on API level 21 only, vibrate goes straight to normal.
			switch (mValue) {

			case AudioManager.RINGER_MODE_NORMAL:
				ringMode = AudioManager.RINGER_MODE_VIBRATE;
				resourcesId = R.string.tools_vibrate;
				break;

			case AudioManager.RINGER_MODE_VIBRATE:
				if (!isLOLLIPOP()) {
					ringMode = AudioManager.RINGER_MODE_SILENT;
					resourcesId = R.string.tools_silent;
				} else {
					ringMode = AudioManager.RINGER_MODE_NORMAL;
					resourcesId = R.string.tools_sounds;
				}
				break;

			default:
				ringMode = AudioManager.RINGER_MODE_NORMAL;
				resourcesId = R.string.tools_sounds;
				break;
			}
			am.setRingerMode(ringMode);
			ToastUtils.showToast(mContext, mContext.getString(resourcesId));
		} catch (Exception e) {
		}
	}

	private boolean isLOLLIPOP() {
		return Build.VERSION.SDK_INT == 21;
	}

	@Override
	public String getName() {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int resourcesId = 0;
		final int ringMode = am.getRingerMode();
		// Unknown modes fall through to the silent label, and the result also replaces mName.
		switch (ringMode) {

		case AudioManager.RINGER_MODE_NORMAL:
			resourcesId = R.string.tools_sounds;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			resourcesId = R.string.tools_vibrate;
			break;

		default:
		case AudioManager.RINGER_MODE_SILENT:
			resourcesId = R.string.tools_silent;
			break;
		}

		mName = mContext.getString(resourcesId);
		return mName;

	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.tools_sounds);
	}

	public int revInt(int value) {
		if (value == 0)
			return 1;
		return 0;
	}

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void registerListener(SwitchItemControllerListener l) {
		super.registerListener(l);

		// The receiver is created and registered only once, however many listeners register.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// getValue overwrites mValue, so the old mode is saved first; notifyStatus
					// runs only when the mode changed.
					int lastRingMode = mValue;
					int newState = getValue();
					if (newState != lastRingMode) {
						notifyStatus();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);

		}
	}

	@Override
	public void unregisterListener(SwitchItemControllerListener l) {
		super.unregisterListener(l);
		// The receiver is removed on any unregister call; the next registerListener creates a new
		// one.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	public String getNotificationIconFontStr() {
		String codeStr = "";
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		final int ringMode = am.getRingerMode();
		switch (ringMode) {

		case AudioManager.RINGER_MODE_NORMAL:
			codeStr = this.notificationFontImageType.volume;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			codeStr = this.notificationFontImageType.vibration;
			break;

		default:
		case AudioManager.RINGER_MODE_SILENT:
			codeStr = this.notificationFontImageType.mute;
			break;
		}
		return codeStr;
	}

	@Override
	public String getTypefaceColor(int type) {
		// Type 1 gives white, every other type the on color, whatever the ringer mode.
		if (type == 1) {
			return this.notificationFontImageType.getWhiteColor();
		}
		return this.notificationFontImageType.getOnTextColor();
	}
}
