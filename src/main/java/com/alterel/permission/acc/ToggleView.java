package com.alterel.permission.acc;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The settings switch the accessibility guide taps: a track and a thumb that go from off (grey,
 * thumb left) to on (blue, thumb right) as the coefficient goes from 0 to 1. While a tap is shown
 * (startToggle to stopToggle) a touch halo is drawn around the thumb.
 */
public class ToggleView extends View {

    private static final int TRACK_OFF = 0xFFBDBDBD;
    private static final int TRACK_ON = 0xFF90CAF9;
    private static final int THUMB_OFF = 0xFFF5F5F5;
    private static final int THUMB_ON = 0xFF2196F3;
    private static final int HALO = 0x332196F3;
    private static final int THUMB_EDGE = 0x33000000;

    private static final ArgbEvaluator COLORS = new ArgbEvaluator();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;

    /** 0 = off, 1 = on. */
    private float mCoef = 0f;
    private boolean mToggling = false;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is read once here; every size below is in dp multiplied by it.
        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Back to off, with no tap shown.
     */
    public void init() {
        mCoef = 0f;
        mToggling = false;
        invalidate();
    }

    /**
     * @param coef how far the switch has gone from off (0) to on (1)
     */
    public void setCoef(float coef) {
        mCoef = Math.max(0f, Math.min(1f, coef));
        invalidate();
    }

    /**
     * The finger is on the switch: the touch halo shows.
     */
    public void startToggle() {
        mToggling = true;
        invalidate();
    }

    /**
     * The finger has left: the halo goes, the switch keeps its position.
     */
    public void stopToggle() {
        mToggling = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 48 x 32 dp; an exact or smaller spec from the parent wins.
        setMeasuredDimension(resolveSize((int) (48 * mDensity), widthMeasureSpec),
                resolveSize((int) (32 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float cy = getPaddingTop() + h / 2f;
        // The thumb fills 60% of the height, the track half of that; room is kept for the halo.
        float thumbR = Math.min(h * 0.3f, w / 4f);
        float trackHalf = thumbR * 0.6f;
        mTrack.set(left + thumbR, cy - trackHalf, left + w - thumbR, cy + trackHalf);

        // ArgbEvaluator blends each channel by the coefficient and returns a boxed Integer.
        mPaint.setColor((Integer) COLORS.evaluate(mCoef, TRACK_OFF, TRACK_ON));
        canvas.drawRoundRect(mTrack, trackHalf, trackHalf, mPaint);

        // The thumb centre runs from the track's left end to its right end, so the thumb stays
        // inside the padding at both ends.
        float thumbX = mTrack.left + (mTrack.right - mTrack.left) * mCoef;
        if (mToggling) {
            mPaint.setColor(HALO);
            // thumbR is at most 0.3 h, so the halo radius of 1.6 thumbR is at most 0.48 h and fits
            // the height.
            canvas.drawCircle(thumbX, cy, thumbR * 1.6f, mPaint);
        }
        mPaint.setColor(THUMB_EDGE);
        // A circle 1 dp larger drawn behind the thumb leaves a 1 dp edge around it.
        canvas.drawCircle(thumbX, cy, thumbR + mDensity, mPaint);
        mPaint.setColor((Integer) COLORS.evaluate(mCoef, THUMB_OFF, THUMB_ON));
        canvas.drawCircle(thumbX, cy, thumbR, mPaint);
    }
}
