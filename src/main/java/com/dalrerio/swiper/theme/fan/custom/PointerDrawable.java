package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Selection pointer of the label ring: a round head in the upper right of its bounds with a tail
 * running to the bottom-left corner, the corner the ring turns about. It is drawn for the left
 * side; the ring mirrors it for the right. The context may be null (the ring inflated from XML
 * has none), so nothing here reads it.
 */
public class PointerDrawable extends Drawable {

    private final float mWidth;
    private final float mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mHead = new RectF();

    /**
     * The width and height serve only as the intrinsic size and as the fallback for empty bounds.
     */
    public PointerDrawable(Context context, float width, float height, int color) {
        mWidth = width;
        mHeight = height;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With empty bounds the fallback size is used, but positions still start from b.left and
        // b.top, which is 0,0 for unset bounds.
        float w = b.width() > 0 ? b.width() : mWidth;
        float h = b.height() > 0 ? b.height() : mHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        // Head: a circle centred at (0.6w, 0.4h); tail: a wedge from the head's sides to the
        // bottom-left corner.
        float cx = b.left + w * 0.6f;
        float cy = b.top + h * 0.4f;
        // For example, 40x50 bounds give a head of radius 12 centred at (24, 20) from the
        // top-left.
        float r = Math.min(w, h) * 0.3f;
        mHead.set(cx - r, cy - r, cx + r, cy + r);
        // Unit vector from the corner to the head centre; the wedge meets the circle at right
        // angles to it.
        float cornerX = b.left;
        float cornerY = b.top + h;
        float dx = cx - cornerX;
        float dy = cy - cornerY;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // (nx, ny) is the direction rotated 90 degrees, so the two tail points lie on the head's
        // diameter across the tail. len is never 0, because the centre is 0.6w to the right of the
        // corner and w > 0.
        float nx = -dy / len;
        float ny = dx / len;
        mPath.reset();
        mPath.moveTo(cornerX, cornerY);
        mPath.lineTo(cx + nx * r, cy + ny * r);
        mPath.lineTo(cx - nx * r, cy - ny * r);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // The circle is drawn over the wedge's flat end, so the join is round.
        canvas.drawOval(mHead, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mHeight;
    }
}
