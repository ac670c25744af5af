/*
 * Shows a circular cleaning animation over a target area. updateView picks a red or normal
 * background from a percentage and sizes the icon container around a given rectangle.
 * startCleanAnim plays one animator graph, built once in the constructor and reused for every run:
 * it shows the view, pulses the container, then spins the line image while pulsing the icon, and
 * hides the view again. A CircleViewListener passed to startCleanAnim is told when the icon
 * phase's fade timer ends, which happens before the view is hidden.
 */
package com.dalrerio.swiper.cleanmemory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrerio.swiper.R;

public class CircleImageView extends LinearLayout {

    private ImageView mOneTapIconBg;
    private ImageView mOneTapLineView;
    private ImageView mOneTapIconView;
    private View mOneTapIconContainer;
    /**
     * Built once by initAnim and reused; it is non-null from construction on, so the public
     * methods need no null check.
     */
    private AnimatorSet mCleanAnim = null;
    /**
     * Replaced on each startCleanAnim call and read only by the fade animator's end callback.
     */
    private CircleViewListener mCircleViewListener;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // init must run first because every animator built in initAnim targets one of the views it
        // looks up.
        init();
        initAnim();
    }

    private void init() {
        View.inflate(getContext(), R.layout.circle_image_view, this);
        mOneTapIconContainer = findViewById(R.id.onetap_icon_container);
        mOneTapLineView = (ImageView) findViewById(R.id.onetap_line);
        mOneTapIconView = (ImageView) findViewById(R.id.onetap_icon);
        mOneTapIconBg = (ImageView) findViewById(R.id.onetap_bg);
    }

    private void initAnim() {

        // Four keyframes over 400 ms give about 133 ms each: shrink from 0.9 to 0.8, hold at 0.8,
        // then grow back to 0.9.
        ObjectAnimator scaleHeadAnimatorX = ObjectAnimator.ofFloat(mOneTapIconContainer, "scaleX",
                0.9f, 0.8f, 0.8f, 0.9f);
        scaleHeadAnimatorX.setDuration(400);
        ObjectAnimator scaleHeadAnimatorY = ObjectAnimator.ofFloat(mOneTapIconContainer, "scaleY",
                0.9f, 0.8f, 0.8f, 0.9f);
        scaleHeadAnimatorY.setDuration(400);

        AnimatorSet scaleHeadAnimatorSet = new AnimatorSet();
        scaleHeadAnimatorSet.playTogether(scaleHeadAnimatorX, scaleHeadAnimatorY);

        ObjectAnimator rotateBgAnimator = ObjectAnimator.ofFloat(mOneTapLineView, "rotation", 0, 10000000);
        rotateBgAnimator.setDuration(1200);

        // The icon pulse uses the same keyframes as the container but over 800 ms, so each step
        // lasts about 267 ms.
        ObjectAnimator scaleHeadIconAnimatorX =
                ObjectAnimator.ofFloat(mOneTapIconView, "scaleX", 0.9f, 0.8f, 0.8f, 0.9f);
        scaleHeadIconAnimatorX.setDuration(800);
        ObjectAnimator scaleHeadIconAnimatorY =
                ObjectAnimator.ofFloat(mOneTapIconView, "scaleY", 0.9f, 0.8f, 0.8f, 0.9f);
        scaleHeadIconAnimatorY.setDuration(800);

        // No update listener reads its 0 to 1 values, so it acts only as a 600 ms timer whose end
        // triggers endCircleAnimation.
        ValueAnimator fadeAnimator = new ValueAnimator();
        fadeAnimator.setFloatValues(0.0F, 1.0F);
        fadeAnimator.setDuration(600);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCircleViewListener != null) {
                    // With a 400 ms first phase and a 150 ms delay, this fires about 1150 ms after
                    // start, while the 1200 ms rotation is still running.
                    mCircleViewListener.endCircleAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet scaleHeadIconAnimatorSet = new AnimatorSet();
        scaleHeadIconAnimatorSet.playTogether(scaleHeadIconAnimatorX, scaleHeadIconAnimatorY, fadeAnimator);
        // The delay applies to the icon pulse and the fade timer together, so both start 150 ms
        // after the rotation.
        scaleHeadIconAnimatorSet.setStartDelay(150);

        AnimatorSet scaleHeadIconAndRotateAnimatorSet = new AnimatorSet();
        scaleHeadIconAndRotateAnimatorSet.playTogether(rotateBgAnimator, scaleHeadIconAnimatorSet);

        mCleanAnim = new AnimatorSet();
        // The container pulse (400 ms) runs first, then rotation plus icon set (max of 1200 and
        // 150 + 800), so a full run lasts about 1600 ms.
        mCleanAnim.playSequentially(scaleHeadAnimatorSet, scaleHeadIconAndRotateAnimatorSet);
        mCleanAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                CircleImageView.this.showCircleImageView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a natural end or a cancel reaches here, and either way the view goes GONE
                // until the next start shows it again.
                CircleImageView.this.setLayerType(LAYER_TYPE_NONE, null);
                CircleImageView.this.hideCircleImageView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * >= 80 uses the red background, otherwise the default one
     */
    public void updateView(int percent, Rect rect) {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mOneTapIconContainer.getLayoutParams();
        // The threshold is inclusive, so a percent of exactly 80 already gets the red background.
        if (percent >= 80) {
            mOneTapIconBg.setBackgroundResource(R.drawable.boost_tag_onetap_circle_red_bg);
        } else {
            mOneTapIconBg.setBackgroundResource(R.drawable.boost_tag_onetap_circle_bg);
        }
        // With a null rect only the background changes and the container keeps its current size
        // and position.
        if (null != rect) {

            // The container is 1.5 times the rect and centred on it; for a rect at left 20, top
            // 30, 100 wide, 60 high, this gives 150 by 90 with margins left -5 and top 15.
            layoutParams.width = rect.width() + rect.width() / 2;
            layoutParams.height = rect.height() + rect.height() / 2;
            layoutParams.topMargin = rect.top + (rect.height() - layoutParams.height) / 2;
            layoutParams.leftMargin = rect.left + (rect.width() - layoutParams.width) / 2;
            mOneTapIconContainer.setLayoutParams(layoutParams);
        }
    }

    public void showCircleImageView() {
        this.setVisibility(View.VISIBLE);
    }

    public void hideCircleImageView() {
        this.setVisibility(View.GONE);
    }

    public void startCleanAnim(CircleViewListener listener) {
        mCircleViewListener = null;
        // A run in progress is cancelled and restarted; the listener is set only after the
        // cancel, so only the newest caller gets the end callback.
        if (mCleanAnim.isRunning()) {
            mCleanAnim.cancel();
            mOneTapIconContainer.clearAnimation();
        }
        mCircleViewListener = listener;
        mCleanAnim.start();
    }

    public boolean isRunningAnim() {
        // True from start() until the set ends or is cancelled.
        return mCleanAnim.isStarted() || mCleanAnim.isRunning();
    }

    public interface CircleViewListener {
        public void endCircleAnimation();
    }
}
