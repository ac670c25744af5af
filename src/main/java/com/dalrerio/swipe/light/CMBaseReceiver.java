/*
 * Splits each broadcast between two subclass hooks. onReceiveInter runs synchronously on the
 * receiving thread, and then onReceiveInterAsync is posted to the shared background handler with
 * the same context and intent. The second hook can therefore run after onReceive has returned, and
 * its order against later broadcasts depends on that handler's queue.
 */
package com.dalrerio.swipe.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cm.base.util.concurrent.BackgroundThread;

public abstract class CMBaseReceiver extends BroadcastReceiver {

    public CMBaseReceiver() {
        super();
    }

    public abstract void onReceiveInter(Context context, Intent intent);

    public abstract void onReceiveInterAsync(Context context, Intent intent);

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        if (isValid()) {
            System.currentTimeMillis();

            onReceiveInter(context, intent);

            // Run onReceiveInterAsync on the background thread
            BackgroundThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onReceiveInterAsync(context, intent);
                }
            });
        } else {
            Log.e("CMBaseReceiver", "CMBaseReceiver invalid " + (intent != null ? intent.getAction() : null));
        }
    }

    /**
     * Returns true unconditionally, so every broadcast reaches both hooks.
     */
    public final boolean isValid() {
        return true;
    }
}
