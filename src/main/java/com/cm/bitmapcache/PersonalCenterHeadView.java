/*
 * Draws the view's image as a circle with an optional drop shadow and a colored ring. On each
 * draw, onDraw takes a bitmap from the current drawable, rendering a nine-patch into a fixed-size
 * bitmap when needed. getRoundedCornerBitmap then composes the shadow, the clipped image and the
 * ring into a new ARGB bitmap. That bitmap is scaled into iconRect, which onMeasure sizes to the
 * whole view. The setters only store values, so their changes appear on the next draw.
 */
package com.cm.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.bitmapcache.AppIconImageView;

public class PersonalCenterHeadView extends AppIconImageView {

    private int mHeight = 0;
    private int mWidth = 0;
    /** 边框颜色 */
    private int mColor = Color.TRANSPARENT;
    /** 边框宽度 */
    private int mStrokeWidth = 0;
    private boolean mIsDrawerWithConer = true;
    /** 是否有阴影 */
    private boolean mHasShadow = false;
    /** 阴影颜色 */
    private int mShadowColor = Color.GRAY;

    private Bitmap bm = null;
    /**
     * Applied in onDraw to turn on anti-aliasing and bitmap filtering while the circular bitmap is
     * scaled into the view.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Destination for the composed bitmap; it stays empty until onMeasure runs, so nothing visible
     * is drawn before the first measure.
     */
    protected Rect iconRect = new Rect(0, 0, 0, 0);

    public PersonalCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆形裁剪，带可选阴影和边框
     * 
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // 取得圆角的半径
        final int roundPx = bitmap.getWidth() / 2;
        // The radius is half the width. For a 100x100 source with stroke width 4, the image fills
        // a circle of radius 46 at (50,50), and the ring's 4-pixel stroke is centred on that edge,
        // covering radii 44 to 48. A shadow of radius 49 sits one pixel lower.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapShader bmShader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
        if (mHasShadow) {
            Paint rectPaintShadow = new Paint();
            rectPaintShadow.setAntiAlias(true);
            rectPaintShadow.setColor(mShadowColor);
            // Drawn first so the image circle covers it, leaving only a rim that is 3 pixels wider
            // and 1 pixel lower visible.
            canvas.drawCircle(roundPx, roundPx + 1, roundPx - mStrokeWidth + 3, rectPaintShadow);
        }
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setShader(bmShader);

        canvas.drawCircle(roundPx, roundPx, roundPx - mStrokeWidth, rectPaint);
        Paint outLine = new Paint();
        outLine.setStyle(Style.STROKE);
        outLine.setAntiAlias(true);
        outLine.setColor(mColor);
        outLine.setStrokeWidth(mStrokeWidth);
        canvas.drawCircle(roundPx, roundPx, roundPx - mStrokeWidth, outLine);
        return output;
    }

    /**
     * 边框宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    /**
     * 是否有阴影
     */
    public void setShadow(boolean has) {
        mHasShadow = has;
    }

    /**
     * 阴影颜色
     */
    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
    }

    /**
     * 边框颜色
     */
    public void setColour(int colour) {
        mColor = colour;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inherited paint can be null on the first draw, so it is built lazily here.
        if (paint == null) {
            initPaint();
        }
        if (iconRect == null || paint == null) {
            return;
        }

        canvas.setDrawFilter(drawFilter);
        if (getMyBitmap() != null && !getMyBitmap().isRecycled()) {
            Bitmap outBitmap = getRoundedCornerBitmap(getMyBitmap());
            if (outBitmap != null) {
                canvas.drawBitmap(outBitmap, null, iconRect, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        iconRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * 获取Bitmap
     */
    private Bitmap getMyBitmap() {
        if ((getDrawable() != null)) {
            if (getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) getDrawable()).getBitmap();
            } else if (getDrawable() instanceof NinePatchDrawable) {
                // Nine-patch drawables have no single backing bitmap, so one is rendered at 89 dp
                // square.
                return getNinePatch(DimenUtils.dp2px(getContext(), 89), DimenUtils.dp2px(
                        getContext(), 89), (NinePatchDrawable) getDrawable());
            }
        }

        return null;
    }

    public static Bitmap getNinePatch(int w, int h, NinePatchDrawable nin) {
        // Bounds must be set before drawing, since the nine-patch stretches to fill them.
        nin.setBounds(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        nin.draw(canvas);
        return bitmap;
    }

}
