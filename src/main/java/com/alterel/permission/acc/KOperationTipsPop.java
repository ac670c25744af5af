/*
 * Small pop anchored to the middle of the right edge. onCreate reads the source byte from the
 * params, sets the content and registers a receiver for close-system-dialogs broadcasts. Tapping
 * the content finishes this pop and launches the full-screen helper pop with the same source.
 * Home, recent apps, lock or assist close reasons, the back key and onDestroy all finish it;
 * onDestroy also unregisters the receiver.
 */
package com.alterel.permission.acc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalrerio.swiper.R;

public class KOperationTipsPop extends BasePop{
    /**
     * Stays 0 when no params are given; it is passed on under the "bundle_source" key.
     */
    private byte mSource = 0;
    private KOperationTipsPop.HomeWatcherReceiver mHomeKeyReceiver = null;

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onDestroy() {
        unregisterHomeKeyReceiver(getContext());
        finish();
    }

    @Override
    protected void onCreate() {
        if (getParams() != null) {
            mSource = getParams().getByte("bundle_source", (byte) 0);
        }

        setContentView(R.layout.layout_operation_tip);
        ViewGroup content = (ViewGroup) findViewById(R.id.btn_operation_tip);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pop finishes before the next one is launched with the same source.
                finish();

                Bundle bundle = new Bundle();
                bundle.putByte("bundle_source", mSource);
                PopWindowLauncher.getInstance().startPopWindow(KSamsungTipsPop.class, true, bundle);
            }
        });

        registerHomeKeyReceiver(getContext());
    }

    @Override
    public boolean onBackPressed() {
        // Finishes, then returns the base result (true), so the back key is consumed.
        finish();
        return super.onBackPressed();

    }

    private void registerHomeKeyReceiver(Context context) {
        // The null check keeps registration to one receiver per instance.
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new KOperationTipsPop.HomeWatcherReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
        }
    }

    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected WindowManager.LayoutParams getDefaultLayoutParams() {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Not focusable, and touches outside the window pass to the windows behind it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.packageName = getContext().getPackageName();

        return layoutParams;
    }

    private class HomeWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // The constant is compared first, so a missing reason matches no branch and the
                // pop stays open.
                if ("homekey".equals(reason)) {
                    finish();
                } else if ("recentapps".equals(reason)) {
                    finish();
                } else if("lock".equals(reason)){
                    finish();
                }else if("assist".equals(reason)){
                    finish();
                }
            }
        }
    }
}
