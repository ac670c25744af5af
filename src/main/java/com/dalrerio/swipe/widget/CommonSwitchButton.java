package com.dalrerio.swipe.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * On/off switch of the settings screens: a rounded track with a round thumb, grey with the thumb
 * on the left when off, coloured with the thumb on the right when on. A click does not toggle
 * it: the screen handles the click, writes its config and then calls slideToChecked with the
 * state to show. Drawn faded while disabled.
 */
public class CommonSwitchButton extends View {

    private static final long SLIDE_DURATION_MS = 200;
    private static final int TRACK_OFF = 0xFFCCCCCC;
    private static final int TRACK_ON = 0xFF2DB84D;
    private static final int THUMB = 0xFFFFFFFF;
    private static final int THUMB_EDGE = 0x22000000;
    private static final int DISABLED_ALPHA = 0x66;

    private static final ArgbEvaluator COLORS = new ArgbEvaluator();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;

    private boolean mChecked = false;
    /** Thumb place: 0 = off side, 1 = on side; follows mChecked through the slide. */
    private float mPosition = 0f;
    private ValueAnimator mSlideAnimator;

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the given state, sliding the thumb over when the switch is on screen and jumping
     * otherwise.
     */
    public void slideToChecked(boolean checked) {
        // Set before any animation, so accessibility and onDetachedFromWindow see the new state
        // while the thumb is still sliding.
        mChecked = checked;
        final float target = checked ? 1f : 0f;
        // A running slide is dropped so two animators never write mPosition; the new slide starts
        // wherever the thumb stopped.
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
            mSlideAnimator = null;
        }
        // Off screen or not yet laid out, a slide would not be seen, so the thumb jumps and the
        // next draw shows the end state.
        if (mPosition == target || getWindowToken() == null || getWidth() == 0) {
            mPosition = target;
            invalidate();
            return;
        }
        mSlideAnimator = ValueAnimator.ofFloat(mPosition, target);
        // The duration scales with the distance left, e.g. reversing from halfway takes 100 ms,
        // not 200.
        mSlideAnimator.setDuration((long) (SLIDE_DURATION_MS * Math.abs(target - mPosition)));
        mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSlideAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSlideAnimator != null) {
            mSlideAnimator.cancel();
            mSlideAnimator = null;
        }
        // A slide cut short by detaching would leave the thumb midway; snapping it to the state
        // keeps a re-attached switch right.
        mPosition = mChecked ? 1f : 0f;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 52 x 30 dp, e.g. 156 x 90 px at density 3; resolveSize lets an exact or
        // at-most parent size win.
        setMeasuredDimension(resolveSize((int) (52 * mDensity), widthMeasureSpec),
                resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The track is as high as the content, at most half its width; the thumb sits inside it.
        float trackH = Math.min(h, w / 2f);
        float left = getPaddingLeft();
        // When the content is taller than half its width, the track is centred vertically.
        float top = getPaddingTop() + (h - trackH) / 2f;
        mTrack.set(left, top, left + w, top + trackH);
        float radius = trackH / 2f;
        int alpha = isEnabled() ? 0xFF : DISABLED_ALPHA;

        mPaint.setColor((Integer) COLORS.evaluate(mPosition, TRACK_OFF, TRACK_ON));
        // setColor also sets the alpha from the colour, so the disabled fade is applied after it.
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // At least 1 px, so on low densities the thumb still sits inside the track.
        float inset = Math.max(1f, 2 * mDensity);
        float thumbR = radius - inset;
        // The centre runs from left + radius to right - radius, e.g. mPosition 0.5 puts it
        // mid-track.
        float thumbX = mTrack.left + radius + (mTrack.width() - 2 * radius) * mPosition;
        float thumbY = mTrack.centerY();
        mPaint.setColor(THUMB_EDGE);
        // The edge colour's own alpha scaled by the fade, e.g. disabled: 0x66 * 0x22 / 0xFF = 13.
        mPaint.setAlpha(alpha * (THUMB_EDGE >>> 24) / 0xFF);
        // The edge ring is drawn first, at least 1 px wider than the thumb, and the white thumb
        // covers all but its rim.
        canvas.drawCircle(thumbX, thumbY, thumbR + Math.max(1f, mDensity / 2f), mPaint);
        mPaint.setColor(THUMB);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(thumbX, thumbY, thumbR, mPaint);
    }
}
