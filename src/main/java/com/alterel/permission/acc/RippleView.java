package com.alterel.permission.acc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers the settings row the accessibility guide points at: a highlight over the whole row,
 * faded in by setHlAlpha while performHighlight(true) holds, and a tap ripple that grows from the
 * centre and fades out as the fraction goes from 0 to 1 while performRipple(true) holds.
 */
public class RippleView extends View {

    /** Highlight at full alpha: 30% blue. */
    private static final int HIGHLIGHT_RGB = 0x2196F3;
    private static final float HIGHLIGHT_MAX = 0.3f;
    /** Ripple at fraction 0: 40% grey. */
    private static final int RIPPLE_RGB = 0x757575;
    private static final float RIPPLE_MAX = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mHighlight = false;
    private int mHlAlpha = 0;
    private boolean mRipple = false;
    private float mFraction = 0f;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param alpha highlight strength, 0..255
     */
    public void setHlAlpha(int alpha) {
        // Clamping keeps the value within one byte, so shifting it into the alpha byte never
        // spills into the sign bit.
        mHlAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void performHighlight(boolean highlight) {
        mHighlight = highlight;
        invalidate();
    }

    public void performRipple(boolean ripple) {
        mRipple = ripple;
        invalidate();
    }

    /**
     * @param fraction ripple progress, 0 (a point, strongest) to 1 (fills the row, gone)
     */
    public void setFraction(float fraction) {
        mFraction = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (mHighlight && mHlAlpha > 0) {
            // Alpha goes in the top byte: full strength 255 gives (int) (255 * 0.3) = 76.
            mPaint.setColor(HIGHLIGHT_RGB | ((int) (mHlAlpha * HIGHLIGHT_MAX) << 24));
            canvas.drawRect(0, 0, w, h, mPaint);
        }
        // At fraction 1 the ripple would be fully transparent, so it is skipped.
        if (mRipple && mFraction < 1f) {
            // Half the diagonal reaches from the centre to a corner, so at fraction 1 the circle
            // covers the whole row.
            float maxRadius = (float) Math.sqrt(w * w + h * h) / 2f;
            // At fraction 0.5 the alpha is 255 * 0.4 * 0.5 = 51.
            int alpha = (int) (255 * RIPPLE_MAX * (1f - mFraction));
            mPaint.setColor(RIPPLE_RGB | (alpha << 24));
            canvas.drawCircle(w / 2f, h / 2f, maxRadius * mFraction, mPaint);
        }
    }
}
