/*
 * Shows the galaxy splash guide as a FrameLayout holding three step layouts, all hidden after
 * inflation. It creates its own SwipeGalaxySplashFan, and mFanRunnable hides that fan, resets the
 * finger image and reveals step 3 with a 300 ms fade-in. Step 3's two controls report to an
 * ISwipeGalaxySplashObserver. While isAnim is true the view intercepts every touch, so its
 * children get none.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

/***
 * 流星引导页。
 *
 */
public class SwipeGalaxySplashView extends FrameLayout {
    private View mViewStep1, mViewStep2, mViewStep3;
    private SwipeGalaxySplashFan mThemeFliper;
    private ViewGroup mRootView;
    private View fingerView;
    private View direction;
    /**
     * Receives the step 3 clicks; while it is null, those clicks are ignored.
     */
    private ISwipeGalaxySplashObserver mGalaxyGuideClickObserver;
    private Handler mHandler;
    private ObjectAnimator endAnim;
    /**
     * Read by onInterceptTouchEvent and cleared when the step 3 fade ends.
     */
    private boolean isAnim;

    /**
     * The finger reset runs first in any case; the switch to step 3 happens only when mThemeFliper
     * is set.
     */
    private Runnable mFanRunnable = new Runnable() {
        @Override
        public void run() {
            // 复位
            resetFingerView(fingerView);
            // 进入第三步
            if (mThemeFliper != null) {
                mThemeFliper.hideMe(true);
                mViewStep1.setVisibility(INVISIBLE);
                mViewStep2.setVisibility(INVISIBLE);
                mViewStep3.setVisibility(VISIBLE);
                startStep3AlphaAnim();
            }
        }
    };

    // 标志图
    private View tipLayout, upText, downLayout, downTextLogo, downTextAnim;

    /**
     * One callback each for the start-galaxy button and the enter-main text on step 3.
     */
    public interface ISwipeGalaxySplashObserver {
        void onSwipeGuideStartClick();

        void onSwipeGuideEnterMainClick();
    }

    public void setISwipeGalaxyGuideObserver(ISwipeGalaxySplashObserver observer) {
        mGalaxyGuideClickObserver = observer;
    }

    public SwipeGalaxySplashView(Context context) {
        super(context);
        // Screen size is read only in this constructor; the attribute constructors leave both
        // fields at 0.
        mScreenWidth = DimenUtils.getScreenWidth(context);
        mScreenHeight = DimenUtils.getScreenHeight(context);
        init();
    }

    private int mScreenWidth;
    private int mScreenHeight;

    public SwipeGalaxySplashView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SwipeGalaxySplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Inflating into this view must come first, because every findViewById below searches the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_swipe_galaxy_theme_guide, this);
        mViewStep1 = findViewById(R.id.swipe_guide_layout_1);
        mViewStep2 = findViewById(R.id.swipe_guide_layout_2);
        mViewStep3 = findViewById(R.id.swipe_guide_layout_3);
        mRootView = (ViewGroup) findViewById(R.id.root);

        mThemeFliper = new SwipeGalaxySplashFan(getContext());
        mThemeFliper.setIGuideAnimClose(new SwipeGalaxySplashFan.IGuideAnimClose() {
        });

        // All three steps start invisible; mFanRunnable is what reveals step 3.
        mViewStep1.setVisibility(INVISIBLE);
        mViewStep2.setVisibility(INVISIBLE);
        mViewStep3.setVisibility(INVISIBLE);

        setupGuideView1();
        setupGuideView2();
        setupGuideView3();
        mHandler = new Handler();
    }

    /**
     * 第一页
     */
    private void setupGuideView1() {
        upText = findViewById(R.id.img_logo);
        downLayout = findViewById(R.id.txt_anim_layout);
        downTextLogo = findViewById(R.id.txt_swipe_tips);
        downTextAnim = findViewById(R.id.txt_swipe_new_theme);
    }

    // 第二页
    private void setupGuideView2() {
        fingerView = findViewById(R.id.img_swipe_finger);
        tipLayout = findViewById(R.id.swipe_splash_tip_layout);
        direction = findViewById(R.id.swipe_angle_guide_direction);
        // The view with this id must be an ImageView, or this cast throws ClassCastException.
        ImageView directionImg = ((ImageView) direction);

        directionImg.setImageResource(R.drawable.swipe_straight);
    }

    // 第三页
    private void setupGuideView3() {
        findViewById(R.id.swipe_guide_btn_enable_galaxy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGalaxyGuideClickObserver != null) {
                    mGalaxyGuideClickObserver.onSwipeGuideStartClick();
                }
            }
        });

        findViewById(R.id.txt_swipe_enter_cm_direct).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mGalaxyGuideClickObserver != null) {
                    mGalaxyGuideClickObserver.onSwipeGuideEnterMainClick();
                }
            }
        });
    }

    /**
     * Zeroing both translations puts the finger image back at its layout position.
     */
    private void resetFingerView(View v) {
        v.setTranslationX(0);
        v.setTranslationY(0);
    }

    /**
     * 开启第三停透明度渐变
     */
    private void startStep3AlphaAnim() {
        // Fades step 3 from fully transparent to opaque over 300 ms, starting slowly and speeding
        // up.
        endAnim = ObjectAnimator.ofFloat(mViewStep3, "alpha", 0.0f, 1.0f);
        endAnim.setDuration(300);
        endAnim.setInterpolator(new AccelerateInterpolator());
        endAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once this is cleared, onInterceptTouchEvent passes touches through to the step 3
                // controls again.
                isAnim = false;
                endAnim.addListener(null);
            }
        });
        endAnim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this view's own onTouchEvent, so no
        // child, including the step 3 controls, receives touches.
        if (isAnim) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
