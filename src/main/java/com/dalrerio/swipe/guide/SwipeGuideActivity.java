package com.dalrerio.swipe.guide;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.alterel.info.InfoManager;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.SwiperService;

public class SwipeGuideActivity extends FragmentActivity {
    private Context mContext;
    private View disappearingPage;
    private View mReplay;

    private void startSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(this, FloatSwipeSettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in_for_activity,
                R.anim.anim_fade_out_for_activity);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmswipe_activity_swipe_guide);
        mContext = this;
        disappearingPage = findViewById(com.dalrerio.swiper.R.id.change_page);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showAnimatGuideView();
            }
        });
    }

    private void showAnimatGuideView() {
        disappearingPage.setAlpha(0);
        ViewPropertyAnimator va = disappearingPage.animate();
        va.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showGalaxyGuideView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.alpha(1).setDuration(200).start();
    }

    private void showGalaxyGuideView() {
        mGuideView = new GalaxySwipeGuideView(this);
        mGuideView.setGuideAnimFinished(false);
        mGuideView.setStatusTitleHeight(getStatusTitleHeight());

        mReplay = mGuideView.findViewById(com.dalrerio.browser.R.id.cmswipe_swipe_guide_replay_button);
        mReplay.setClickable(false);
        mReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplay.setClickable(false);
                showGalaxyGuideView();

            }
        });

        final RelativeLayout mRootView = (RelativeLayout) findViewById(com.dalrerio.swiper.R.id.root_view);
        mRootView.addView(mGuideView);
        mGuideView.setSwipeGuideObserver(mObserver);
        mGuideView.startStep1();
        ServiceConfigManager.getInstanse(SwipeApplication.getAppContext()).setSwipeGuideShowed(true);
    }

    private int getStatusTitleHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    private GalaxySwipeGuideView.ISwipeGuideObserver mObserver = new GalaxySwipeGuideView.ISwipeGuideObserver() {
        @Override
        public void onSwipeGuideStartClick() {
            if (Build.VERSION.SDK_INT >= 23 &&!Settings.canDrawOverlays(SwipeGuideActivity.this)) {
                SwipePermissionRequesterUtils.openPermission(SwipeGuideActivity.this,
                        5,
                        new CmPermissionManager.IPermissionRequestCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                setSwipeEnable(success);
                                toHomeAndShowGuideAnim();
                            }
                        });
            } else {
                setSwipeEnable(true);
                toHomeAndShowGuideAnim();
            }
        }

        @Override
        public void onSwipeGuideEnterMainClick() {
            toHomeAndShowGuideAnim();
        }
    };

    private void toHomeAndShowGuideAnim() {
        if (SwipeConfigManager.getInstanse(SwipeApplication.getAppContext()).isFloatSwipeWindowEnable()) {
            SwiperService.startDefault(SwipeApplication.getAppContext(), 10, "com.alterel.ACTION_SHOW_ANIM_CURL");//display swipe guide animation in home
        }
        startSettingActivity();
    }

    private GalaxySwipeGuideView mGuideView;

    private void setSwipeEnable(boolean isEnable) {
        SwipeConfigManager.getInstanse(SwipeApplication.getAppContext()).setFloatSwipeWindowEnable(isEnable, 0);
        if (isEnable) {
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_srv(1);
        }
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_enable(isEnable ? 1 : 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGuideView != null) {
            mGuideView.onDestroy();
            mGuideView = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mGuideView != null) {
            if (!mGuideView.isGuideAnimFinished()) {
                mGuideView.skip();
            } else {
                toHomeAndShowGuideAnim();
            }
        } else {
            toHomeAndShowGuideAnim();
        }
    }
}
