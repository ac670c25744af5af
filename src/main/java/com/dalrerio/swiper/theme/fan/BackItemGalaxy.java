/*
 * Draws a square, quarter-circle star field that turns slowly in the bottom corner of a
 * FrameLayout, mirrored for the right side. Two infinite linear animators sweep mUpDegree and
 * mDownDegree from 0 to -90 over 45 and 60 seconds. The inner GalaxyDrawable paints the bright
 * bitmap at mUpDegree and the dark one at mDownDegree, each twice and 90 degrees apart, about one
 * shared pivot. setRotated stops the animators while the angle is non-zero and resumes them from
 * the current angle when it returns to zero. Bitmaps are decoded on a background thread by
 * createGalaxy and freed by recycle, and the star layers are skipped until they exist.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;

public class BackItemGalaxy extends View {

    /**
     * Side length of the square view in pixels. It is fixed by the first onMeasure and reused for
     * every later measure and for the draw pivot.
     */
    private float mWidth = 0;
    /**
     * 是否是从左边滑出
     */
    private boolean mIsLeft = false;

    /**
     * 仙女棒背景 - 旋转动画
     */
    private ValueAnimator mGalaxyAnimatorUp = null;
    /**
     * Rotates the dark layer. Its updates never request a redraw, so a new angle appears only when
     * the up animator or another caller invalidates.
     */
    private ValueAnimator mGalaxyAnimatorDown = null;

    /**
     * 滑动图标背景 - 闪烁动画
     */
    private ValueAnimator mGalaxyAnimatorBlink = null;

    private Paint mPaint = null;
    /**
     * Paint for the blink overlay, whose alpha is driven by startBlink's animator.
     */
    private Paint mPaintBlink = null;

    /**
     * Current angles of the bright and dark layers. They are written by the animators, setRotated
     * and setSplashRotated, and draw folds them back into range.
     */
    private float mUpDegree = 0;
    private float mDownDegree = 0;
    /**
     * Destination rectangles for the dark and bright bitmaps. They stay empty until createGalaxy's
     * background task sizes them.
     */
    private RectF mDarkDrawableRect = new RectF();
    private RectF mBrightDrawableRect = new RectF();

    private GalaxyDrawable mGalaxyDrawable;
    private InvalidateNotifyHelper mInvalidateHelper;

    public BackItemGalaxy(Context context) {
        this(context, null);
    }

    public BackItemGalaxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mGalaxyDrawable = new GalaxyDrawable();
        // Redraw requests from angle updates pass through this helper, built with 24, whose
        // onNeedNotify calls invalidate.
        mInvalidateHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };
        // Both rotation animators start here in the constructor, before the view is attached.
        initParam();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the repeat count to 1 before cancelling marks the animator as stopped.
        // setRotated uses the repeat count to tell stopped from running, and startMoveAnim sets it
        // back to INFINITE when it restarts.
        if (mGalaxyAnimatorUp != null) {
            mGalaxyAnimatorUp.setRepeatCount(1);
            mGalaxyAnimatorUp.cancel();
        }
        if (mGalaxyAnimatorDown != null) {
            mGalaxyAnimatorDown.setRepeatCount(1);
            mGalaxyAnimatorDown.cancel();
        }
    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        if (mIsLeft) {
            // The cast needs the parent to supply FrameLayout.LayoutParams. If there are no params
            // yet, gravity is left unchanged.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) getLayoutParams();
            if (null != fl) {
                fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
                requestLayout();
            }
        } else {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) getLayoutParams();
            if (null != fl) {
                fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                requestLayout();
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = MeasureSpec.getSize(widthMeasureSpec);
        // The side is 14/15 of the offered width, so 1080 px gives 1008. The height spec is
        // ignored, which keeps the view square.
        if (0 == mWidth) {
            mWidth = (int) (width * 0.93333334f);
        }
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec)),
                View.MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mGalaxyDrawable.draw(canvas);
    }

    private void initParam() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBlink = new Paint(Paint.ANTI_ALIAS_FLAG);

        mGalaxyAnimatorUp = new ValueAnimator();
        // Each sweep runs 0 to -90 at a constant rate and restarts from 0 after every quarter
        // turn.
        mGalaxyAnimatorUp.setFloatValues(0, -90);
        mGalaxyAnimatorUp.setDuration(45 * 1000);
        mGalaxyAnimatorUp.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
        mGalaxyAnimatorUp.setRepeatMode(ValueAnimator.RESTART);
        mGalaxyAnimatorUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mUpDegree = (float) animation.getAnimatedValue();
                // Only the up animator asks for a redraw here, passing false, while setRotated
                // passes true.
                mInvalidateHelper.add(false);
            }
        });
        mGalaxyAnimatorUp.start();

        mGalaxyAnimatorDown = new ValueAnimator();
        mGalaxyAnimatorDown.setFloatValues(0, -90);
        mGalaxyAnimatorDown.setDuration(60 * 1000);
        mGalaxyAnimatorDown.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorDown.setRepeatCount(ValueAnimator.INFINITE);
        mGalaxyAnimatorDown.setRepeatMode(ValueAnimator.RESTART);
        mGalaxyAnimatorDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDownDegree = (float) animation.getAnimatedValue();
            }
        });
        mGalaxyAnimatorDown.start();
    }

    float mStartUpOffset = 0;
    float mStartDownOffset = 0;

    boolean mIsBackToZero = true;

    public void setRotated(float angel, int canFlash, boolean display) {
        // An angle of exactly 0 means the swipe has returned, and any other value means it is
        // still being dragged.
        mIsBackToZero = (angel == 0);

        // The repeat count acts as the running flag: INFINITE means running, and 1 means stopped
        // by stopMoveAnim or detach. Rotation resumes only when display is true.
        if (mIsBackToZero && mGalaxyAnimatorUp.getRepeatCount() != ValueAnimator.INFINITE && display) {
            startMoveAnim();
        } else if (!mIsBackToZero && mGalaxyAnimatorUp.getRepeatCount() != 1){
            stopMoveAnim();
        }

        // The angle is the value captured at stop plus the drag angle, and a positive sum is moved
        // below zero. For example, offset -30 and angle 50 give 20, which becomes -|90 - 20| =
        // -70.
        mUpDegree = mStartUpOffset + angel;
        mDownDegree = mStartDownOffset + angel;

        if (mUpDegree > 0) {
            mUpDegree = -Math.abs(90 - mUpDegree);
        }
        if (mDownDegree > 0) {
            mDownDegree = -Math.abs(90 - mDownDegree);
        }

        mInvalidateHelper.add(true);
    }

    private ValueAnimator splashAnim;
    public void setSplashRotated(float angel) {
        // Tweens from the current bright angle to that angle plus angel over 300 ms, easing out.
        // Every frame sets both layers to the same value, so their separate offsets are lost. Each
        // value is folded below zero as in setRotated, and the frame invalidates directly rather
        // than through mInvalidateHelper.
        splashAnim = ValueAnimator.ofFloat(mUpDegree, mUpDegree + angel);
        splashAnim.setDuration(300L);
        splashAnim.setInterpolator(new DecelerateInterpolator());
        splashAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mUpDegree = mDownDegree = value;
                if (mUpDegree > 0) {
                    mUpDegree = -Math.abs(90 - mUpDegree);
                }
                if (mDownDegree > 0) {
                    mDownDegree = -Math.abs(90 - mDownDegree);
                }
                invalidate();
            }
        });
        splashAnim.start();
    }

    /**
     * 停止旋转动画
     */
    public void stopMoveAnim() {
        if (mGalaxyAnimatorUp != null) {
            mGalaxyAnimatorUp.setRepeatCount(1);
            mGalaxyAnimatorUp.cancel();
        }
        if (mGalaxyAnimatorDown != null) {
            mGalaxyAnimatorDown.setRepeatCount(1);
            mGalaxyAnimatorDown.cancel();
        }

        // Saving the stop angles lets setRotated add the drag angle to where the layers stopped
        // rather than to zero.
        mStartUpOffset = mUpDegree;
        mStartDownOffset = mDownDegree;
    }

    public void startMoveAnim() {
        if (mGalaxyAnimatorUp != null && !mGalaxyAnimatorUp.isStarted()) {
            // Restarting from the current angle to 90 less resumes without a jump. For example,
            // stopped at -60, the next sweep runs -60 to -150, and draw folds -120 up to -30.
            // Cancelled animators report not started, so this guard passes after stopMoveAnim.
            mGalaxyAnimatorUp.setFloatValues(mUpDegree, mUpDegree - 90 );
            mGalaxyAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
            mGalaxyAnimatorUp.start();
        }

        if (mGalaxyAnimatorDown != null && !mGalaxyAnimatorDown.isStarted()) {
            mGalaxyAnimatorDown.setFloatValues(mDownDegree, mDownDegree - 90 );
            mGalaxyAnimatorDown.setRepeatCount(ValueAnimator.INFINITE);
            mGalaxyAnimatorDown.start();
        }
    }

    public void startBlink() {
        mGalaxyDrawable.startFlash();
        mGalaxyAnimatorBlink = new ValueAnimator();
        // Alpha ramps from 0 to 255 and back to 0 over 600 ms.
        mGalaxyAnimatorBlink.setFloatValues(0, 255, 0);
        mGalaxyAnimatorBlink.setDuration(600);
        mGalaxyAnimatorBlink.setInterpolator(new LinearInterpolator());
        mGalaxyAnimatorBlink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mAlpha = (float) animation.getAnimatedValue();
                if (null != mPaintBlink) {
                    mPaintBlink.setAlpha((int) mAlpha);
                }
                // When the animation ends, the flasher bitmap is recycled and cleared so draw
                // stops painting it, and the next startBlink reloads it. This listener never
                // invalidates, so each alpha change shows only on a redraw requested elsewhere.
                if(animation.getAnimatedFraction() == 1f){
                    mGalaxyDrawable.recycleBlink();
                }
            }
        });
        mGalaxyAnimatorBlink.start();
    }

    /**
     * Frees the bitmaps but keeps the references. createGalaxy treats recycled bitmaps as missing
     * and reloads them.
     */
    public void recycle() {
        if (mGalaxyDrawable != null) {
            mGalaxyDrawable.recycle();
        }
    }

    public void createGalaxy() {
        if (mGalaxyDrawable != null) {
            mGalaxyDrawable.createGalaxy();
        }
    }

    /**
     * Paints the layers from the outer view's angles, rectangles, paints and width. It is called
     * from onDraw rather than set as a background, and its setAlpha and setColorFilter are empty.
     */
    public class GalaxyDrawable extends Drawable {

        private Bitmap mGalaxy0 = null;
        private Bitmap mGalaxy2 = null;
        private Bitmap mGalaxyFlasher = null;

        public void startFlash() {
            // The blink bitmap is loaded only if it is absent or already recycled, so a live one
            // is reused.
            if(mGalaxyFlasher == null || mGalaxyFlasher != null && mGalaxyFlasher.isRecycled()){
                mGalaxyFlasher = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_stars_blink, 2);
            }
        }

        public void recycleBlink() {
            if (mGalaxyFlasher != null && !mGalaxyFlasher.isRecycled()) {
                mGalaxyFlasher.recycle();
            }
            mGalaxyFlasher = null;
        }

        @Override
        public void draw(Canvas canvas) {
            // 上
            if (mIsLeft) {
                // The pivot sits 1/20 of the width in from the left and bottom edges, for example
                // at (50.4, 957.6) in a 1008 px view.
                float w = mWidth * 16.0f / 320.0f;
                float h = mWidth - w;
                // Draw writes back into the shared angles: any value below -90 gains 90, which
                // keeps a resumed sweep within the drawn range.
                if (mUpDegree < GalaxyDrawable.this.MIN_DEGREE) {
                    mUpDegree += 90;
                }
                if (mDownDegree < GalaxyDrawable.this.MIN_DEGREE) {
                    mDownDegree += 90;
                }
                // The blink overlay is painted first, beneath the star layers, using the dark
                // rectangle and the blink paint.
                if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                    // blink animation
                    canvas.save();
                    canvas.rotate(mUpDegree, w, h);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(mUpDegree + 90, w, h);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                }
                // Each layer is drawn at its angle and again 90 degrees further on, both turned
                // about the same pivot.
                canvas.save();
                canvas.rotate(mUpDegree, w, h);
                if (null != mGalaxy0 && !mGalaxy0.isRecycled()) {
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();

                canvas.save();
                canvas.rotate(mUpDegree + 90, w, h);
                if (null != mGalaxy0 && !mGalaxy0.isRecycled()) {
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();

                // down
                canvas.save();
                canvas.rotate(mDownDegree, w, h);
                if (null != mGalaxy2 && !mGalaxy2.isRecycled()) {
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();

                canvas.save();
                canvas.rotate(mDownDegree + 90, w, h);
                if (null != mGalaxy2 && !mGalaxy2.isRecycled()) {
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
            } else {
                float w = mWidth * 16.0f / 320.0f;
                float h = mWidth - w;
                canvas.save();
                // The right side mirrors the canvas horizontally about its centre, so the
                // left-side geometry lands in the bottom-right corner. The final restore undoes
                // this outer save.
                canvas.scale(-1.0f, 1.0f, mWidth / 2.0f, mWidth / 2.0f);
                if (mUpDegree < GalaxyDrawable.this.MIN_DEGREE) {
                    mUpDegree += 90;
                }
                if (mDownDegree < GalaxyDrawable.this.MIN_DEGREE) {
                    mDownDegree += 90;
                }
                if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                    // blink animation
                    canvas.save();
                    canvas.rotate(mUpDegree, w, h);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();

                    canvas.save();
                    canvas.rotate(mUpDegree + 90, w, h);
                    canvas.drawBitmap(mGalaxyFlasher, null, mDarkDrawableRect, mPaintBlink);
                    canvas.restore();
                }
                canvas.save();
                canvas.rotate(mUpDegree, w, h);
                if (null != mGalaxy0 && !mGalaxy0.isRecycled()) {
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();

                canvas.save();
                canvas.rotate(mUpDegree + 90, w, h);
                if (null != mGalaxy0 && !mGalaxy0.isRecycled()) {
                    canvas.drawBitmap(mGalaxy0, null, mBrightDrawableRect, mPaint);
                }
                canvas.restore();

                // down
                canvas.save();
                canvas.rotate(mDownDegree, w, h);
                if (null != mGalaxy2 && !mGalaxy2.isRecycled()) {
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();

                canvas.save();
                canvas.rotate(mDownDegree + 90, w, h);
                if (null != mGalaxy2 && !mGalaxy2.isRecycled()) {
                    canvas.drawBitmap(mGalaxy2, null, mDarkDrawableRect, mPaint);
                }
                canvas.restore();
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        /**
         * Unlike recycleBlink, this leaves the fields pointing at recycled bitmaps, and draw skips
         * them through its isRecycled checks.
         */
        public void recycle() {
            if (null != mGalaxy0 && !mGalaxy0.isRecycled()) {
                mGalaxy0.recycle();
            }
            if (null != mGalaxy2 && !mGalaxy2.isRecycled()) {
                mGalaxy2.recycle();
            }

            if (null != mGalaxyFlasher && !mGalaxyFlasher.isRecycled()) {
                mGalaxyFlasher.recycle();
            }
        }

        public void createGalaxy() {
            // Decoding runs on a background thread and writes the bitmap fields and rectangles
            // that draw reads. No redraw is requested, so the stars appear on the next one.
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // Only the bright bitmap's state decides whether to reload, and both bitmaps
                    // are reloaded together.
                    if (null == mGalaxy0 || (mGalaxy0 != null && mGalaxy0.isRecycled())) {
                        mGalaxy0 = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_stars_bright, 1);
                        mGalaxy2 = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_stars_dark, 2);

                        // The dark rectangle is twice the dark bitmap's size, while the bright
                        // rectangle matches its bitmap exactly.
                        mDarkDrawableRect.set(0, 0, mGalaxy2.getWidth() * 2, mGalaxy2.getHeight() * 2);
                        mBrightDrawableRect.set(0, 0, mGalaxy0.getWidth(), mGalaxy0.getHeight());
                    }
                }
            });
        }

        /**
         * Lowest angle that draw leaves unfolded.
         */
        private final float MIN_DEGREE = -90.0f;
    }
}
