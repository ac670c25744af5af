/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks. The
 * constructor only builds the intent filter. setOnHomePressedListener stores the listener and
 * creates the inner receiver, so it must run before startWatch, which registers that receiver with
 * the stored context. stopWatch unregisters it, and the receiver reads the broadcast's reason
 * extra to pick the listener method to call.
 */
package com.dalrerio.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomeKeyPressedListener mListener;
	private InnerRecevier mRecevier;

	public HomeKeyWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	/**
	 * Set the listener for home & recent key
	 * 
	 * @param listener
	 */
	public void setOnHomePressedListener(OnHomeKeyPressedListener listener) {
		this.mListener = listener;
		// A new receiver is made on each call, and startWatch registers whichever one is current.
		mRecevier = new InnerRecevier();
	}

	/**
	 * start Home detection
	 */
	public void startWatch() {
		// If no listener was set first, the receiver is still null and nothing is registered.
		if (mRecevier != null && mRecevier != null && mFilter != null) {
			mContext.registerReceiver(mRecevier, mFilter);
		}
	}

	/**
	 * stop Home detection
	 */
	public void stopWatch() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, such as when stopWatch runs before startWatch or twice in a row.
		try {
			if (mRecevier != null && mRecevier != null) {
				mContext.unregisterReceiver(mRecevier);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	class InnerRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts with no reason, reasons other than the two checked below, and events
				// that arrive before a listener is set are all ignored.
				if (null != reason && null != mListener) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						mListener.onHomePressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						mListener.onRecentPressed();
					}
				}
			}
		}
	}

	public interface OnHomeKeyPressedListener {
		public void onHomePressed();

		public void onRecentPressed();
	}
}
