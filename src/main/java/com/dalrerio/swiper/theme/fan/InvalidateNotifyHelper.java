package com.dalrerio.swiper.theme.fan;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Rate limiter for redraw requests. add(false) asks for a redraw: it runs at once when the last
 * one is at least the interval old, otherwise one trailing redraw is posted for the end of the
 * interval and further requests until then are merged into it. add(true) redraws at once and
 * drops any pending one. onNeedNotify runs on the main thread.
 */
public abstract class InvalidateNotifyHelper {

    /** About one frame at 60 Hz. */
    private static final int DEFAULT_INTERVAL_MS = 16;

    private final long mIntervalMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * At 0, the first unforced request runs at once in practice, because uptime is already past
     * the interval.
     */
    private long mLastNotifyTime = 0;
    /**
     * There is no lock. add and the posted runnable share this flag, and the runnable runs on the
     * main thread.
     */
    private boolean mPending = false;

    private final Runnable mPendingNotify = new Runnable() {
        @Override
        public void run() {
            mPending = false;
            notifyNow();
        }
    };

    public InvalidateNotifyHelper() {
        this(DEFAULT_INTERVAL_MS);
    }

    /**
     * @param intervalMs the shortest time in ms between two calls of onNeedNotify for requests
     *                   that are not forced
     */
    public InvalidateNotifyHelper(int intervalMs) {
        mIntervalMs = intervalMs;
    }

    /**
     * @param force true to redraw now (last frame of an animation, a direct change); false to let
     *              the request be merged with others inside the interval
     */
    public void add(boolean force) {
        if (force) {
            // The posted redraw is cancelled so that a forced redraw is not followed by a second
            // one within the interval.
            if (mPending) {
                mHandler.removeCallbacks(mPendingNotify);
                mPending = false;
            }
            notifyNow();
            return;
        }
        // A trailing redraw is already posted, and it will cover this request.
        if (mPending) {
            return;
        }
        // This is the time left in the interval. For example, last redraw at 1000, interval 16,
        // now 1010 gives 6, so the redraw is posted 6 ms later.
        long wait = mLastNotifyTime + mIntervalMs - SystemClock.uptimeMillis();
        if (wait <= 0) {
            notifyNow();
        } else {
            mPending = true;
            mHandler.postDelayed(mPendingNotify, wait);
        }
    }

    private void notifyNow() {
        // The time is stamped before the callback, so a request made inside onNeedNotify is
        // measured from this redraw and is delayed.
        mLastNotifyTime = SystemClock.uptimeMillis();
        onNeedNotify();
    }

    /**
     * Called when a redraw is due; implementations invalidate their view.
     */
    protected abstract void onNeedNotify();
}
