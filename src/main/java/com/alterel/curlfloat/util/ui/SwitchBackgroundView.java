/*
 * A Drawable that paints a filled circle with a 1dp outline. Its size comes from the width and
 * height passed to the constructor, not from its bounds. setAlpha and setColorFilter do nothing,
 * and the opacity is reported as unknown.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.alterel.curlfloat.util.system.DimenUtils;

public class SwitchBackgroundView extends Drawable {
    private int mWidth;

    private int mHeight;

    private Paint paint;

    private Paint mStrokePaint;

    private Context mContext;

    public SwitchBackgroundView(Context context, int width, int height, int backgroundColor, int strokeColor) {
        mWidth = width;
        mHeight = height;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        mContext = context;

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(DimenUtils.dp2px(context, 1));
        mStrokePaint.setColor(strokeColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both circles are centered at (w/2, h/2) with a radius of w/2, using integer halves. The
        // outline radius is reduced by half the stroke so the stroke stays inside the fill. For
        // example, width 80 with a 2px stroke gives a fill radius of 40, and the stroke spans 38
        // to 40.
        canvas.drawCircle(mWidth/2, mHeight/2, mWidth/2, paint);
        canvas.drawCircle(mWidth/2, mHeight/2, mWidth/2 - mStrokePaint.getStrokeWidth()/2f, mStrokePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
