/*
 * Shows a swipe gesture guide as a full-screen overlay: a first phase reveals the area layout,
 * then the guide layout slides diagonally for the requested repeats, and a callback reports the
 * end. The view starts hidden. startGuideAnim resets the guide layout's offset from the track
 * image's size, then builds and runs the sequence, with isAniming true from start to end.
 * getAnimGuideLayoutParams supplies the window parameters, chosen by Android version, for adding
 * this view to the WindowManager.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;

/**
 * @desc 手势动画引导
 */

public class SwipeAnimGuideView extends KeyCatchView {

    private View mFingerView;
    private View mTrackView;
    private ViewGroup mGuideLayout;
    private ViewGroup mRootView;
    private AnimatorSet mAnimSet;
    private View mAreaLayout;

    /**
     * Notified when the whole sequence ends, which also happens after cancelAnim.
     */
    private IAnimGuideInterface iInterface;
    /**
     * Intrinsic width and height of the track image, refreshed by initViewPos at each start and
     * used as the slide distances.
     */
    private int x, y;
    private boolean isAniming = false;

    public SwipeAnimGuideView(Context context) {
        super(context);
        init();
    }

    public SwipeAnimGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot true the layout's children are added to this view and this view is
        // returned, so mRootView is this same view.
        mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.swipe_anim_guide, this);
        mFingerView = findViewById(R.id.img_swipe_finger);
        mTrackView = findViewById(R.id.swipe_angle_guide_direction);
        mGuideLayout = (ViewGroup) findViewById(R.id.swipe_anim_guide_layout);
        mAreaLayout = findViewById(R.id.swipe_anim_guide_area_layout);

        View view = findViewById(R.id.swipe_anim_guide_right_area);
        // A 180-degree rotation about the Y axis mirrors the right area horizontally.
        view.setRotationY(180);

        setVisibility(GONE);
    }

    public void setIAnimGuideInterface(IAnimGuideInterface iface) {
        iInterface = iface;
    }

    public void startGuideAnim(int repeatCount, int showDuration, int slidingDuration) {
        initViewPos();

        // With one value the animator runs from the current offset, which initViewPos set to -x,
        // to 0; for x = 120 the layout moves from -120 to 0 px, and RESTART returns it to -120 on
        // each repeat.
        final ObjectAnimator traceXAnim = ObjectAnimator.ofFloat(mGuideLayout, "translationX", new float[]{0});
        traceXAnim.setRepeatCount(repeatCount);
        traceXAnim.setRepeatMode(ValueAnimator.RESTART);

        // Runs from the y / 2 set by initViewPos to -y / 2, so with the X animator the layout
        // moves diagonally up and right; for y = 100 it goes from 50 to -50 px.
        final ObjectAnimator traceYAnim = ObjectAnimator.ofFloat(mGuideLayout, "translationY", new float[]{-y / 2});
        traceYAnim.setRepeatCount(repeatCount);
        traceYAnim.setRepeatMode(ValueAnimator.RESTART);

        // No update listener is attached, so this animator only times the show phase through its
        // start and end callbacks.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
        alphaAnim.setDuration(showDuration);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mGuideLayout != null) {
                    mGuideLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                if (mAreaLayout != null) {
                    mAreaLayout.setVisibility(VISIBLE);
                    mGuideLayout.setVisibility(GONE);
                }
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(traceXAnim, traceYAnim);
        // The set passes this duration to both slide animators, so each repeat lasts
        // slidingDuration milliseconds.
        animSet.setDuration(slidingDuration);

        mAnimSet = new AnimatorSet();
        mAnimSet.playSequentially(alphaAnim, animSet);
        mAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also reached when cancelAnim cancels the set, because Android ends an animator
                // after cancelling it.
                isAniming = false;
                if (iInterface != null) {
                    iInterface.onAnimEnd();
                }
            }
        });
        mAnimSet.start();
        isAniming = true;
    }

    public boolean isAniming() {
        return isAniming;
    }

    public void cancelAnim() {
        if (mAnimSet != null) {
            mAnimSet.cancel();
        }
    }

    private void initViewPos() {
         // Requires the track view to be an ImageView holding a drawable.
         x = ((ImageView) mTrackView).getDrawable().getIntrinsicWidth();
         y = ((ImageView) mTrackView).getDrawable().getIntrinsicHeight();

        mGuideLayout.setTranslationX(-x);
        mGuideLayout.setTranslationY(y / 2);
    }

    public WindowManager.LayoutParams getAnimGuideLayoutParams() {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // API levels 20 to 23 get a toast window, 26 and later the overlay type, and all others,
        // including 24 and 25, a system alert window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The overlay takes no touches, so input passes to the windows beneath it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.format = PixelFormat.RGBA_8888;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        return lp;
    }

    public interface IAnimGuideInterface {
        void onAnimEnd();
    }
}
