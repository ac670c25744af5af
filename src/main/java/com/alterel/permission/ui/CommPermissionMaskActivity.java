/*
 * Shows a full-screen guide layout chosen by a permission type byte and closes on the first touch.
 * startSelf launches it after a 600 ms delay and passes the type in the "permission_type" extra.
 * onCreate stores that extra in mType before initView picks the layout.
 */
package com.alterel.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;

public class CommPermissionMaskActivity extends Activity {

    private byte mType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra yields 0, which matches no case in initView, so no layout is set.
        mType = getIntent().getByteExtra("permission_type", (byte) 0);
        initView();
    }

    public static void startSelf(final Context context, final byte type) {
        // new Handler() binds to the calling thread's Looper, so startSelf must be called from a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CommPermissionMaskActivity.class);
                intent.putExtra("permission_type", type);
                // A launch from a non-Activity context gets an extra flag; an Activity context
                // starts it without that flag.
                if (!(context instanceof Activity)) {
                    intent.setFlags(268435456);
                }
                ComponentUtils.startActivity(context, intent);
            }
        }, 600L);
    }

    private void initView() {
        int layout = 0;
        switch (mType) {
            case 7: {
                layout = R.layout.permission_mask_float_window;
                break;
            }
            case 8: {
                layout = R.layout.permission_mask_system_settings;
                break;
            }
            case 9: {
                // Type 9 uses a separate notification layout from API 23 (M) onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout = R.layout.permission_mask_notification_v23;
                } else {
                    layout = R.layout.permission_mask_notification;
                }
                break;
            }
            case 10: {
                layout = R.layout.permission_mask_power_list;
            }
            break;
        }
        // Zero means mType matched none of 7 to 10; the activity then has no content view, yet it
        // still finishes on touch.
        if (layout != 0) {
            setContentView(layout);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch ends the mask; finish runs first, and the default handler's result is returned
        // unchanged.
        finish();
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
