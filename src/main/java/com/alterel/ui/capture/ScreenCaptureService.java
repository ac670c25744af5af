package com.alterel.ui.capture;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.dalrerio.swiper.R;

/**
 * The foreground service of type mediaProjection that API 29+ requires while
 * ScreenCaptureImageActivity holds a MediaProjection. It goes foreground on create and lives while
 * the activity binds it.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ScreenCaptureService extends Service {

    private static final int NOTIFICATION_ID = 53;
    private static final String CHANNEL_ID = "screen_capture";

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating an existing channel again leaves it unchanged, so each start may call this; low
        // importance means no sound.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.tools_capture),
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(getString(R.string.tools_capture))
                .build();
        // The three-argument form with the mediaProjection type is what allows the activity to
        // take the projection on API 29+.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder carries nothing; the binding only tells the activity that the service is up
        // and in the foreground.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // true removes the notification along with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }
}
