package com.dalrerio.swiper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that survives an image whose bitmap was recycled elsewhere (icons and corner images
 * are shared with caches that free them): such an image is skipped instead of crashing the draw.
 */
public class SafeShowView extends ImageView {

    public SafeShowView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap throws. Returning here leaves only the background, which
            // View draws outside onDraw.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        // This catches what the check above cannot see: a recycled bitmap inside a drawable that
        // is not a BitmapDrawable.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // "Canvas: trying to use a recycled bitmap" from a bitmap inside another drawable
            // type; the frame is left without the image.
        }
    }
}
