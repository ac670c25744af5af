/*
 * Full-screen overlay hosting AccessibilityHelperView, whose looping demonstration starts 300 ms
 * after the pop is shown. The description comes from the "bundle_title" param, or for sources 3
 * and 4 from a built-in string. The "got it" button and the back key run finishWithAnimation: it
 * shrinks and rotates animView while fading the background and button, then finishes. Except for
 * sources 3 and 4, it then launches the operation tips pop with the same source.
 * Close-system-dialogs broadcasts finish the pop at once, without animation.
 */
package com.alterel.permission.acc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * 功能：三星全屏动画提示页
 */
public class KSamsungTipsPop extends BasePop {
    public byte mSource = 0;
    private TextView mGotView;
    private AccessibilityHelperView mHelperView;
    private View mAnimView;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Guards finishWithAnimation, so repeated taps or back presses start the exit only once;
     * onCreate sets it to false.
     */
    private boolean mStartFinish;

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
        setContentView(R.layout.layout_accessibilty_helper);
        setEnterAnimation(false);

        // Start with a fully opaque background, which the exit animation fades to 0.
        mView.getBackground().setAlpha(255);//初始不透明度为100%

        mAnimView = findViewById(R.id.animView);
        mHelperView = (AccessibilityHelperView)findViewById(R.id.helper);

        mGotView = (TextView)findViewById(R.id.got_it);
        mGotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        TextView textView = (TextView)findViewById(R.id.description);
        // Starts empty, so with no title and a source other than 3 or 4 the text is set to an
        // empty string.
        String desc = "";
        if (getParams() != null) {
            mSource = getParams().getByte("bundle_source", (byte) 0);
            desc = getParams().getString("bundle_title",null);
        }

        // A non-empty title always wins; only without one does the source choose a built-in text,
        // and only that text is centered.
        if (TextUtils.isEmpty(desc)) {
            switch (mSource) {
                case 3:
                case 4:{
                    desc = getContext().getString(R.string.swipe_guide_float_tip_usage_stat);
                    textView.setGravity(Gravity.CENTER);
                    break;
                }
                default:
                    break;
            }
        }
        textView.setText(desc);

        registerHomeKeyReceiver(getContext());
        mStartFinish = false;
    }

    @Override
    protected void finishWithAnimation() {
        if(!mStartFinish){
            mStartFinish = true;
            // Shift right by half the width while shrinking, using integer division; a width of
            // 720 gives a translationX of 360.
            int offset = mAnimView.getWidth();
            mAnimView.animate().scaleX(0f)
                    .scaleY(0f)
                    .translationX(offset / 2)
                    .rotation(-15f)
                    .setDuration(500)
                    .setInterpolator(new AnticipateInterpolator(1f))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finish();

                            Bundle bundle = new Bundle();
                            bundle.putByte("bundle_source", mSource);

                            //以下两种来源不再显示操作提示窗口
                            if (mSource == 4) {
                                return;
                            }else if(mSource == 3){
                                return;
                            }

                            //显示操作提示窗口
                            PopWindowLauncher.getInstance().startPopWindow(KOperationTipsPop.class, true, bundle);

                        }
                    }).start();

            // Runs alongside the view animation for the same 500 ms: the background alpha goes
            // from 255 to round(255 × fraction), and the button alpha goes from 0.7 to 0.
            ValueAnimator  colorAnimator = ValueAnimator.ofFloat(1, 0);
            colorAnimator.setDuration(500);
            colorAnimator.setInterpolator(new AccelerateInterpolator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation
                            .getAnimatedValue();

                    // Skips the background update when the view or its background is null.
                    if (mView != null && mView.getBackground() != null){
                        mView.getBackground().setAlpha(Math.round(255 * fraction));
                    }

                    mGotView.setAlpha(fraction * 0.7f);
                }
            });
            colorAnimator.start();
        }
    }

    private void registerHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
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
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        changeParamType(layoutParams);
        layoutParams.packageName = getContext().getPackageName();
        return layoutParams;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void changeParamType(final WindowManager.LayoutParams layoutParams) {
        // Window type by SDK: above 19 and below 24 uses TYPE_TOAST; 26 and up uses
        // TYPE_APPLICATION_OVERLAY; 19 and below, 24 and 25 use TYPE_SYSTEM_ALERT. For example,
        // API 21 gets TOAST and API 25 gets SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    @Override
    protected void onShow() {
        // Delays the start by 300 ms; post skips it when the view is not yet set.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 300);

    }

    private void startAnimation() {
        if (mHelperView != null) {
            // true resets the helper's pass count to 1.
            mHelperView.startAnim(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Starts the exit animation, which calls finish() when it ends; the base result true
        // consumes the back key.
        finishWithAnimation();
        return super.onBackPressed();
    }

    private class HomeWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Each listed reason finishes at once, without the exit animation or the follow-up
                // pop.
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
