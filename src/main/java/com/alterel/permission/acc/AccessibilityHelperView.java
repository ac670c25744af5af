/*
 * Plays a looping gesture demonstration inside this layout. startAnim fades in a finger image and
 * a scroll view, scrolls the list up, fades in a highlight on the ripple view and slides the
 * finger onto it. animToToggleView then cross-fades to the last view, moves the finger, taps the
 * toggle, fades the last view out and calls startAnim(false). The two methods hand control to each
 * other only through the end listeners of their AnimatorSets. mAnimatorSet holds the current set,
 * so a set that was replaced, or cancelled on detach, never continues the loop.
 */
package com.alterel.permission.acc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalrerio.swiper.R;

public class AccessibilityHelperView extends RelativeLayout {
    private ScrollView    mScrollView;
    private View          mHighlightView;
    private RippleView    mRippleView;
    private ImageView     mFingerView;
    private ToggleView    mToggleView;

    /**
     * Display density, used to turn dp offsets into pixels; at density 2, for example, the 200 dp
     * scroll becomes 400 px.
     */
    private float         mDensity;

    /**
     * Count of demonstration passes: startAnim(true) sets it to 1 and each later startAnim(false)
     * adds 1.
     */
    private int           mCycleTimes;

    private AccessibilityLastView mLastView;

    /**
     * The set currently running; both end listeners compare the finished set against this field
     * before moving to the next stage.
     */
    private AnimatorSet   mAnimatorSet;

    public AccessibilityHelperView(Context context) {
        super(context);
        init(context);
    }

    public AccessibilityHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccessibilityHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化操作视图
     *
     * @param context 上下文
     */
    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must contain every id looked up below, or the casts and later calls
        // fail.
        inflater.inflate(R.layout.layout_accessibility_anim, this, true);

        mScrollView = (ScrollView)findViewById(R.id.scrollView);

        // The listener consumes every touch and blocks parent interception, so the user cannot
        // scroll the list; only the scrollTo calls in the animators move it.
        mScrollView.requestDisallowInterceptTouchEvent(true);
        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        mHighlightView = findViewById(R.id.highlight);
        // The ripple is looked up inside the highlight view, not in this layout's top level.
        mRippleView = (RippleView)mHighlightView.findViewById(R.id.ripple);
        mFingerView = (ImageView)findViewById(R.id.finger);
        mLastView = (AccessibilityLastView) findViewById(R.id.lastView);
        mToggleView = (ToggleView)findViewById(R.id.toggleView);

        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * 启动动画
     * @param isFirst 是否第一次运行
     */
    public void startAnim(boolean isFirst) {
        // A first run resets the pass count; every later run continues it.
        if (isFirst) {
            mCycleTimes = 1;
        } else {
            mCycleTimes++;
        }

        //显示手势
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0, 1);
        showAnimator.setDuration(400);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                mFingerView.setAlpha(fraction);
                mScrollView.setAlpha(fraction);
            }
        });

        //向上滚动
        final float topY = 200 * mDensity;
        ValueAnimator scrollUpAnimator = ValueAnimator.ofFloat(0, topY);
        scrollUpAnimator.setDuration(1000);
        scrollUpAnimator.setInterpolator(new DecelerateInterpolator());
        scrollUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mScrollView.scrollTo(0, (int) value);
                mFingerView.setTranslationY(-value);
            }
        });

        //高亮渐显
        ValueAnimator highLightAnimator = ValueAnimator.ofInt(0, 255);
        highLightAnimator.setDuration(250);
        highLightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleView.setHlAlpha((int) animation.getAnimatedValue());
            }
        });
        highLightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRippleView.performHighlight(true);
            }
        });

        //滑动到高亮位置
        ValueAnimator fingerAnimator = ValueAnimator.ofFloat(0, 1);
        // The finger starts at (0, -topY), where the scroll stage left it, and ends at (-60 dp, 80
        // dp - topY); at density 2 that is (0, -400) to (-120, -240). getAnimatedFraction gives
        // the interpolated fraction.
        final float finalX = -60 * mDensity, finalY = 80 * mDensity;
        fingerAnimator.setDuration(1000);
        fingerAnimator.setInterpolator(new DecelerateInterpolator(2));
        fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float translateX = fraction * finalX;
                float translateY = fraction * finalY - topY;
                mFingerView.setTranslationX(translateX);
                mFingerView.setTranslationY(translateY);
            }
        });

        //组装动画
        AnimatorSet animatorSet = new AnimatorSet();
        mAnimatorSet = animatorSet;
        // Each stage starts when the previous one ends: 400 + 1000 + 250 + 1000 = 2650 ms per
        // pass.
        animatorSet.playSequentially(showAnimator, scrollUpAnimator, highLightAnimator, fingerAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A set that is no longer current, including one cancelled on detach, must not
                // start the next stage.
                if (animation != mAnimatorSet) {
                    return;
                }
                animToToggleView();
            }
        });
        animatorSet.start();
    }

    /**
     * 获取轮训次数
     * @return int
     */
    public int getCycleTimes() {
        return mCycleTimes;
    }

    /**
     * 动画窗口到引导提示页
     */
    public void animToToggleView() {
        //初始化last view
        mLastView.setVisibility(View.VISIBLE);
        mLastView.bringToFront();
        mLastView.initToggle();
        mFingerView.bringToFront();

        //水波纹效果
        mRippleView.performRipple(true);

        //渐现
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0, 1);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.setDuration(400);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                mLastView.setAlpha(fraction);
                mRippleView.setFraction(fraction);
                // Cross-fade: the last view goes from transparent to opaque while the scroll view
                // goes the opposite way. startAnim fades the scroll view back in on the next pass.
                mScrollView.setAlpha(1 - fraction);
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               mRippleView.performHighlight(false);
            }
        });

        //手势移动
        final float offsetX = -60 * mDensity, offsetY = -120 * mDensity;
        final float transX = 60 * mDensity, transY = -50 * mDensity;
        ValueAnimator fingerAnimator = ValueAnimator.ofFloat(0, 1);
        fingerAnimator.setDuration(800);
        fingerAnimator.setInterpolator(new DecelerateInterpolator(2));
        fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float translateX = offsetX + fraction * transX;
                float translateY = offsetY + fraction * transY;
                mFingerView.setTranslationX(translateX);
                mFingerView.setTranslationY(translateY);
            }
        });

        //点击手势
        ValueAnimator tapAnimator = ValueAnimator.ofFloat(0, 1);
        tapAnimator.setDuration(500);
        tapAnimator.setInterpolator(new AccelerateInterpolator());
        tapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The toggle coefficient follows the tap progress while the finger fades out.
                mToggleView.setCoef(fraction);
                mFingerView.setAlpha(1 - fraction);
            }
        });
        tapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mToggleView.startToggle();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mToggleView.stopToggle();
                // Reset the finger and the scroll position, so the next startAnim begins from the
                // origin.
                mFingerView.setTranslationX(0);
                mFingerView.setTranslationY(0);
                mScrollView.scrollTo(0, 0);
            }
        });

        //引导页隐藏
        ValueAnimator hideAnimator = ObjectAnimator.ofFloat(mLastView, "alpha", 1, 0);
        hideAnimator.setDuration(500);
        hideAnimator.setStartDelay(150);

        //组装
        AnimatorSet animatorSet = new AnimatorSet();
        mAnimatorSet = animatorSet;
        // Takes 400 + 800 + 500 + 150 + 500 = 2350 ms; its end restarts the first stage without
        // resetting the pass count.
        animatorSet.playSequentially(showAnimator, fingerAnimator, tapAnimator, hideAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != mAnimatorSet) {
                    return;
                }
                startAnim(false);
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet animatorSet = mAnimatorSet;
        // Clear the field before cancelling. cancel() still delivers onAnimationEnd, and the
        // mismatch check then stops the loop from restarting.
        mAnimatorSet = null;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
