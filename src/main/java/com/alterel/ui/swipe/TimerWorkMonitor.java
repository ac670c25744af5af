package com.alterel.ui.swipe;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * This monitor only handle mTimeOut when onWorkFinish called, there will be some
 * difference between real work finish time and timeout is determined.
 * 
 */
public class TimerWorkMonitor {

	private HandlerThread mHandlerThread;
	private long mStartTick = 0;
	private Handler mHandler;
	private ITimerCallback mCallback;
	/**
	 * Runs on the monitor thread every mInternalTick ms until the callback reports done or
	 * mTimeOut ms have passed since start; e.g. timeout 3000 and tick 500 gives about six polls
	 * before onWorkFinish(true).
	 */
	private Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			// Drops any duplicate pending post of this check so at most one is queued.
			mHandler.removeCallbacks(this);
			if (mCallback.onWorkSchedule()) {
				mCallback.onWorkFinish(false);
			} else {
				// The timeout is only noticed at a poll, so the reported finish can lag the real
				// deadline by up to one tick.
				if (mStartTick + mTimeOut < System.currentTimeMillis()) {
					mCallback.onWorkFinish(true);
				} else {
					mHandler.postDelayed(mCheck, mInternalTick);
				}
			}

		}
	};

	private int mTimeOut;
	private int mInternalTick;

	public interface ITimerCallback {
		/**
		 * when you call start, this callback will be called to signal start.
		 */
		public void onWorkStart();

		/**
		 * default implementation will called this period. if you should signal
		 * work finished before the timeout reached, return true.
		 * 
		 * @return true if work finish before timeout, false otherwise.
		 */
		public boolean onWorkSchedule();

		/**
		 * when monitor or you stop work, this will be called.
		 * 
		 * @param timeout
		 *            true if timeout, call this can cause some inaccurcy.
		 */
		public void onWorkFinish(boolean timeout);
	}

	public TimerWorkMonitor(ITimerCallback callback, int timeout, int internal) {
		mCallback = callback;
		mTimeOut = timeout;
		mInternalTick = internal;
	}

	/**
	 * Safe to call repeatedly; after it a new start() creates a fresh thread.
	 */
	public void onDestroy() {
		synchronized (this) {
			if (mHandlerThread != null) {
				mHandler.removeCallbacks(mCheck);
				mHandlerThread.quit();
				mHandlerThread = null;
			}
		}
	}

	public boolean isWorking() {
		synchronized (this) {
			return mHandlerThread != null;
		}
	}

	/**
	 * Does nothing while already running, so onWorkStart fires once per run; onWorkStart runs on
	 * the calling thread, the polls on the worker thread.
	 */
	public void start() {
		synchronized (this) {
			if (mHandlerThread == null) {
				mHandlerThread = new HandlerThread("work_monitor");
				mHandlerThread.start();
				mHandler = new Handler(mHandlerThread.getLooper());
				mStartTick = System.currentTimeMillis();
				mCallback.onWorkStart();
				mHandler.postDelayed(mCheck, mInternalTick);
			}
		}
	}
}
