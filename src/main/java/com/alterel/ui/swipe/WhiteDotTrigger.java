/*
 * Shows a small floating dot in a system overlay window that the user can drag, tap or leave idle.
 * init reads the saved position and screen size, builds the window layout parameters, picks the
 * screen side the dot belongs to and prepares the animators. showWhiteDotTrigger then adds the
 * view to the WindowManager, and hideWhiteDotTrigger removes it. Touch handling moves the window
 * with the finger, snaps it to the nearer side on release, stores the position through
 * FlowConfigManager and reports taps and side changes to a TriggerClickListener. An idle run of
 * fade, pulse and slide animations ends with the dot partly tucked past the edge by negative
 * padding.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SafeShowView;

/**
 * init must run before showWhiteDotTrigger, because the view, layout parameters, handler and
 * animators are all created there.
 */
public class WhiteDotTrigger {
    private WindowManager mWindowManager;
    /**
     * 透明度
     */
    private ValueAnimator valueAnimator;
    /**
     * Built in initParams and then changed in place by dragging and snapping; with LEFT|TOP
     * gravity, x and y are the window's offset from the top-left corner.
     */
    private WindowManager.LayoutParams mWhiteDotLayoutParams;

    /**
     * Created in initView and is the only view added to the WindowManager; a null getParent()
     * means it is not shown.
     */
    private ImageView mWiteDotView;
    /**
     * Bound to the main looper, so Runnables posted here change the view on the UI thread.
     */
    private Handler mHandler;
    private TriggerClickListener mTriggerClickListener;
    /**
     * 记录最后显示的位置
     */
    private int mLastPositionX;
    /**
     * Together with mLastPositionX this holds the stored position. -1 for x and 0 for y mean no
     * saved position; updateViewPosition refreshes both after each release.
     */
    private int mLastPositionY;
    /**
     * 手指回弹效果
     */
    private AnimatorSet mEndAnimator;
    /**
     * 状态栏的高度
     */
    private int mStatusBarHeight;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 屏幕的高度
     */
    private int mScreenHight;
    /**
     * 点击事件的坐标
     */
    private float mTouchStartX;
    /**
     * mTouchStartX and mTouchStartY are the finger's offset inside the dot at ACTION_DOWN. They
     * are subtracted from raw coordinates so the grabbed point stays under the finger.
     */
    private float mTouchStartY;
    /**
     * The latest raw touch point. Its y is shifted up by the status bar height unless full-screen
     * mode is set, so it matches the window's y coordinates.
     */
    private float mRawX;
    private float mRawY;
    /**
     * The raw point at ACTION_DOWN, compared with later points against the touch slop to tell a
     * tap from a drag.
     */
    private float mStartX;
    private float mStartY;
    /**
     * 小球被点击的方向是否是从左边
     */
    private boolean mIsClickFromLeft;

    /**
     * When true, touch y is not reduced by the status bar height.
     */
    private boolean mIsFullScreen = false; // 默认当前不是处在全屏状态

    /**
     * Image alpha on the 0–255 scale of ImageView.setAlpha(int). 70 is the dim level where the
     * fade ends and the pulse begins.
     */
    private int ALPHA_NORMAL = 70;

    /**
     * Full opacity, restored on touch down and when the slide animation ends or is cancelled.
     */
    private int ALPHA_LIGHT = 255;

    public WhiteDotTrigger(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    /**
     * Order matters here. initViewData loads the position and screen size that initParams reads,
     * initDirection reads the parameters initParams builds, and initAnim needs the view and
     * handler from initView. A listener set after init misses the first onDragAtDirection call.
     */
    public void init(boolean isResetPosition,boolean isFromLeft) {
        initView();
        initViewData(isResetPosition);
        initParams(isFromLeft);
        initDirection();
        initAnim();
    }

    /**
     * 动画结束时的监听
     */
    private AnimatorListener mEndAnimatorListener = new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The dot goes back to the normal image at full alpha, posted so it runs on the UI
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWiteDotView != null) {
                        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);
                        mWiteDotView.setAlpha(  ALPHA_LIGHT);
                    }
                }
            });
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWiteDotView != null) {
                        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);
                        mWiteDotView.setAlpha( ALPHA_LIGHT);
                    }
                }
            });
        }
    };

    /**
     * 动画透明度延时显示的事件
     */
    private Runnable mAlphaRunable = new Runnable() {

        @Override
        public void run() {
            // showPressAnim replaces valueAnimator, so after the first cycle this runnable starts
            // the pulse animator rather than the first fade.
            if (valueAnimator != null) {
                valueAnimator.start();
            }
        }
    };

    /**
     * 触屏拖动事件
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        /**
         * 如果移动的数值大于这个说明是move
         */
        final int TOUCH_SLOP = ViewConfiguration.get(CurlApplication.getInstance().getAppContext()).getScaledTouchSlop();

        // Set once movement passes the slop and kept until the gesture ends, so a drag that comes
        // back near its start still counts as a drag.
        private boolean mIsMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            mRawX = event.getRawX(); // 获取触摸点相对于原点的位置
            // Example: a raw y of 500 with a 60 px status bar gives 440, the window y the finger
            // maps to.
            mRawY = event.getRawY() - (IsFullScreen() ? 0 : mStatusBarHeight);// 获取触摸点相对于状态的位置

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsMove = false;

                    // getX and getY are relative to the dot view, which gives the grab offset
                    // inside it.
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();

                    mStartX = mRawX;// 记录按下的位置
                    mStartY = mRawY;// 记录按下的位置

                    // Clearing the padding shows the whole dot and undoes any tuck from the slide
                    // animation.
                    mWiteDotView.setPadding(0, 0, 0, 0);
                    mWiteDotView.setAlpha( ALPHA_LIGHT) ;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mIsMove) {
                        // Movement past the scaled slop on either axis alone turns the gesture
                        // into a drag.
                        if (Math.abs(mRawX - mStartX) > (double) TOUCH_SLOP || Math.abs(mRawY - mStartY) > (double) TOUCH_SLOP) {
                            mIsMove = true;
                        }
                    }

                    // The window follows every move event, even those inside the slop.
                    moveViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release and cancel both snap the dot to an edge and store the position, taps
                    // included.
                    updateViewPosition();

                    if (!mIsMove) {
                        if (mTriggerClickListener != null) {
                            // A tap reports mode 1, the only mode value passed from this class.
                            mTriggerClickListener.onTriggerClickListener(1);
                        }
                    } else { // 移动的操作不处理,只是动画显示
                        if (mWiteDotView != null){
                            // After a drag the dot slides back into its tucked state instead of
                            // reporting a click.
                            showEndAnim();
                        }
                        
                        mTouchStartX = mTouchStartY = 0;
                    }

                    mIsMove = false;
                    mTouchStartX = mTouchStartY = 0;
                    break;
            }

            // Returning true consumes the gesture, so the view receives the later move and up
            // events.
            return true;
        }
    };

    private void initView() {
        // 初始化白色小球
        mWiteDotView = new SafeShowView(CurlApplication.getInstance().getAppContext());
        mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_normal);

        mWiteDotView.setOnTouchListener(mOnTouchListener);

        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initParams(boolean isFromLeft) {
        // 初始化白色小球的参数设置

        mWhiteDotLayoutParams = new WindowManager.LayoutParams();
        // Window type by API level: 20 to 23 use TYPE_TOAST, 26 and up use
        // TYPE_APPLICATION_OVERLAY, and 19 or lower plus 24 and 25 use TYPE_SYSTEM_ALERT.
        mWhiteDotLayoutParams.type = Build.VERSION.SDK_INT > 19
                && Build.VERSION.SDK_INT < 24  ? WindowManager.LayoutParams.TYPE_TOAST
                : (Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The overlay never takes key focus, and touches outside the dot go through to the windows
        // below.
        mWhiteDotLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        mWhiteDotLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWhiteDotLayoutParams.format = PixelFormat.RGBA_8888;

        // -1 is the unset marker. Any other stored x is reused, including 0 for the left edge.
        if (mLastPositionX != -1) {
            mWhiteDotLayoutParams.x = mLastPositionX;
        } else {
            if (isFromLeft){
                mWhiteDotLayoutParams.x = mWiteDotView.getWidth() / 2;
            }else{
                mWhiteDotLayoutParams.x = mScreenWidth - mWiteDotView.getWidth() / 2;
            }

        }

        // A stored y of 0 counts as unset, so a dot released at y 0 starts at the default height
        // next time.
        if (mLastPositionY != 0) {
            mWhiteDotLayoutParams.y = mLastPositionY;
        } else {
            // Example: a 1920 px screen with a 60 px status bar gives (1920 - 60) * 2 / 5 = 744.
            mWhiteDotLayoutParams.y = (mScreenHight - mStatusBarHeight) * 2 / 5;  // 屏幕高度的2/5处

        }

        mWhiteDotLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mWhiteDotLayoutParams.height = LayoutParams.WRAP_CONTENT;
    }

    private void initViewData(boolean isResetPosition) {

        if (isResetPosition) {
            // Writes the same markers that initParams treats as unset.
            FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionX(-1);
            FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setTriggerModeLastPositionY(0);
        }

        mLastPositionX = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getTriggerModeLastPositionX();
        mLastPositionY = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getTriggerModeLastPositionY();

        // These sizes feed the default placement, the side decision and the snap position. They
        // are read once per init.
        mStatusBarHeight = SwipeUtils.getStatusBarHeight();
        mScreenWidth = DimenUtils.getScreenWidth(CurlApplication.getInstance().getAppContext());
        mScreenHight = DimenUtils.getScreenHeight(CurlApplication.getInstance().getAppContext());
    }

    private void initDirection() {
        if (mWhiteDotLayoutParams != null) {
            // At or left of half the screen width counts as left; on a 1080 px screen, x 540 is
            // still left.
            if (mWhiteDotLayoutParams.x <= mScreenWidth / 2) {
                mIsClickFromLeft = true;
            } else {
                mIsClickFromLeft = false;
            }
        } else {
            mIsClickFromLeft = false;
        }

        if (mTriggerClickListener != null) {
            mTriggerClickListener.onDragAtDirection(mIsClickFromLeft);
        }
    }

    private void initEndAnim() {
        // 触点抬起的时候
        ValueAnimator showValueAnimator = new ValueAnimator();
        showValueAnimator.setIntValues(ALPHA_LIGHT, ALPHA_LIGHT);
        showValueAnimator.setDuration(100);
        showValueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mWiteDotView != null) {
                    final int alpha = (Integer) animation.getAnimatedValue();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWiteDotView.setAlpha(alpha);
                        }
                    });
                }
            }
        });

        // 隐藏一部分白色小球
        final ValueAnimator hideValueAnimator = new ValueAnimator();
        // Animates padding from 0 to -5 dp over 400 ms. Negative padding draws the image shifted
        // past the view's edge, so part of the dot tucks outward.
        hideValueAnimator.setIntValues(0, DimenUtils.dp2px(
                CurlApplication.getInstance().getAppContext(), -5));
        hideValueAnimator.setDuration(400);
        hideValueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mWiteDotView != null) {
                    final int padding = (Integer) animation.getAnimatedValue();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Left padding is used for a dot on the left edge and right padding
                            // otherwise, so the tuck points toward the nearer edge.
                            if (mIsClickFromLeft) {
                                mWiteDotView.setPadding(padding, 0, 0, 0);
                            } else {
                                mWiteDotView.setPadding(0, 0, padding, 0);
                            }
                        }
                    });
                }
            }
        });

        // Only the hide animator is played. Its listener restores the normal image and full alpha
        // when it ends or is cancelled.
        mEndAnimator = new AnimatorSet();
        mEndAnimator.play(hideValueAnimator);
        mEndAnimator.addListener(mEndAnimatorListener);
    }

    /**
     * 过一段时间开始闪光
     */
    private void initAnim() {
        // 透明度渐变动画
        valueAnimator = new ValueAnimator();
        // First idle stage: fade from 255 to 70 over 800 ms, then hand over to the pulse in
        // showPressAnim.
        valueAnimator.setIntValues(ALPHA_LIGHT, ALPHA_NORMAL);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (mWiteDotView != null) {
                    mWiteDotView.setAlpha((Integer) animator.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPressAnim();
            }
        });

        initEndAnim();
    }

    /**
     * Second stage: shows the pressed image and builds a new animator from 70 back to 255.
     */
    private void showPressAnim() {
        if (mWiteDotView != null) {
            mWiteDotView.setImageResource(R.drawable.cm_iswipe_whitedot_pressed);
            mWiteDotView.setAlpha( ALPHA_NORMAL);
        }

        valueAnimator = new ValueAnimator();
        // One repeat makes the 1000 ms rise play twice, about 2000 ms, before showEndAnim tucks
        // the dot away.
        valueAnimator.setRepeatCount(1);
        valueAnimator.setIntValues(ALPHA_NORMAL, ALPHA_LIGHT);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (mWiteDotView != null) {
                    mWiteDotView.setAlpha((Integer) animator.getAnimatedValue());
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showEndAnim();
            }
        });

        valueAnimator.start();
    }

    /**
     * 重新播放小球收回的动画
     */
    private void showEndAnim() {
        // Called from both the touch listener and an animator callback; posting keeps every start
        // and cancel of mEndAnimator on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A running slide is cancelled and the padding reset so the restart begins from
                // the full dot. The cancel also fires mEndAnimatorListener, which posts a reset to
                // the normal image.
                if (mEndAnimator.isRunning() || mEndAnimator.isStarted()) {
                    mEndAnimator.cancel();
                    mWiteDotView.setPadding(0, 0, 0, 0);
                }

                mEndAnimator.start();
            }
        });
    }

    public void showWhiteDotTrigger(boolean animIn) {
        try {
            // The parent check stops the view from being added twice. WindowManager exceptions are
            // caught and only printed.
            if (mWindowManager != null && mWiteDotView != null && mWiteDotView.getParent() == null) {
                // Without the intro animation the dot appears already tucked by -5 dp on its side,
                // the same end state the slide reaches.
                if (!animIn) {
                    // 设置完立即显示默认的一半球状态
                    if (mIsClickFromLeft) {
                        mWiteDotView.setPadding(DimenUtils.dp2px(CurlApplication.getInstance().getAppContext(), -5), 0, 0, 0);
                    } else {
                        mWiteDotView.setPadding(0, 0, DimenUtils.dp2px(CurlApplication.getInstance().getAppContext(), -5), 0);
                    }
                } else {
                    mWiteDotView.setPadding(0, 0, 0, 0);
                }

                mWindowManager.addView(mWiteDotView, mWhiteDotLayoutParams);

                if (animIn) {
                    showAlphaAnima();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示透明渐现
     */
    private void showAlphaAnima() {
        if (mHandler != null) {
            // Removing first keeps repeated show calls from queueing several fade starts. The fade
            // begins 100 ms after the view is added.
            mHandler.removeCallbacks(mAlphaRunable);
            mHandler.postDelayed(mAlphaRunable, 100);
        }
    }

    public void hideWhiteDotTrigger() {
        try {
            // Only an attached view is removed. Position and animators stay, so
            // showWhiteDotTrigger can add it again.
            if (mWindowManager != null && mWiteDotView != null && mWiteDotView.getParent() != null) {
                mWindowManager.removeView(mWiteDotView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTriggerClickListener(TriggerClickListener triggerClickListener) {
        this.mTriggerClickListener = triggerClickListener;
    }

    public interface TriggerClickListener {
        /**
         * 小球被点击
         */
        public void onTriggerClickListener(int modeType);

        /**
         * 是否显示在左边
         * @param isLeft
         */
        public void onDragAtDirection(boolean isLeft);
    }

    private void moveViewPosition() {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                // Example: raw x 300 with the finger 20 px into the dot gives window x 280.
                mWhiteDotLayoutParams.x = (int) ((mRawX) - mTouchStartX);
                mWhiteDotLayoutParams.y = (int) ((mRawY) - mTouchStartY);
                mWindowManager.updateViewLayout(mWiteDotView, mWhiteDotLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViewPosition() {
        try {
            if (mWindowManager != null && mWiteDotView != null) {
                // 更新浮动窗口位置参数 靠边
                if (mScreenWidth > 0) {
                    // The side is decided by the finger's raw x, not the window x. A release at or
                    // left of mid-screen snaps to x 0.
                    if (mRawX <= mScreenWidth / 2) {
                        mWhiteDotLayoutParams.x = 0;
                        mIsClickFromLeft = true;
                    } else {
                        // Example: a 1080 px screen and a 60 px dot give x 1050, so half the dot
                        // lies past the right edge.
                        mWhiteDotLayoutParams.x = mScreenWidth - mWiteDotView.getWidth() / 2;
                        mIsClickFromLeft = false;
                    }
                }
                
                if (mTriggerClickListener != null) {
                    mTriggerClickListener.onDragAtDirection(mIsClickFromLeft);
                }

                // y is the finger position minus the grab offset and is not clamped to the screen.
                mWhiteDotLayoutParams.y = (int) ((mRawY) - mTouchStartY);

                // These copies are what saveUpdatePosition writes and what the next init reads
                // back.
                mLastPositionX = mWhiteDotLayoutParams.x;
                mLastPositionY = mWhiteDotLayoutParams.y;

                mWindowManager.updateViewLayout(mWiteDotView, mWhiteDotLayoutParams);

                saveUpdatePosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveUpdatePosition() {
        // Runs on a background thread and reads the fields when it runs, so a later release that
        // comes first has its newer values saved.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext())
                        .setTriggerModeLastPositionX(mLastPositionX);
                FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext())
                        .setTriggerModeLastPositionY(mLastPositionY);
            }
        });
    }

    /**
     * Read on every touch event to decide whether to subtract the status bar height.
     */
    public boolean IsFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }
}
