/*
 * Plays a scripted guide that demonstrates a fan-style side window. A tip text rises and fades, a
 * finger image and a direction arrow slide in, and the fan opens. The finger then taps a favorite
 * item, which is put into edit mode and removed, and a closing panel with enable and replay
 * controls fades in. Each stage starts the next from an animator end listener or a Handler delay,
 * and most hand-offs test isSkip so skip() can jump straight to the closing panel. Sizes measured
 * on each layout pass (rootHeight, titlebarHeight, moreHeight) feed the finger's target
 * coordinates.
 */
package com.dalrerio.swipe.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.swipe.SwipeGalaxySplashFan;
import com.alterel.ui.swipe.SwipeGalaxySplashHelper;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.widget.Wave;
import com.dalrerio.swiper.theme.fan.BottomFanItemView;
import com.dalrerio.swiper.theme.fan.FanItemView;

import java.lang.reflect.Method;

/**
 * 侧滑guide view
 */
public class GalaxySwipeGuideView extends FrameLayout {

    /**
     * Assigned only in the single-argument constructor; the wave offsets and getScreenHeight read
     * it.
     */
    private Context mContext = null;

    private View mSkipView;

    /**
     * The three stage panels: intro tips, finger and fan demo, and the closing panel with the
     * enable button. init hides all three until their stage begins.
     */
    private View mViewStep1;
    private View mViewStep2;
    private View mViewStep3;


    /**
     * Filled only by the single-argument constructor. Offsets derive from it by integer division,
     * for example -mScreenHeight / 10 on a 1920 px screen is -192.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Created in init and attached to mRootView in startFingerAnimStep1. It is opened by
     * showSplashAnimImed and beginSwitchAnimation, hidden in startStep3 and released in onDestroy.
     */
    private SwipeGalaxySplashFan mThemeFliper;
    private View rootView;
    /**
     * Set through setStatusTitleHeight and subtracted when the layout listener recomputes
     * titlebarHeight, so a new value counts from the next layout pass.
     */
    private int mStatusTitleHeight;
    private FanItemView itemBottomView;
    private View mTextTip;
    /**
     * Baseline translationY of the intro tip, captured in setupGuideView1, from which
     * startAnimation3 restarts the second tip.
     */
    private float currenTransY;

    /**
     * Set by skip() and reset only in setupGuideView1. Queued callbacks that test it return early
     * instead of starting their next stage.
     */
    private boolean isSkip;

    private TextView mTxtTips;
    /**
     * translationY of mTxtTips recorded by startAreaAnimation, so startDeleteTextAnim can restart
     * the second tip from the same point.
     */
    float StartHeight;
    private View fingerView;
    private View tipLayout;
    private View direction;
    /**
     * Height of the window's root view, refreshed on every global layout. Half of it is the
     * vertical base of the finger targets.
     */
    private int rootHeight;
    private int titlebarHeight;
    private AnimatorSet startAnim;
    private BottomFanItemView bottomFanItemView;
    private Handler mHandler;
    private boolean isAnim;
    private int moreHeight;
    private Wave wave;

    private ViewGroup mRootView;

    /**
     * Fade duration in milliseconds for the closing panel's views.
     */
    long time_anim = 600;
    /**
     * Window height in pixels at or below which the layout listener adds an extra 20dp to
     * titlebarHeight.
     */
    int minPix = 1280;

    /**
     * Callers check the observer for null before each callback, so passing null silences both
     * buttons.
     */
    public void setSwipeGuideObserver(ISwipeGuideObserver observer) {
        mGuideClickObserver = observer;
    }

    public ISwipeGuideObserver getSwipeGuideObserver() {
        return mGuideClickObserver;
    }

    private ISwipeGuideObserver mGuideClickObserver;

    /**
     * Callbacks fired from the closing panel: one for the enable button and one for the
     * enter-directly link.
     */
    public interface ISwipeGuideObserver {
        /**
         * 点击启用侧滑窗
         */
        void onSwipeGuideStartClick();

        /**
         * 进入用户操作界面
         */
        void onSwipeGuideEnterMainClick();
    }

    /**
     * Inflation constructor. It does not read the screen size, so mScreenWidth and mScreenHeight
     * stay 0 and the height-based offsets collapse to 0.
     */
    public GalaxySwipeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalaxySwipeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the screen size before init(), because the stage animations later derive their offsets
     * from mScreenHeight.
     */
    public GalaxySwipeGuideView(Context context) {
        super(context);
        mContext = context;

        mScreenWidth = DimenUtils.getScreenWidth(context);
        mScreenHeight = DimenUtils.getScreenHeight(context);

        init();
    }

    Context getContext2() {
        return super.getContext();
    }

    /**
     * Inflates the guide layout into this view first, because every findViewById below depends on
     * it. It then registers the size listener, caches the panels, creates the fan, hides the
     * panels, wires the three stages and creates a Handler.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.cmswipe_fragment_swipe_galaxy_guide, this);

        // Runs on every global layout pass. Example: window height 1280, mStatusTitleHeight 50 and
        // rootHeight 1180 give titlebarHeight 50; because 1280 <= minPix, 20dp (60 px at density
        // 3) is added, giving 110. With mScreenHeight 1280, moreHeight is 100 minus 10dp (30 px),
        // so 70.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                rootHeight = rootView.getRootView().getHeight();
                titlebarHeight = Commons.getWindowHeight() - mStatusTitleHeight - rootHeight;
                // A negative title bar height is clamped to 0. A zero or negative moreHeight is
                // kept as it is and not reduced.
                if (titlebarHeight < 0) titlebarHeight = 0;
                moreHeight = mScreenHeight - rootHeight;
                if (moreHeight > 0) {
                    moreHeight = moreHeight - DimenUtils.dp2px(getContext(), 10);
                }

                if (titlebarHeight > 0) {
                    if (Commons.getWindowHeight() <= minPix) {
                        titlebarHeight = titlebarHeight + DimenUtils.dp2px(getContext(), 20);
                    }
                }

            }
        });


        mSkipView = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_skip);
        mViewStep1 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_1);
        mViewStep2 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_2);
        mViewStep3 = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_3);
        mRootView = (ViewGroup) findViewById(com.dalrerio.browser.R.id.root);

        // The fan is built here but not attached to any view until stage two begins.
        mThemeFliper = new SwipeGalaxySplashFan(getContext());

        mViewStep1.setVisibility(View.INVISIBLE);
        mViewStep2.setVisibility(View.INVISIBLE);
        mViewStep3.setVisibility(View.INVISIBLE);

        setupGuideView1();
        setupGuideView2();
        setupGuideView3();

        mHandler = new Handler();
    }


    /**
     * Shows the closing panel. It is reached from skip() or from the end of FinishFingerAlphaAnim.
     * It hides the other panels and the fan, then fades in the logo, description, enable button
     * and replay button over time_anim after a 400 ms delay.
     */
    private void startStep3() {
        mSkipView.setVisibility(View.GONE);
        mViewStep3.setVisibility(View.VISIBLE);
        mViewStep1.setVisibility(View.INVISIBLE);
        mViewStep2.setVisibility(View.INVISIBLE);

        mThemeFliper.hideMe(true);

        View imgLogo = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_txt_logo);
        View desc = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_txt_desc);
        View enable = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_btn_enable);
        View replay = findViewById(com.dalrerio.browser.R.id.cmswipe_swipe_guide_replay_button);
        replay.setClickable(true);
        imgLogo.setAlpha(0f);
        imgLogo.animate().alpha(1f).setStartDelay(400).setDuration(time_anim).start();

        desc.setAlpha(0f);
        desc.animate().alpha(1f).setStartDelay(400).setDuration(time_anim).start();

        enable.setAlpha(0f);
        enable.animate().alpha(1f).setStartDelay(400).setDuration(time_anim).start();

        replay.setAlpha(0f);
        replay.setClickable(true);
        replay.setVisibility(VISIBLE);
        replay.animate().alpha(1f).setStartDelay(400).setDuration(time_anim).start();


        // The enter-directly link is hidden on the closing panel, so only the enable and replay
        // controls remain.
        findViewById(com.dalrerio.browser.R.id.cmswipe_layout_swipe_enter_direct).setVisibility(GONE);

        // From here isGuideAnimFinished() reports true.
        setGuideAnimFinished(true);

    }

    private boolean isGuideFinished = false;

    public boolean isGuideAnimFinished() {
        return isGuideFinished;
    }

    public void setGuideAnimFinished(boolean isFinished) {
        isGuideFinished = isFinished;
    }

    /**
     * Clears the skip flag, sets the first tip text and records the tip's starting translation for
     * later restarts.
     */
    private void setupGuideView1() {
        isSkip = false;
        mTextTip = findViewById(com.dalrerio.browser.R.id.cmswipe_tips);
        TextView txtLogoDesc = (TextView) findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_tips);
        txtLogoDesc.setText(R.string.cmswipe_new_galasy_feature);

        currenTransY = mTextTip.getTranslationY();
    }

    /**
     * Public entry point that reveals the intro panel and starts the tip animation chain.
     */
    public void startStep1() {
        mViewStep1.setVisibility(View.VISIBLE);
        step1_1();
    }

    private void step1_1() {
        startAnimation1();
    }

    /**
     * Fades the intro tip in while raising it by a tenth of the screen height over 500 ms. It
     * holds the tip for 1500 ms and then calls startAnimation2. This hop does not test isSkip.
     */
    private void startAnimation1() {
        mTextTip.setAlpha(0);
        mTextTip.animate().alpha(1).translationY(-mScreenHeight / 10).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startAnimation2();
                    }
                }, 1500);
            }
        }).start();

    }

    /**
     * Fades the intro tip out while lifting it to a quarter of the screen height over 1000 ms,
     * then chains straight to startAnimation3.
     */
    private void startAnimation2() {
        mTextTip.setAlpha(1);
        mTextTip.animate().alpha(0).translationY(-mScreenHeight / 4).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startAnimation3();
            }
        }).setDuration(1000).start();

    }

    /**
     * Swaps in the second tip text, hides the logo image and shows the skip button. The tip
     * restarts 100 px below the recorded baseline and rises to -mScreenHeight / 10 - 100; for a
     * 1920 px screen it ends at -292, which is 100 px higher than the first tip.
     */
    private void startAnimation3() {
        findViewById(com.dalrerio.browser.R.id.cmswipe_img_lo).setVisibility(GONE);
        TextView txtLogoDesc = (TextView) findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_tips);
        txtLogoDesc.setText(R.string.cmswipe_yellow_galaxy_area);
        mSkipView.setVisibility(View.VISIBLE);
        mTextTip.setAlpha(0);
        mTextTip.setTranslationY(currenTransY + 100f);
        mTextTip.animate().translationY(-mScreenHeight / 10 - 100f).setDuration(800).
                alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isSkip) {
                    return;
                }
                startFingerAnimStep1();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel background is applied when the rise starts, not when the view is set
                // up.
                mViewStep1.setBackgroundResource(R.drawable.setting_page_bg);
            }
        }).start();

    }

    /**
     * Fades the second tip out toward a quarter of the screen height over 500 ms, then starts the
     * finger's slide into place.
     */
    private void startAnimation4() {
        mTextTip.setAlpha(1);
        mTextTip.animate().translationY(-mScreenHeight / 4).alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startFingerAnimStep2();
            }
        }).start();

    }

    /**
     * Caches the finger, tip layout, direction arrow, second tip text and wave views used by stage
     * two, and sets the arrow image.
     */
    private void setupGuideView2() {

        fingerView = findViewById(com.dalrerio.browser.R.id.img_swipe_finger);
        tipLayout = findViewById(com.dalrerio.browser.R.id.swipe_splash_tip_layout);
        direction = findViewById(com.dalrerio.browser.R.id.swipe_angle_guide_direction);
        mTxtTips = (TextView) findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_tip);
        mTxtTips.setText(R.string.cmswipe_swipe_galaxy_again);
        wave = (Wave) findViewById(com.dalrerio.browser.R.id.mywave);
        ((ImageView) direction).setImageResource(R.drawable.swipe_straight);
    }

    /**
     * Wires the closing-panel controls to the observer callbacks.
     */
    private void setupGuideView3() {

        View btnStart = findViewById(com.dalrerio.browser.R.id.cmswipe_guide_btn_enable);
        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击启用侧滑窗
                if (null != mGuideClickObserver) {
                    mGuideClickObserver.onSwipeGuideStartClick();
                }

            }
        });

        View enterMain = findViewById(com.dalrerio.browser.R.id.cmswipe_layout_swipe_enter_direct);
        enterMain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mGuideClickObserver) {
                    // Opens the main screen only when both usage-stats access and the float window
                    // service are enabled. Otherwise it falls back to skip(), which shows the
                    // closing panel.
                    if (Commons.isGetUsageStats() && Commons.isFloatWindowServiceEnable()) {
                        //直接进入主界面
                        mGuideClickObserver.onSwipeGuideEnterMainClick();
                    } else {
                        skip();
                    }


                }
            }
        });
        // The text and line inside the enter-directly link are made non-clickable, so their taps
        // reach the parent container that holds the listener.
        findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_enter_direct).setOnClickListener(null);
        findViewById(com.dalrerio.browser.R.id.cmswipe_txt_swipe_enter_direct).setClickable(false);
        findViewById(com.dalrerio.browser.R.id.cmswipe_img_line_swipe_enter_direct).setOnClickListener(null);
        findViewById(com.dalrerio.browser.R.id.cmswipe_img_line_swipe_enter_direct).setClickable(false);

    }

    /**
     * Sets the flag before switching panels so that pending callbacks that test isSkip stop.
     * Callbacks without that test still run their next step.
     */
    public void skip() {
        isSkip = true;
        mSkipView.setVisibility(View.GONE);
        startStep3();
    }


    /**
     * Fades the second tip in while raising it to a fifth of the screen height over 800 ms. One
     * second after that ends, the fan switch animation starts. A separate 4000 ms timer, counted
     * from this call rather than from the end of the rise, starts the delete tip.
     */
    private void startAreaAnimation() {
        mTxtTips.setVisibility(VISIBLE);
        StartHeight = mTxtTips.getTranslationY();
        ObjectAnimator objectTransY = ObjectAnimator.ofFloat(mTxtTips, "translationY", -mScreenHeight / 5);
        ObjectAnimator objectTransAlpha = ObjectAnimator.ofFloat(mTxtTips, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(objectTransAlpha).with(objectTransY);
        set.setDuration(800);
        // The listener is added after start(), and it still receives the end event because the set
        // ends on a later frame.
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSkip) {
                            return;
                        }
                        mThemeFliper.beginSwitchAnimation();
                    }
                }, 1000);

            }
        });

        Handler handler2 = new Handler();

        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSkip) {
                    return;
                }
                startDeleteTextAnim();
            }
        }, 4000);

    }


    /**
     * Places the arrow one width left of and one height below its layout spot, and the finger one
     * height below its spot, then fades in the tip layout over 1000 ms. At the start it shows the
     * stage-two panel, hides the finger, arrow and tip, and attaches the fan to mRootView. At the
     * end it shows the finger and moves on.
     */
    private void startFingerAnimStep1() {
        if (null != mThemeFliper) {
            isAnim = true;
            direction.setTranslationX(-direction.getMeasuredWidth());
            direction.setTranslationY(direction.getMeasuredHeight());
            fingerView.setTranslationY(fingerView.getMeasuredHeight());
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(tipLayout, "alpha", 0f, 1f);
            translateAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isSkip) {
                        return;
                    }
                    if (fingerView != null) {
                        fingerView.setVisibility(View.VISIBLE);
                    }
                    startFingerStayAnim();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (isSkip) {
                        return;
                    }
                    mViewStep2.setVisibility(View.VISIBLE);
                    fingerView.setVisibility(View.GONE);
                    direction.setVisibility(View.GONE);
                    mTxtTips.setVisibility(GONE);
                    // Gives the fan a splash helper as its listener before attaching it to the
                    // root view for the demo.
                    mThemeFliper.setSwiperServiceListener(new SwipeGalaxySplashHelper(mThemeFliper, getContext()));
                    mThemeFliper.initForSplashActivity(mRootView);
                }
            });
            translateAnim.setDuration(1000).start();
        }

    }


    /**
     * A 0-to-1 ValueAnimator that changes nothing and serves as a 500 ms pause before the second
     * tip fades out.
     */
    private void startFingerStayAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isSkip) {
                    return;
                }
                startAnimation4();
            }
        });
        animator.setDuration(500);
        animator.start();

    }

    /**
     * Runs four 800 ms moves at once. The arrow slides from one width off the left edge to x = 0
     * and rises from the screen bottom by its own height, while the finger moves to the arrow's
     * right edge at the same height. Meanwhile the intro panel and tip layout fade out. After 350
     * ms the fan is shown immediately.
     */
    private void startFingerAnimStep2() {

        ObjectAnimator objectTransDirectionX = ObjectAnimator.ofFloat(direction, "X", -direction.getMeasuredWidth(), 0);
        objectTransDirectionX.setDuration(800);
        // Uses absolute Y, so the arrow ends flush with mScreenHeight. Example: on a 1920 px
        // screen with a 300 px arrow it moves from 1920 to 1620.
        ObjectAnimator objectTransDirectionY = ObjectAnimator.ofFloat(direction, "Y", new float[]{mScreenHeight, mScreenHeight - direction.getMeasuredHeight()});
        objectTransDirectionY.setDuration(800);

        ObjectAnimator objectTransfingerX = ObjectAnimator.ofFloat(fingerView, "X", direction.getMeasuredWidth());
        objectTransfingerX.setDuration(800);
        ObjectAnimator objectTransfingerY = ObjectAnimator.ofFloat(fingerView, "Y", (mScreenHeight - direction.getMeasuredHeight()));
        objectTransfingerY.setDuration(800);

        ObjectAnimator objectTransfingerStep1 = ObjectAnimator.ofFloat(mViewStep1, "alpha", 1, 0);
        ObjectAnimator objectTranstipStep1 = ObjectAnimator.ofFloat(tipLayout, "alpha", 1, 0);
        startAnim = new AnimatorSet();
        startAnim.setDuration(800);
        startAnim.playTogether(objectTransfingerStep1, objectTranstipStep1);


        objectTransfingerX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isSkip) {
                    return;
                }
                // When the finger reaches the arrow it lifts away and the arrow hides. One second
                // later the second tip and the fan switch begin.
                startFingerAlphaAnim();

                if (direction != null) {
                    direction.setVisibility(GONE);
                }
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSkip) {
                            return;
                        }
                        startAreaAnimation();
                    }
                }, 1000);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isSkip) {
                    return;
                }
                fingerView.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
                // Brings stage two to the front so it draws over stage one while stage one fades
                // out and is then removed.
                mViewStep2.bringToFront();
                mViewStep1.setVisibility(View.GONE);
            }
        });

        objectTransfingerX.start();
        objectTransfingerY.start();
        objectTransDirectionX.start();
        objectTransDirectionY.start();
        startAnim.start();
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSkip) {
                    return;
                }
                mThemeFliper.showSplashAnimImed(true);
            }
        }, 350);
    }

    /**
     * Fades the finger out while nudging it 10dp right and 10dp up over 400 ms.
     */
    private void startFingerAlphaAnim() {

        ObjectAnimator objectTransfingerStep1 = ObjectAnimator.ofFloat(fingerView, "alpha", 1, 0);
        ObjectAnimator objectTransfingerX = ObjectAnimator.ofFloat(fingerView, "X", fingerView.getX(),
                fingerView.getX() + DimenUtils.dp2px(getContext(), 10));
        ObjectAnimator objectTransfingerY = ObjectAnimator.ofFloat(fingerView, "Y", fingerView.getY(), fingerView.getY() - DimenUtils.dp2px(getContext(), 10));
        objectTransfingerStep1.setDuration(400);
        objectTransfingerX.setDuration(400);
        objectTransfingerY.setDuration(400);
        objectTransfingerStep1.start();
        objectTransfingerX.start();
        objectTransfingerY.start();
    }

    /**
     * Targets the fan's favorite child at index 1 and returns quietly if the favorites view or
     * that child is missing. The finger fades in while moving there over 500 ms. On arrival a wave
     * ripples from the finger; 500 ms later the item pulses into edit mode, and when the wave
     * finishes the finger moves to delete it.
     */
    private void startFingerShowAlphaAnim() {
        bottomFanItemView = mThemeFliper.getFavoriteItems();
        if (bottomFanItemView == null) {
            return;
        }
        if (bottomFanItemView.getChildCount() < 1) {
            return;
        }

        itemBottomView = (FanItemView) bottomFanItemView.getChildAt(1);
        if (itemBottomView == null) {
            return;
        }
        float startX = itemBottomView.getX();
        float startY = itemBottomView.getY();
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator objectTransfingerStep1 = ObjectAnimator.ofFloat(fingerView, "alpha", 0, 1);
        ObjectAnimator objectTransfingerX = ObjectAnimator.ofFloat(fingerView, "X", fingerView.getX(), (float) startX + DimenUtils.dp2px(getContext(), 20));
        // Vertical target is rootHeight/2 + item Y - itemHeight/3 - titlebarHeight - moreHeight.
        // Example: 1180/2 + 300 - 150/3 - 0 - 70 = 770.
        ObjectAnimator objectTransfingerY = ObjectAnimator.ofFloat(fingerView, "Y", fingerView.getY(), rootHeight / 2 + startY - itemBottomView.getMeasuredHeight() / 3 - titlebarHeight - moreHeight);


        set.playTogether(objectTransfingerStep1, objectTransfingerX, objectTransfingerY);
        set.setDuration(500);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // The ripple is centred 10dp right of and below the finger's top-left corner.
                wave.start((int) fingerView.getX() + DimenUtils.dp2px(mContext, 10), (int) fingerView.getY() + DimenUtils.dp2px(mContext, 10), 80, 3, 30, 10);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDeleteGalaxyApp();
                    }
                }, 500);
                wave.setListener(new Wave.WaveFinish() {
                    @Override
                    public void wavefinish() {
                        startDeleteFingerAnimation();
                    }
                });
            }
        });

    }

    /**
     * Needs itemBottomView from startFingerShowAlphaAnim. It switches the favorites into guide
     * edit mode, then scales the item to 1.2x and back to 1x over 400 ms each.
     */
    private void startDeleteGalaxyApp() {
        if (mThemeFliper == null || mThemeFliper.getFavoriteItems() == null) {
            return;
        }
        mThemeFliper.getFavoriteItems().setEditModeForGuide(true);
        itemBottomView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemBottomView.animate().scaleX(1f).scaleY(1f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Moves the finger to 5dp right of the item over 500 ms. The vertical target subtracts half
     * the item height instead of a third, so it lands higher than the first tap. A second wave
     * follows; when it finishes, the item is removed with animation, edit mode ends, and after 500
     * ms the finger leaves.
     */
    private void startDeleteFingerAnimation() {
        ObjectAnimator translateFingerXAnim = ObjectAnimator.ofFloat(fingerView, "X", fingerView.getX(), itemBottomView.getX() + DimenUtils.dp2px(getContext(), 5));
        ObjectAnimator translateFingerYAnim = ObjectAnimator.ofFloat(fingerView, "Y", fingerView.getY(), rootHeight / 2 + itemBottomView.getY() - itemBottomView.getMeasuredHeight() / 2
                - titlebarHeight - moreHeight);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateFingerXAnim, translateFingerYAnim);
        set.setDuration(500);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                wave.start((int) fingerView.getX() + DimenUtils.dp2px(mContext, 8), (int) fingerView.getY() + DimenUtils.dp2px(mContext, 8), 40, 5, 60, 5);
                wave.setListener(new Wave.WaveFinish() {
                    @Override
                    public void wavefinish() {

                        // The removal runs only while the fan, its favorites view and the targeted
                        // item all still exist.
                        if (mThemeFliper != null && mThemeFliper.getFavoriteItems() != null && itemBottomView != null) {
                            mThemeFliper.getFavoriteItems().animRemoveView(itemBottomView.getItemController(), itemBottomView);
                            mThemeFliper.getFavoriteItems().setEditModeForGuide(false);
                        }
                        Handler hand = new Handler();
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FinishFingerAlphaAnim();
                            }
                        }, 500);


                    }
                });
            }
        });
    }

    /**
     * Fades the finger out while it drifts 50dp right and 50dp down over one second. After a
     * further 500 ms the closing panel appears.
     */
    private void FinishFingerAlphaAnim() {
        ObjectAnimator objectTransfingerStep1 = ObjectAnimator.ofFloat(fingerView, "alpha", 1, 0);
        ObjectAnimator objectTransfingerX = ObjectAnimator.ofFloat(fingerView, "X", fingerView.getX(), fingerView.getX() + DimenUtils.dp2px(getContext(), 50));
        ObjectAnimator objectTransfingerY = ObjectAnimator.ofFloat(fingerView, "Y", fingerView.getY(), fingerView.getY() + DimenUtils.dp2px(getContext(), 50));

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(objectTransfingerStep1, objectTransfingerX, objectTransfingerY);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStep3();
                    }
                }, 500);

            }
        });
    }

    /**
     * Called only from startAreaAnimation's timer, so StartHeight is already recorded. It swaps in
     * the delete tip and restarts it from that height, fading it in and raising it to a fifth of
     * the screen height over one second. After 500 ms, unless skipped, the finger moves onto the
     * favorite item.
     */
    private void startDeleteTextAnim() {
        mTxtTips.setText(R.string.swipe_window_enable_add_galasy_des);
        mTxtTips.setAlpha(0);
        mTxtTips.setTranslationY(StartHeight);
        mTxtTips.animate().alpha(1f).translationY(-mScreenHeight / 5).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSkip) {
                            return;
                        }
                        startFingerShowAlphaAnim();
                    }
                }, 500);

            }
        }).start();
    }

    /**
     * Drops the observer so later button presses are ignored, clears this view's animation and
     * releases the fan.
     */
    public void onDestroy() {
        if (null != mGuideClickObserver) {
            mGuideClickObserver = null;
        }
        clearAnimation();
        mThemeFliper.onDestroy();
    }

    /**
     * Reads the display's real metrics by calling getRealMetrics through reflection; these include
     * system bar areas. It returns 0 if the reflective call throws. mContext must be an Activity
     * for the cast to succeed.
     */
    private int getScreenHeight() {
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int heightPixls = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            heightPixls = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return heightPixls;
    }

    /**
     * Read on the next global layout pass when titlebarHeight is recomputed.
     */
    public void setStatusTitleHeight(int statusTitleHeight) {
        mStatusTitleHeight = statusTitleHeight;
    }
}
