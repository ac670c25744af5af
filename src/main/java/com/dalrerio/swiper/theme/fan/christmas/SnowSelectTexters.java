package com.dalrerio.swiper.theme.fan.christmas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalrerio.swiper.theme.fan.custom.CustomSelectTexters;

/**
 * Page-label ring of the Christmas fan. It is the custom theme's ring (labels, pointer, scaling
 * and colour blend, close "X", OnTypeGetter) with snow lying along the ring's outer edge: a white
 * band and a row of snow lumps on the arc around the bottom corner of the open side.
 */
public class SnowSelectTexters extends CustomSelectTexters {

    /** Number of snow lumps along the quarter arc. */
    private static final int SNOW_LUMPS = 9;

    private final Paint mSnowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSnowBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSnowLeft = false;

    public SnowSelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnowPaint.setColor(0xF2FFFFFF);
        mSnowBandPaint.setColor(0xF2FFFFFF);
        mSnowBandPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setIsLeft(boolean isLeft) {
        // The side is stored for draw() before super runs, so a redraw triggered inside super
        // already uses the new side.
        mSnowLeft = isLeft;
        super.setIsLeft(isLeft);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The snow is drawn after the base ring so it lies on top of it.
        super.draw(canvas);
        float width = getWidth();
        // Before layout the width is 0 and no snow is drawn.
        if (width <= 0) {
            return;
        }
        // Same centre and radius as the ring the base class draws: one fourteenth of the width in
        // from the bottom corner, radius 0.725 of the width.
        float inset = (int) width / 14;
        float cx = mSnowLeft ? inset : width - inset;
        float cy = width - inset;
        float radius = width * 0.725f;
        float lump = width * 0.035f;
        // The band is as wide as a small lump's radius. For example, width 400 gives a 14 px band
        // with lumps of 14 and 19.6.
        mSnowBandPaint.setStrokeWidth(lump);
        canvas.drawCircle(cx, cy, radius, mSnowBandPaint);
        // Lumps from straight up to straight out towards the open side.
        for (int i = 0; i < SNOW_LUMPS; i++) {
            // Angles run evenly from 0 to 90 degrees. With 9 lumps they are 11.25 degrees apart,
            // and angle 0 is straight above the centre.
            double angle = Math.toRadians(90.0 * i / (SNOW_LUMPS - 1));
            float x = (float) (Math.sin(angle) * radius);
            float y = (float) (Math.cos(angle) * radius);
            // The sine offset points towards the open side: right of the centre for a left ring,
            // left for a right ring.
            float px = mSnowLeft ? cx + x : cx - x;
            float py = cy - y;
            // Alternating sizes so the edge looks like heaped snow rather than beads.
            float r = (i % 2 == 0) ? lump * 1.4f : lump;
            canvas.drawCircle(px, py, r, mSnowPaint);
        }
    }
}
