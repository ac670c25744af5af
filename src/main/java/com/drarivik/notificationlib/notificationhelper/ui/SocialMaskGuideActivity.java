/*
 * Shows a guide overlay while the user sets notification access. The activity is launched after a
 * short delay, and on API 18+ it reveals one of two guide layers chosen by an extra. It closes on
 * any touch, or on resume or a new intent once the notification listener service is enabled.
 */
package com.drarivik.notificationlib.notificationhelper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.drarivik.notificationlib.R;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

/**
 *
 * 针对安卓4.3以及以上版本,在设置通知权限时的一个蒙层指引
 */
public class SocialMaskGuideActivity extends Activity {

    public static void startMaskGuideActivity(final Context c , final boolean isShowMoreInfo) {
        if (c == null) return;
        // new Handler() binds to the caller's looper, so this must be called from a thread that
        // has one. The activity starts 600 ms later, after the settings screen launched just
        // before it by NotifyGuideTransitActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(c,SocialMaskGuideActivity.class);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if(!(c instanceof Activity)){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("is_show_moreinfo" ,isShowMoreInfo);
                c.startActivity(intent);
            }
        }, 600);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_enable_guide);
        initView();
    }

    private void initView() {
        boolean isShowMoreInfo = getIntent().getBooleanExtra("is_show_moreinfo", false);
        // pre_guid is always hidden. Below API 18, neither guide layer is made visible here.
        findViewById(R.id.pre_guid).setVisibility(View.GONE);
        int apilevel = Build.VERSION.SDK_INT;
        if (apilevel >= 18){
            if (isShowMoreInfo) {
                findViewById(R.id.system_guide_layer_notify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.system_guide_layer).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including a press, closes the guide at once.
        this.finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch delivered to this instance closes the guide if access is already granted.
        if (NotificationServiceUtil.IsNotificationServiceEnable(this)){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from settings with the service enabled dismisses the guide automatically.
        if(NotificationServiceUtil.IsNotificationServiceEnable(this)){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
