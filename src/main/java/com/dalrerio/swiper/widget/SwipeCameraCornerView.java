/*
 * Reveals a full-size image in a corner of this layout and pulses it: startMoonCornerAnim grows it
 * from nothing to full size and shrinks it to 75%, then on end calls againShowMoonCornerAnim,
 * which swells it back to full and settles at 75%. mIsLeft picks the mirroring and the corner the
 * scaling pivots on.
 */
package com.dalrerio.swiper.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrerio.swiper.R;

public class SwipeCameraCornerView extends RelativeLayout implements View.OnClickListener {
    private ImageView mMoonImage;

    /**
     * false mirrors the image and pivots the scaling on its right edge; true pivots on the left
     * edge, unmirrored.
     */
    private boolean mIsLeft = false;
    public SwipeCameraCornerView(Context context) {
        super(context);
        initMoonCornerWindow();
    }



    private void initMoonCornerWindow() {
        // Hidden until startMoonCornerAnim makes it visible.
        mMoonImage = new SafeShowView(getContext());
        mMoonImage.setVisibility(GONE);
        mMoonImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.group));
        // -1 is MATCH_PARENT for both width and height, so the image fills this layout.
        addView(mMoonImage,-1,-1);
    }


    public void startMoonCornerAnim() {
        mMoonImage.setVisibility(VISIBLE);
        ScaleAnimation animation_1;
        if (!mIsLeft) {
            // Zero duration applies the mirror at once, and it stays on the view underneath the
            // scale animations.
            mMoonImage.animate().scaleX(-1).setDuration(0).start();
        } else {
            mMoonImage.animate().scaleX(1).setDuration(0).start();
        }
        // Pivot x 0 or 1 is the view's own left or right edge and pivot y 1 its bottom, so the
        // scaling anchors at a bottom corner.
        animation_1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, mIsLeft ? 0.0f : 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
        animation_1.setDuration(600);
        ScaleAnimation animation_2 = new ScaleAnimation(1, 0.75f, 1, 0.75f, Animation.RELATIVE_TO_SELF, mIsLeft ? 0.0f : 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
        animation_2.setDuration(600);
        // Children of a set start together, so this offset makes the shrink follow the grow: 0–600
        // ms goes from 0 to full size, 600–1200 ms from full to 75%.
        animation_2.setStartOffset(600);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation_1);
        set.addAnimation(animation_2);
        set.setFillEnabled(true);
        // Holds the 75% frame after the set ends, which is where the next pulse begins.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                againShowMoonCornerAnim(mIsLeft);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mMoonImage.startAnimation(set);
    }

    public void againShowMoonCornerAnim(boolean isLeft) {
        // Starts at 0.75 to match the held frame, grows to full size, then shrinks back to 75%.
        ScaleAnimation animation_1 = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, isLeft ? 0.0f : 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
        animation_1.setDuration(600);
        ScaleAnimation animation_2 = new ScaleAnimation(1, 0.75f, 1, 0.75f, Animation.RELATIVE_TO_SELF, isLeft ? 0.0f : 1.0f,  Animation.RELATIVE_TO_SELF, 1.0f);
        animation_2.setDuration(600);
        animation_2.setStartOffset(600);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation_1);
        set.addAnimation(animation_2);
        set.setFillEnabled(true);
        set.setFillAfter(true);
        // With empty callbacks this pulse runs once and nothing is chained after it.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mMoonImage.startAnimation(set);
    }

    @Override
    public void onClick(View view){

    }
}
