/*
 * Splash screen that fades in a view and then hands off to the guide screen if the guide has not
 * been shown, or to the settings screen otherwise, finishing itself either way. One Runnable on
 * mHandler carries the hand-off; each place that posts it first removes any pending copy, so at
 * most one is queued, and back or home presses cancel it. A HomeKeyWatcher started in onCreate and
 * stopped in onDestroy reports the home press.
 */
package com.dalrerio.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.guide.SwipeGuideActivity;
import com.dalrerio.swiper.HomeKeyWatcher;

public class SwipeMainActivity extends Activity implements HomeKeyWatcher.OnHomeKeyPressedListener {

    private HomeKeyWatcher mHomeKeyWatcher;
    private Handler mHandler = new Handler();
    private View view;
    /**
     * The guide flag is read when the Runnable runs, not when it is posted, so a change during the
     * delay is seen.
     */
    private Runnable mChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!(ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).getSwipeGuideShowed())) {
                startSwipGuideActivity();
            } else {
                startSettingActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_main);
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(this);
        mHomeKeyWatcher.startWatch();

        view = findViewById(com.dalrerio.browser.R.id.splash);
        // The view starts fully transparent and fades to opaque over 1000 ms, while the switch is
        // posted for 900 ms, so the next screen starts just before the fade ends.
        view.setAlpha(0);
        mHandler.removeCallbacks(mChangeRunnable);
        mHandler.postDelayed(mChangeRunnable, 900);
        ViewPropertyAnimator animator = view.animate();
        animator.alpha(1).setDuration(1000).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHandler.removeCallbacks(mChangeRunnable);
        // A relaunch while this activity exists replaces any pending switch with a shorter 400 ms
        // one.
        mHandler.postDelayed(mChangeRunnable, 400);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the Runnable after the back press stops a queued switch from opening the next
        // screen once the user has left.
        mHandler.removeCallbacks(mChangeRunnable);
    }

    private void startSwipGuideActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SwipeGuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in_for_activity, R.anim.anim_fade_out_for_activity);
        // Finishing keeps the splash out of the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void startSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(this, FloatSwipeSettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in_for_activity, R.anim.anim_fade_out_for_activity);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onHomePressed() {
        // Pressing home cancels the pending switch, so no screen opens while the app is in the
        // background.
        mHandler.removeCallbacks(mChangeRunnable);
    }

    @Override
    public void onRecentPressed() {

    }

    /**
     * Lets callers open the splash from any Context without building the Intent themselves.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SwipeMainActivity.class);
        context.startActivity(intent);
    }

}
