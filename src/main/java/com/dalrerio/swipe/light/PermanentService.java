/*
 * Long-running service that registers a screen on/off dispatcher, restarts itself from onDestroy
 * and handles flashlight toggle commands. onStartCommand acts only on intents whose
 * "OnAppUsageChangeExc_type" extra equals 424. Before toggling, it may put the service in the
 * foreground with a blank notification when the light is off, or drop foreground otherwise. Every
 * path returns START_STICKY.
 */
package com.dalrerio.swipe.light;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class PermanentService extends Service {

    public static final String TAG = "PermanentService";

    /**
     * Set after startForeground in setForegroundService and cleared by removeForegroundService.
     * setForegroundService can also copy the config switch state into it without calling
     * startForeground.
     */
    private boolean mForegroundService = false;
    private ORDispatcherService mOrDispatcherService;

    /**
     * No-op unless the foreground flag is set; stopForeground(true) also removes the notification.
     */
    public void removeForegroundService() {
        if (!mForegroundService)
            return;
        mForegroundService = false;
        stopForeground(true);
    }

    private IAppListener mListener = null;
    /**
     * Records mForegroundService just before the light-on foreground switch. That branch requires
     * mForegroundService to be false, so the value stored is always false.
     */
    private boolean mForeGroundServiceBeforeOpenLight = false;

    @Override
    public void onCreate() {
        Log.d("############", "PermanentService onCreate");
        registerOutReceiverDispatcher();
    }

    @Override
    public void onDestroy() {
        unRegisterOutReceiverDispatcher();
        if (mListener != null) {
            mListener.stop();
        }


        Log.d("############", "PermanentService onDestroy");
        // Starts a new instance of itself after cleanup, so the service comes back after being
        // destroyed.
        Intent intent = new Intent();
        intent.setClass(this, PermanentService.class);
        startService(intent);
        super.onDestroy();
    }

    private void registerOutReceiverDispatcher() {
        mOrDispatcherService = new ORDispatcherService();
        IntentFilter filter = new IntentFilter();
        // Only the screen on and off actions are registered for the dispatcher.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mOrDispatcherService, filter);
    }

    private void unRegisterOutReceiverDispatcher() {
        if (null != mOrDispatcherService) {
            try {
                // Exceptions here, such as for a receiver that is no longer registered, are
                // ignored.
                unregisterReceiver(mOrDispatcherService);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        try {
            // A missing key, or any exception while checking for it, ends the command early.
            if (!intent.hasExtra("OnAppUsageChangeExc_type")) {
                return START_STICKY;
            }
        } catch (Exception e) {
            return START_STICKY;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return START_STICKY;
        }
        int exceptionType = extras.getInt("OnAppUsageChangeExc_type", 0);

        // 424: request to toggle the flashlight
        if (exceptionType == 424) {

            // Example: with the light off and the service not in the foreground, it goes to the
            // foreground. With the light on or the service already in the foreground, foreground
            // is removed, because the saved flag is false.
            if (!LedLightManager.getInstance(this).isOn() && !mForegroundService) {
                mForeGroundServiceBeforeOpenLight = mForegroundService;
                setForegroundService(useEmptyNotificationForForeground());
            } else if (!mForeGroundServiceBeforeOpenLight) {
                removeForegroundService();
            }
            // Defaults to 3 when the extra is absent.
            int from = extras.getInt("from", 3);

            PermanentNotificationReceiver.handleLedLightManager(getApplicationContext(), from);
        }

        return START_STICKY;
    }

    /**
     * Starts foreground with a blank Notification under id 12289 when isOpen is true or the
     * blank-notification rule holds. Otherwise it only copies the config switch state into
     * mForegroundService.
     */
    public void setForegroundService(boolean isOpen) {

        if (isOpen || useEmptyNotificationForForeground()) {
            Notification noti = new Notification();
            startForeground(12289, noti);
            mForegroundService = true;
        } else {
            mForegroundService = PermanentNotificationConfigManager.getInstance().getStatus();
        }
    }

    /**
     * True for devices on the filter list, or when the switch is off on API 17 (JELLY_BEAN_MR1) or
     * lower.
     */
    private boolean useEmptyNotificationForForeground() {
        if ((PermanentNotificationConfigManager.getInstance().getStatus() == false && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
                || PermanentNotificationManager.getInstance().isForegroundServiceStatusBarNotiFilterDevice()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same mBinderContainer, created when the service object is
        // constructed.
        return mBinderContainer;
    }

    private final BinderContainer mBinderContainer = new BinderContainer();

    /**
     * Inner receiver whose onReceive does nothing.
     */
    public final class PackageBeKilledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
