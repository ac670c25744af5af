package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Hint icon of a page corner (the page the next swipe turns to, or the angle guide's corner).
 * It draws its image over its bounds, mirrored left to right when setFlip(true), so one image
 * serves both corners. The image is its own decoded copy, freed by detroy().
 */
public class CurlFlipDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    private boolean mFlip = false;

    /**
     * @param context     for the resources
     * @param drawableRes the corner image
     * @param type        the page the icon belongs to (0 recent, 1 tools, 2 applications); each
     *                    page has its own image, so the type changes nothing drawn
     */
    public CurlFlipDrawable(Context context, int drawableRes, int type) {
        // The type is not stored. mBitmap is null when the resource cannot be loaded. Nothing is
        // drawn then, and the intrinsic size is -1.
        mBitmap = loadBitmap(context, drawableRes);
    }

    /**
     * A private copy so that detroy() can recycle it without touching the resource cache. A
     * bitmap resource is decoded; any other drawable is rendered at its intrinsic size.
     */
    private static Bitmap loadBitmap(Context context, int drawableRes) {
        // decodeResource returns null for resources it cannot decode as a bitmap, such as vector
        // or shape XML, and the fallback below renders those.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // Shapes without a size: a square of 48dp.
            w = h = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * @param flip true to mirror the image left to right (the other corner)
     */
    public void setFlip(boolean flip) {
        if (mFlip != flip) {
            mFlip = flip;
            invalidateSelf();
        }
    }

    /**
     * Frees the image; the drawable draws nothing afterwards.
     */
    public void detroy() {
        // A second call only invalidates, because mBitmap is already null.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // This also skips a bitmap recycled elsewhere, which would throw when drawn.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        // save/restore keeps the mirroring from affecting later draws on the same canvas.
        canvas.save();
        if (mFlip) {
            // The mirror is taken about the bounds' centre, so the flipped image stays in the same
            // rectangle.
            canvas.scale(-1f, 1f, bounds.exactCenterX(), bounds.exactCenterY());
        }
        // With a null source rect, the whole image is scaled into the bounds.
        canvas.drawBitmap(mBitmap, null, bounds, mPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size to the layout.
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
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
}
