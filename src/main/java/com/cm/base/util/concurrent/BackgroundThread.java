package com.cm.base.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * One shared background looper thread for short jobs that must stay off the UI thread. It is
 * started on first use and runs for the life of the process; jobs run one at a time, in order.
 */
public final class BackgroundThread extends HandlerThread {

    private static BackgroundThread sInstance;
    private static Handler sHandler;

    private BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static Handler getHandler() {
        // Creation and start happen under the lock, so callers racing on first use share one
        // thread and one handler.
        synchronized (BackgroundThread.class) {
            if (sInstance == null) {
                sInstance = new BackgroundThread();
                sInstance.start();
                // getLooper blocks until the started thread has prepared its looper.
                sHandler = new Handler(sInstance.getLooper());
            }
            return sHandler;
        }
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
