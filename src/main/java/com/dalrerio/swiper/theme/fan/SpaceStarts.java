/*
 * Draws a slowly turning galaxy image in one bottom corner with twenty small twinkling stars over
 * it, and turns touches into close requests. An endless 75-second animator sweeps degree from 0 to
 * -90, and onDraw rotates two copies of the galaxy bitmap by that angle about a pivot near the
 * corner. Drag input through setRotated stops that spin and offsets the angle from where it
 * stopped; a zero drag can restart it. The spin, the stars and drags all request redraws through
 * one InvalidateNotifyHelper. Taps beyond a radius and fast downward flings are reported to the
 * OnCloseListener.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.utils.SwipeUtils;

import java.util.ArrayList;
import java.util.List;

public class SpaceStarts extends View {
    /**
     * Size from onSizeChanged; star positions, the pivot offset and the tap limit are all
     * fractions of it.
     */
    private int mW;
    private int mH;
    private boolean mIsLeft = false;
    private VelocityTracker mTraker;
    private OnCloseListener mOnCloseListener;
    /**
     * True while the last setRotated value was zero.
     */
    private boolean mIsBackToZero = true;
    private GestureDetectorCompat mDetector;
    /**
     * Galaxy bitmap loaded by createGalaxy. It is null before that and after recycle, and onDraw
     * skips it while null or recycled.
     */
    private Bitmap starts;
    private List<StartsDrawable> drawables;
    /**
     * Small star image handed to every StartsDrawable.
     */
    private Bitmap star;
    /**
     * Side of one small star: 8 dp converted to pixels.
     */
    private int starS;
    private Paint paint;
    private RectF rectF;
    /**
     * Current galaxy angle in degrees; onDraw, setRotated and setSplashRotated fold it back toward
     * the range -90 to 0.
     */
    private float degree = 0;
    /**
     * Drawn side of the galaxy, twice the decoded width; it stays zero until createGalaxy has run.
     */
    private int bitmapW;
    /**
     * Inset of the rotation pivot from the bottom and side edges: 16/360 of the width.
     */
    private float mCenterOffset;
    private InvalidateNotifyHelper invalidateNotifyHelper;
    /**
     * Angle at which the spin was last stopped; setRotated adds drag offsets to it.
     */
    private float startDegree = 0;
    /**
     * Its repeat count doubles as a state flag: INFINITE while spinning and 1 once stopped.
     * setRotated reads that flag.
     */
    private ValueAnimator spaceAnima;
    private ValueAnimator splashAnim;

    public SpaceStarts(Context context) {
        super(context);
        init(context);
    }

    public SpaceStarts(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpaceStarts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Taps farther than this from the bottom corner ask to close; it is 348/360 of the width.
     */
    private float mOutLimitRadius = 0;

    private void init(Context context) {
        // Coalesces redraw requests from the spin, the stars and drags; the actual invalidate
        // happens in onNeedNotify.
        invalidateNotifyHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };

        star = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_small_star, 1);
        mTraker = VelocityTracker.obtain();
        paint = new Paint();
        paint.setAntiAlias(true);
        rectF = new RectF();
        spaceAnima = new ValueAnimator();
        // Each cycle sweeps degree from 0 to -90 over 75 seconds at constant speed, then restarts
        // at 0.
        spaceAnima.setFloatValues(0, -90);
        spaceAnima.setDuration(75000);
        spaceAnima.setInterpolator(new LinearInterpolator());
        spaceAnima.setRepeatCount(ValueAnimator.INFINITE);
        spaceAnima.setRepeatMode(ValueAnimator.RESTART);
        spaceAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                degree = (float) animation.getAnimatedValue();
                invalidateNotifyHelper.add(false);
            }
        });
        spaceAnima.start();
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                // Distance is measured from the fan's bottom corner, with x mirrored on the right
                // side. For example, with width 720 the limit is 696, so a tap 700 px across and
                // 50 px up is about 702 px out and closes without animation.
                float x = mIsLeft ? e.getX() : getWidth() - e.getX();
                float y = getHeight() - e.getY();
                float sqrt = (float) Math.sqrt(x * x + y * y);
                if (sqrt > mOutLimitRadius) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(false);
                    }
                }
                // Returning false lets onTouchEvent go on to check the release velocity.
                return false;
            }

            @Override
            public boolean onDown(final MotionEvent e) {
                // The detector only reports the later tap because the down event is claimed here.
                return true;
            }

            @Override
            public void onShowPress(final MotionEvent e) {

            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(final MotionEvent e) {

            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                return false;
            }
        });
    }

    public void setOnCloseListener(final OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mTraker != null) {
            mTraker.addMovement(event);
        }
        // Only onDown returns true, so only ACTION_DOWN returns here; the release falls through.
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Velocity in pixels per second. A release closes with animation when it moves down
            // faster than the view is wide, and sideways either slower than that width or faster
            // than it toward the fan's own side. With width 400 on the left, vY 500 closes with vX
            // 100 or -600, but not with vX 600.
            mTraker.computeCurrentVelocity(1000);
            float vX = mTraker.getXVelocity();
            float vY = mTraker.getYVelocity();
            if (mIsLeft) {
                if (Math.abs(vX) < getWidth() && vY > getWidth() || vX < -getWidth() && vY > getWidth()) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(true);
                    }
                }
            } else {
                if (Math.abs(vX) < getWidth() && vY > getWidth() || vX > getWidth() && vY > getWidth()) {
                    if (mOnCloseListener != null) {
                        mOnCloseListener.onClose(true);
                    }
                }
            }
            // Cleared so the next gesture's velocity starts fresh.
            mTraker.clear();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        // For width 720 the pivot sits 32 px in from the edges, and the tap limit becomes 696 px.
        mCenterOffset = mW * 16f / 360f;
        starS = DimenUtils.dp2px(getContext(), 8);
        mOutLimitRadius = mW * 348f / 360f;
        // Stars are rebuilt only here, so their layout follows mIsLeft as it was at the last size
        // change.
        createDrawables();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawables != null && !drawables.isEmpty()) {
            for (StartsDrawable drawable : drawables) {
                drawable.cancel();
            }
        }
        if (spaceAnima != null) {
            // Repeat count 1 marks the spin as stopped for setRotated.
            spaceAnima.setRepeatCount(1);
            spaceAnima.cancel();
        }
    }

    /**
     * Places twenty stars in two groups of ten at random positions, with appearance delays rising
     * in 30 ms steps up to 600 ms. One group lies in the left third of the width; the other lies
     * in the right half, shifted left by one star size. mIsLeft decides which group stays in the
     * top third of the height and which may reach down to two thirds.
     */
    private void createDrawables() {
        if (drawables == null) {
            drawables = new ArrayList<StartsDrawable>();
        }
        // Clearing first keeps a size change from adding a second set of stars.
        drawables.clear();
        if (mIsLeft) {
            long delay = 0;
            for (int i = 0; i < 10; i++) {
                int x = (int) (Math.random() * mW / 3d);
                int y = (int) (Math.random() * mH / 3d);
                delay += 30;
                drawables.add(createDrawable(x, y, delay));
            }

            for (int i = 0; i < 10; i++) {
                int x = (int) (Math.random() * mW / 2d) + mW / 2 - starS;
                int y = (int) (Math.random() * (mH * 2f / 3f - starS));
                delay += 30;
                drawables.add(createDrawable(x, y, delay));
            }
        } else {
            long delay = 0;
            for (int i = 0; i < 10; i++) {
                int x = (int) (Math.random() * mW / 3d);
                int y = (int) (Math.random() * (mH * 2f / 3f - starS));
                delay += 30;
                drawables.add(createDrawable(x, y, delay));
            }

            for (int i = 0; i < 10; i++) {
                int x = (int) (Math.random() * mW / 2d) + mW / 2 - starS;
                int y = (int) (Math.random() * mH / 3d);
                delay += 30;
                drawables.add(createDrawable(x, y, delay));
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mIsLeft) {
            // Pivot near the lower-left corner; the bitmap square sits above and to the right of
            // it.
            float x = mCenterOffset;
            float y = mH - mCenterOffset;
            rectF.set(x, y - bitmapW, x + bitmapW, y);
            // Once the angle passes -90 it is folded back by a quarter turn.
            if (degree < -90) {
                degree += 90;
            }
            canvas.save();
            canvas.rotate(degree, x, y);
            if (starts != null && !starts.isRecycled()) {
                canvas.drawBitmap(starts, null, rectF, paint);
            }
            canvas.restore();

            canvas.save();
            // A second copy a quarter turn further covers the area the first one rotates away
            // from.
            canvas.rotate(degree + 90, x, y);
            if (starts != null && !starts.isRecycled()) {
                canvas.drawBitmap(starts, null, rectF, paint);
            }
            canvas.restore();
        } else {
            // Pivot near the lower-right corner, with the angles negated and offset by -90 so the
            // spin runs the opposite way.
            float x = mW - mCenterOffset;
            float y = mH - mCenterOffset;
            rectF.set(mW, y - bitmapW, x + bitmapW, y);
            if (degree < -90) {
                degree += 90;
            }
            canvas.save();
            canvas.rotate(-90 - degree, x, y);
            if (starts != null && !starts.isRecycled()) {
                canvas.drawBitmap(starts, null, rectF, paint);
            }
            canvas.restore();

            canvas.save();
            canvas.rotate(-90 - 90 - degree, x, y);
            if (starts != null && !starts.isRecycled()) {
                canvas.drawBitmap(starts, null, rectF, paint);
            }
            canvas.restore();
        }
        // Stars are drawn last, on top of the galaxy.
        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).draw(canvas);
        }
    }

    public void flicker() {
        if (drawables != null && !drawables.isEmpty()) {
            for (StartsDrawable drawable : drawables) {
                drawable.flicker();
            }
        }
    }

    /**
     * Only stores the flag and requests layout; the stars keep their positions until onSizeChanged
     * rebuilds them.
     */
    public void setIsLeft(final boolean isLeft) {
        mIsLeft = isLeft;
        requestLayout();
    }

    /**
     * Restarts from the current angle instead of 0, so the galaxy does not jump.
     */
    public void startMoveAnim() {
        if (spaceAnima != null && !spaceAnima.isStarted()) {
            spaceAnima.setFloatValues(degree, degree - 90);
            spaceAnima.setRepeatCount(ValueAnimator.INFINITE);
            spaceAnima.start();
        }
    }

    /**
     * Saves where the spin stopped, so setRotated offsets drags from that angle.
     */
    public void stopMoveAnim() {
        if (spaceAnima != null) {
            spaceAnima.setRepeatCount(1);
            spaceAnima.cancel();
        }
        startDegree = degree;
    }

    /**
     * Eases the angle by rotated over 300 ms. Positive results are folded with -|90 - degree|,
     * e.g. 30 becomes -60 and 100 becomes -10. Each frame calls invalidate directly, not through
     * the helper.
     */
    public void setSplashRotated(float rotated) {
        splashAnim = ValueAnimator.ofFloat(degree, degree + rotated);
        splashAnim.setDuration(300);
        splashAnim.setInterpolator(new DecelerateInterpolator());
        splashAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float updateAnimate = (float) animation.getAnimatedValue();
                degree = updateAnimate;
                if (degree > 0) {
                    degree = -Math.abs(90 - degree);
                }
                invalidate();
            }
        });
        splashAnim.start();
    }

    /**
     * A zero value restarts the spin, but only when show is set and the spin is marked stopped.
     * Any other value stops a running spin once, which freezes startDegree. The angle becomes
     * startDegree + rotated, folded as in setSplashRotated; e.g. startDegree -20 and rotated 50
     * give 30, drawn as -60.
     */
    public void setRotated(final float rotated, final int type, boolean show) {
        if (rotated == 0) {
            mIsBackToZero = true;
        } else {
            mIsBackToZero = false;
        }

        if (mIsBackToZero && spaceAnima.getRepeatCount() != ValueAnimator.INFINITE && show) {
            startMoveAnim();
        } else if (!mIsBackToZero && spaceAnima.getRepeatCount() != 1) {
            stopMoveAnim();
        }
        degree = startDegree + rotated;
        if (degree > 0) {
            degree = -Math.abs(90 - degree);
        }
        invalidateNotifyHelper.add(true);
    }

    /**
     * Each star asks for redraws through the shared helper.
     */
    private StartsDrawable createDrawable(int x, int y, long delay) {
        return new StartsDrawable(x, y, starS, delay, star, new DrawableCallBackInvalidate() {
            @Override
            public void invalidate() {
                invalidateNotifyHelper.add(false);
            }
        });
    }

    /**
     * Frees both bitmaps. Afterwards onDraw skips the galaxy, and only the galaxy can be loaded
     * again, by createGalaxy.
     */
    public void recycle() {
        if (starts != null && !starts.isRecycled()) {
            starts.recycle();
        }
        starts = null;
        if (star != null && !star.isRecycled()) {
            star.recycle();
        }
        star = null;
    }

    /**
     * Decodes the galaxy on BackgroundThread, and only when it is missing or recycled; it appears
     * on the next redraw.
     */
    public void createGalaxy() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (starts == null || (starts != null && starts.isRecycled())) {
                    starts = SwipeUtils.getBitmapFromRes(getContext(), R.drawable.swipe_space_starts, 2);
                    bitmapW = starts.getWidth() * 2;
                }
            }
        });
    }

    /**
     * Receives close requests: true after a downward fling, false after a tap beyond the limit
     * radius.
     */
    public interface OnCloseListener {
        /**
         * Close Callback
         *
         * @param animationWay Boolean true will show close animation
         */
        void onClose(boolean animationWay);
    }
}
