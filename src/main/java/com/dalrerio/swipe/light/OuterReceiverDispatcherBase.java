/*
 * Fans broadcast intents out to plain objects registered per action, calling each one's public
 * onReceive(Context, Intent) by reflection. Subclasses fill mReceivers in register. The base
 * constructor calls register after this class's fields are set but before any subclass field
 * initializers run. onReceiveInter drops intents without an action. Each matching receiver then
 * gets its own task posted to mHandler, and its run time is logged.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

public abstract class OuterReceiverDispatcherBase extends CMBaseReceiver {

    /**
     * Maps an action string to the objects that want it. Being a set, it holds each object once
     * per action, and iteration order is not fixed.
     */
    protected HashMap<String, HashSet<Object>> mReceivers = new HashMap<String, HashSet<Object>>();
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * dispatcher, and onReceive calls run there.
     */
    private Handler mHandler = new Handler();

    protected OuterReceiverDispatcherBase() {
        register();
    }

    /**
     * Final and empty, so subclasses get no hook here.
     */
    @Override
    public final void onReceiveInterAsync(Context context, Intent intent) {

    }

    @Override
    public final void onReceiveInter(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String name = intent.getAction();
        Log.i("OuterReceiverDispatcher", name);
        if (TextUtils.isEmpty(name))
            return;
        dispatchOnReceive(context, intent);
    }

    /**
     * Looks up the action itself and checks it again. A missing or empty receiver set ends the
     * dispatch without posting anything.
     */
    private void dispatchOnReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        HashSet<Object> receivers = mReceivers.get(action);
        if (null == receivers || receivers.size() <= 0)
            return;
        // Null entries are skipped. The loop values are copied into finals for the anonymous
        // Runnable.
        for (final Object obj : receivers) {
            if (null != obj) {
                final String name = obj.getClass().getName();
                final String act = action;
                final Context c = context;
                final Intent it = intent;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final long t = System.currentTimeMillis();
                        invokeOnReceive(obj, c, it);
                        Log.v("OuterReceiverDispatcher", name + " " + act + " " + (System.currentTimeMillis() - t) + "ms");
                    }
                });
            }
        }

    }

    /**
     * getMethod finds only public methods, inherited ones included. A receiver without
     * onReceive(Context, Intent) is logged and skipped. So is any exception thrown inside
     * onReceive, which arrives wrapped.
     */
    private void invokeOnReceive(Object obj, Context context, Intent intent) {
        Class<?> clz = null;
        try {
            clz = obj.getClass();
            Method m = clz.getMethod("onReceive", new Class<?>[]{Context.class, Intent.class});
            m.setAccessible(true);
            m.invoke(obj, new Object[]{context, intent});
        } catch (Exception e) {
            Log.e("OuterReceiverDispatcher", clz + " : " + e.toString());
        }
    }

    protected abstract void register();
}
