/*
 * Opens the system notification listener settings, then lays the mask guide over them and starts a
 * 60 s monitor polling each second for the service to be enabled. This only happens when launched
 * with request_code 0. When the user comes back after this activity has been stopped, it closes
 * itself. It shows a toast if the service is now on.
 */
package com.drarivik.notificationlib.notificationhelper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.drarivik.notificationlib.R;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.drarivik.notificationlib.notificationhelper.NotifySettingCallback;
import com.drarivik.notificationlib.notificationhelper.TimerWorkMonitor;

/**
 *
 * 用于启动系统通知设置
 */
public class NotifyGuideTransitActivity extends Activity {
    private boolean isCallBack = false;

    int code = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without this extra, code stays -1 and onCreate does nothing beyond the base setup.
        if (intent.hasExtra("request_code")) {
            code = intent.getIntExtra("request_code", -1);
        }

        if (code == 0){
            ComponentUtils.startActivity(this , NotificationServiceUtil.getNotificationServiceSettingIntent());
            SocialMaskGuideActivity.startMaskGuideActivity(this , false);

            NotifySettingCallback callback = new NotifySettingCallback(this);
            new TimerWorkMonitor(callback, 60000, 1000).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate sees false here, so the activity only finishes on a
        // resume that follows an onStop.
        if (isCallBack) {
            finish();
            if(NotificationServiceUtil.IsNotificationServiceEnable(this)){
                Toast.makeText(this, R.string.guide_message_notify_enable_toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs once the settings screen covers this activity, which arms the finish on
        // return.
        isCallBack = true;
    }
}
