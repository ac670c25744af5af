/*
 * Shows the floating tag that names the current page, placing itself by overriding layout instead
 * of keeping the position the parent passes in. setData supplies an area size and whether to use
 * it; when it is not used, the screen size read at construction is used. The left or right side
 * comes from the last setCurrentType call. setCurrentType sets the label text and colored
 * background for types 0, 1 and 2 and shows the view, fading it in if asked; close hides it.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class SwipeTitleFlagView extends AbstractTitleFlagView {

    private float mXOffset = 0;
    private float mYOffset = 0;
    private float mScreenWidth = 0;
    private float mScreenHeight = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    private boolean mIsPlay = false;
    /**
     * Set by setCurrentType and read by layout, so a change of side only moves the tag at the next
     * layout pass.
     */
    private boolean mIsLeft = false;
    private int mCurrentType = -1;

    public SwipeTitleFlagView(Context context) {
        this(context, null);
    }

    public SwipeTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        initBitmap();
    }

    private void initBitmap() {
        // The screen size is captured once and used by the non-play layout branch, so a later
        // change in screen size is not picked up.
        mScreenWidth = DimenUtils.getScreenWidth(getContext());
        mScreenHeight = DimenUtils.getScreenHeight(getContext());
    }

    /**
     * Call before layout; play chooses whether the width and height given here, or the screen
     * size, drive the position.
     */
    public void setData(float width, float height, boolean play) {
        mWidth = width;
        mHeight = height;
        mIsPlay = play;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mIsPlay) {
            if (mIsLeft) {
                // The left and right branches mirror each other across the available width. For
                // example, with a width of 1000 and a 100-wide tag: left gives 800 - 100 + 25 =
                // 725, and right gives 1000 - 725 - 100 = 175.
                mXOffset = mWidth / 5 * 4 - (r - l) + mWidth / 40;
            } else {
                mXOffset = mWidth - (mWidth / 5 * 4 - (r - l) + mWidth / 40) - (r - l);
            }
            // With data, the tag's top is placed at half the given height.
            mYOffset = mHeight / 2;
        } else {
            // Without data, the same mirrored formula runs on the screen width: on a 1080 x 1920
            // screen with a 100-wide tag, left gives 864 - 100 + 27 = 791 and right gives 1080 -
            // 791 - 100 = 189.
            if (mIsLeft) {
                mXOffset = mScreenWidth / 5 * 4 - (r - l) + mScreenWidth / 40;
            } else {
                mXOffset = mScreenWidth - (mScreenWidth / 5 * 4 - (r - l) + mScreenWidth / 40) - (r - l);
            }
            // On the same screen the top is 1920 - 864 + 38.4 = 1094.4, truncated to 1094.
            mYOffset = mScreenHeight - mScreenWidth / 5 * 4 + mScreenHeight / 50;
        }

        // Only the size passed by the parent is kept; the computed offsets are truncated to int
        // and replace l and t.
        super.layout((int) mXOffset, (int) mYOffset, (int) (mXOffset + r - l), (int) (mYOffset + b - t));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void close() {
        // clearAnimation cancels a fade-in that may still be running. A GONE view also passes this
        // check and becomes INVISIBLE.
        if (getVisibility() != View.INVISIBLE) {
            clearAnimation();
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setCurrentType(boolean isLeft, int type, boolean showWithAnim) {
        // mCurrentType stays -1, so this never returns: every call redraws the tag and shows it
        // again, also after close().
        if ((mCurrentType == type) && (mIsLeft == isLeft)) {
            return;
        }
        mIsLeft = isLeft;
        // An unknown type keeps the previous text and background, but still updates the side and
        // shows the view.
        switch (type) {
            case 0:
                setText(R.string.fl_tag_recently);
                setBackgroundResource(!isLeft ? R.drawable.swipe_flag_green_l : R.drawable.swipe_flag_green_r);
                break;
            case 1:
                setText(R.string.fl_tag_switchers);
                setBackgroundResource(!isLeft ? R.drawable.swipe_flag_blue_l : R.drawable.swipe_flag_blue_r);
                break;
            case 2:
                setText(R.string.fl_tag_applications);
                setBackgroundResource(!isLeft ? R.drawable.swipe_flag_purple_l : R.drawable.swipe_flag_purple_r);
                break;
            default:
                break;

        }

        // The fade happens only when the tag is not already visible: a 110 ms accelerating alpha
        // ramp from 0 to 1, set after the view is made visible.
        if (getVisibility() != View.VISIBLE) {
            if (showWithAnim) {
                clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(110);
                animation.setInterpolator(new AccelerateInterpolator());
                setVisibility(View.VISIBLE);
                setAnimation(animation);
                animation.start();
            } else {
                setVisibility(View.VISIBLE);
            }

        }
    }

}
