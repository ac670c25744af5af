/*
 * Polls a callback on a dedicated background thread until it reports the task done or a time limit
 * passes. start creates the thread, records the start time, calls onWorkStart and queues the first
 * check one interval later. Each check either finishes, with isTimeOut false for done or true for
 * expired, and quits the thread, or re-queues itself.
 */
package com.drarivik.notificationlib.notificationhelper;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 定时执行某项任务的监控类
 * 
 */
public class TimerWorkMonitor {

    /**
     * 任务监控回调接口
     * 
     */
    public interface ITimerCallback {

        public void onWorkStart();

        /**
         * 每个时间间隔执行一次的回调，监控任务完成状态
         * 
         * @return true 代表任务完成
         */
        public boolean onWorkSchedule();

        /**
         * 任务完成回调
         * 
         * @param isTimeOut true:定时器走完了整个剩余时间
         *            false:监测到了任务已经完成
         */
        public void onWorkFinish(boolean isTimeOut);

    }

    /*目标任务的起始时刻*/
    private long mStartTick = 0;

    private ITimerCallback mCallback;
    /*定时器走完的总时长*/
    private int mTimeOut;
    /*定时器每一步的时长*/
    private int mInternalTick;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public TimerWorkMonitor(ITimerCallback callback, int nTimeOutMillisecond,
            int nInternalTickMillisecond) {
        mCallback = callback;
        /*是指可以继续等待的时长，不是绝对时间*/
        mTimeOut = nTimeOutMillisecond;
        mInternalTick = nInternalTickMillisecond;
    }

    /**
     * 启动定时器，按间隔检测任务是否完成。
     */
    public void start() {
        // The lock and the null check let only the first start run. The thread field is never
        // cleared, so a second start does nothing, even after the monitor has finished.
        synchronized (this) {
            if (null == mHandlerThread) {
                mHandlerThread = new HandlerThread("work_monitor");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper());
                mStartTick = System.currentTimeMillis();
                mCallback.onWorkStart();
                mHandler.postDelayed(mCheck, mInternalTick);
            }
        }
    }

    private Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // Dropping any queued copy of this check keeps at most one pending on the handler.
            mHandler.removeCallbacks(this);
            // All callbacks here run on the work_monitor thread, not the main thread.
            if (mCallback.onWorkSchedule()) {
                mCallback.onWorkFinish(false);
                mHandlerThread.quit();
            } else {
                /*超过起始时刻加超时时长即判定为超时*/
                if (mStartTick + mTimeOut < System.currentTimeMillis()) {
                    // With a 60000 ms timeout and a 1000 ms interval, the checks run about once a
                    // second, roughly 60 polls, before timing out.
                    mCallback.onWorkFinish(true);
                    mHandlerThread.quit();
                } else {
                    // Not finished yet: check again. The handler thread is quit only after a
                    // finish callback.
                    mHandler.postDelayed(mCheck, mInternalTick);
                }
            }
        }
    };
}
