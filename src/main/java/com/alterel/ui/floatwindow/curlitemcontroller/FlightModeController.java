/*
 * Airplane mode switch kept as a lazily created singleton, which DataController also queries. The
 * state is cached in mFlightMode. It is first read on the background thread at construction, then
 * updated by an ACTION_AIRPLANE_MODE_CHANGED receiver that is registered while listeners exist. On
 * API 17 and above a click opens the airplane or wireless settings screen. Below that, it writes
 * the flipped setting and broadcasts the change itself.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.alterel.curlfloat.Commons;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;

import java.lang.reflect.Method;

/**
 * 飞行模式开关
 * 
 */
public class FlightModeController extends SwitchItemController {

	@Override
	public int getCode() {
		return 14;
	}

	private BroadcastReceiver mAirplaneModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's "state" extra becomes 1 or 0, and notifyStatus runs only when that
			// differs from the cached value.
			boolean enabled = intent.getBooleanExtra("state", false);
			int status = enabled ? 1 : 0;
			if (mFlightMode != status) {
				mFlightMode = status;
				notifyStatus();
			}
		}
	};

	/**
	 * Protected, so callers go through getFlightModeController; the context is used only for its
	 * content resolver.
	 */
	protected FlightModeController(Context context) {
		mName = mContext.getString(R.string.float_type_airplane);
		mResolver = context.getContentResolver();
		isBlackStateChange = true;
		initAirMode();
	}

	private static FlightModeController sSelf;

	/**
	 * Synchronized lazy creation. The context matters only on the first call; later calls return
	 * the existing instance and ignore their argument.
	 */
	public synchronized static FlightModeController getFlightModeController(
			Context context) {
		if (sSelf == null) {
			sSelf = new FlightModeController(context);
		}
		return sSelf;
	}

	private ContentResolver mResolver;

	private int mFlightMode = 0;

	private void initAirMode() {
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The System setting is read first. If Settings declares a nested class named
					// Global, its getInt is invoked reflectively and overwrites that value. Until
					// this task runs, getValue returns the initial 0.
					mFlightMode = Settings.System.getInt(mResolver,
							Settings.System.AIRPLANE_MODE_ON, 0);
					Class<?>[] settingsMethod = Settings.class
							.getDeclaredClasses();
					for (Class<?> subSettingsMethod : settingsMethod) {
						if (subSettingsMethod.getSimpleName().equals("Global")) {
							Method getInt = subSettingsMethod.getMethod(
									"getInt", ContentResolver.class,
									String.class);
							mFlightMode = (Integer) getInt.invoke(null,
									mResolver, "airplane_mode_on");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getValue() {
		return mFlightMode;
	}

	public Intent getSettingsIntent(Context context) {
		Intent intent = getIntent("com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// If no activity matches WirelessSettings, the intent is retargeted to
		// Settings$WirelessSettingsActivity.
		if (!Commons.isIntentExist(context, intent)) {
			intent.setClassName("com.android.settings",
					"com.android.settings.Settings$WirelessSettingsActivity");

		}

		return intent;
	}

	@Override
	public void onClick() {
		try {
			super.onClick();
			int revOn = 0;
			// From API 17 the mode is not written directly; the airplane mode settings screen is
			// opened, or the wireless settings when goSetting returns false.
			if (Build.VERSION.SDK_INT >= 17) {
				if (!goSetting(Settings.ACTION_AIRPLANE_MODE_SETTINGS)) {
					mContext.startActivity(getSettingsIntent(mContext));
				}
			} else {
				// Below API 17 the value is flipped, e.g. 0 becomes 1. It is written to
				// AIRPLANE_MODE_ON and broadcast with state true, which the receiver then picks up
				// if registered.
				revOn = revInt(getValue());
				Settings.System.putInt(mContext.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, revOn);
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", revOn == 1);
				mContext.sendBroadcast(intent);
				showToast();
			}
		} catch (Exception e) {
			// Any exception falls back to opening the airplane mode settings.
			goSetting(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		}
	}

	@Override
	public void setLanguage() {
		mName = mContext.getString(R.string.float_type_airplane);
	}

	@Override
	public void registerListener(SwitchItemControllerListener listener) {
		super.registerListener(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		mContext.registerReceiver(mAirplaneModeReceiver, filter);
	}

	@Override
	public void unregisterListener(SwitchItemControllerListener listener) {
		super.unregisterListener(listener);
		// The receiver is unregistered only once no listeners remain; the exception from
		// unregistering an unregistered receiver is swallowed.
		if (mListeners == null || mListeners.size() == 0) {
			try {
				mContext.unregisterReceiver(mAirplaneModeReceiver);
			} catch (Exception e) {
				// 防止注销已经注销的广播
			}
		}
	}

	@Override
	public String getNotificationIconFontStr() {
		return notificationFontImageType.flightMode;
	}
}
