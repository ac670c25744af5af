/*
 * Drives the shared polling loop behind every permission requester. Subclasses store their context
 * in mWeakContext and then call init, which starts a timer that calls checkPermissionSuccess once
 * a second for up to three minutes. When the check passes or time runs out, MyTimerCallback
 * unregisters any receiver, tells mCallback the outcome and releases the timer. Subclasses fill
 * mParas and mCallback in request, after the timer has already started.
 */
package com.alterel.permission.requester;

import android.content.Context;

import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.PermissionParas;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.garrozo.MoEnvContextUtil;

import java.lang.ref.WeakReference;

public abstract class BasePermissionRequester {
    protected PermissionParas mParas;
    protected CmPermissionManager.IPermissionRequestCallback mCallback;
    protected WeakReference<Context> mWeakContext;
    /**
     * Static, so all requesters share one monitor: creating a new requester while an earlier one
     * is still polling destroys the earlier timer first.
     */
    protected static TimerWorkMonitor mTimerWork;
    public abstract boolean checkPermissionSuccess();
    /**
     * Hook that runs before the result is reported; the base version does nothing.
     */
    protected void unRegisterReceiver(){};

    protected synchronized void init() {
        TimerWorkMonitor.ITimerCallback tmCallback = new MyTimerCallback();
        if (mTimerWork != null && mTimerWork.isWorking()) {
            mTimerWork.onDestroy();
            mTimerWork = null;
        }

        // poll the permission state every second, give up after three minutes
        mTimerWork = new TimerWorkMonitor(tmCallback,
                180000,
                1000);
        mTimerWork.start();
    }

    class MyTimerCallback implements TimerWorkMonitor.ITimerCallback
    {
        @Override
        public void onWorkFinish(final boolean isTimeOut) {
            unRegisterReceiver();
            // No result is sent once the context has been collected. onFinish gets true when the
            // check passed and false on timeout, and it is posted through the shared handler
            // rather than called on the timer's own thread.
            if (mCallback != null && mWeakContext.get() != null)
            {
                    MoEnvContextUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFinish(!isTimeOut);
                        }
                    });
            }
            if (mTimerWork != null) {
                mTimerWork.onDestroy();
                mTimerWork = null;
            }
        }

        @Override
        public void onWorkStart() {
        }

        @Override
        public boolean onWorkSchedule() {
            // A collected context is reported as done, so polling ends instead of running on for a
            // screen that no longer exists.
            if (mWeakContext.get() == null) {
                return true;
            }
            return checkPermissionSuccess();
        }
    }



}
