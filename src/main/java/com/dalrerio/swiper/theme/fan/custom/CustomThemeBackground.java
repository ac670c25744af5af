/*
 * Draws the backdrop behind the fan as a square view sized from its width. If the current cloud
 * theme supplies a "fanner_area_bg" bitmap, it is drawn rotated about a point near the bottom-left
 * corner, mirrored for the right side, and a second copy a quarter turn further on is drawn
 * whenever the angle is non-zero. Otherwise a thick stroked circle in the theme or default color
 * is drawn around the bottom corner. Rotation comes in through setRotated and is passed to
 * InvalidateNotifyHelper, whose onNeedNotify calls invalidate.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;

public class CustomThemeBackground extends View {
    private Paint mPaint;
    private float mDegree = 0f, mWidth = 0f;
    private boolean mIsLeft = false;
    private Bitmap mBackBitmap;
    private Rect mBitmRect = new Rect();
    private InvalidateNotifyHelper mInvalidateHelper;
    private int mTextTranslateX = (int) mWidth / 28;

    public CustomThemeBackground(Context context) {
        this(context, null);
    }

    public CustomThemeBackground(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setRect();
        mInvalidateHelper = new InvalidateNotifyHelper(16) {

            @Override
            protected void onNeedNotify() {
                CustomThemeBackground.this.invalidate();
            }
        };
    }

    /**
     * With no config instance the default color is used. With a config but no current theme,
     * neither a bitmap nor a color is set, so the paint keeps its initial color. Otherwise the
     * theme bitmap takes precedence over the theme color.
     */
    public void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        CustomThemeCloudConfig cloudConfig = CustomThemeCloudConfig.getInstance();

        if (cloudConfig != null) {
            CustomThemeCloudConfig.CustomThemeConfig curTheme = cloudConfig.getCurTheme();
            if (curTheme == null) {
                mBackBitmap = null;
                return;
            }

            final Bitmap bitmap = curTheme.getBitmap("fanner_area_bg", 1);

            if (bitmap != null) {
                mBackBitmap = bitmap;
            } else {
                final int color = curTheme.getColor("fanner_area_bg",
                        getResources().getColor(R.color.color_swipe_first_circle_default));
                mPaint.setColor(color);
            }
        } else {
            mPaint.setColor(getResources().getColor(R.color.color_swipe_first_circle_default));
        }
    }

    /**
     * Stores the side, recomputes the bitmap bounds and asks for a new layout.
     */
    public void setIsLeft(final boolean left) {
        mIsLeft = left;
        setRect();
        requestLayout();
    }

    /**
     * The bitmap is drawn into a square of the measured width; mWidth is 0 until the first
     * measure, so the rect is empty when this runs from the constructor.
     */
    private void setRect() {
        if (mBackBitmap == null) {
            return;
        }

        mBitmRect.set(0, 0, (int) mWidth, (int) mWidth);
    }

    @Override
    public void layout(final int l, final int t, final int r, final int b) {
        float move = mWidth / 1f - mWidth;
        if (mIsLeft) {
            super.layout(l, t, r, b);
        } else {
            super.layout(l + (int) move, t, r + (int) move, b);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width is taken once, on the first measure where mWidth is still 0; later measures
        // keep it, and the height uses the same value.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (0 == mWidth) {
            mWidth = (int) (width * (1f));
        }
        // square view sized by the width spec
        setMeasuredDimension(MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec)),
                             MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.getMode(widthMeasureSpec)));
    }

    public void setRotated(float degree, int position) {
        if (mBackBitmap == null) {
            return;
        }

        // degree is read as a percentage of a quarter turn, so 20 gives 18 degrees. A positive
        // result becomes the negative of its complement (18 becomes -72), a negative one is kept,
        // and zero or a missing bitmap returns without a redraw.
        mDegree = degree / 100f * 90.0f;
        if (0 == mDegree) {
            return;
        }
        if (mDegree > 0) {
            mDegree = -Math.abs(90.0f - mDegree);
        }
        mInvalidateHelper.add(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw because mWidth is only known after measure; it is the inset of
        // the circle centre from the side and bottom edges.
        mTextTranslateX = (int) mWidth / 28;
        mPaint.setStrokeWidth(mWidth * 0.525f);
        if (mBackBitmap == null) {
            if ((mIsLeft)) {
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.640f, mPaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.640f, mPaint);
            }

        } else {
            final float offset = 16;
            // The rotation pivot sits 16/320 of the width in from the left and bottom edges: for a
            // 320-pixel view that is (16, 304).
            final float pivotX = offset * mWidth / 320f;
            final float pivotY = mWidth - pivotX;
            if ((mIsLeft)) {
                canvas.save();
                canvas.rotate(mDegree, pivotX, pivotY);

                if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null, mBitmRect, mPaint);
                }

                canvas.restore();
                // While rotated, a second copy is drawn a quarter turn further on, for example at
                // -72 and then 18 degrees.
                if (0 != mDegree) {
                    canvas.save();
                    canvas.rotate(mDegree + 90, pivotX, pivotY);

                    if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
                        canvas.drawBitmap(mBackBitmap, null, mBitmRect, mPaint);
                    }

                    canvas.restore();
                }
            } else {
                // mirror horizontally for the right-hand side
                canvas.save();
                // Flipped about the view's centre so the same left-side pivot and rect serve the
                // right side; the outer save is undone by the final restore.
                canvas.scale(-1.0f, 1.0f, mWidth / 2.0f, mWidth / 2.0f);
                canvas.save();
                canvas.rotate(mDegree, pivotX, pivotY);

                if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
                    canvas.drawBitmap(mBackBitmap, null, mBitmRect, mPaint);
                }

                canvas.restore();
                if (0 != mDegree) {
                    canvas.save();
                    canvas.rotate(mDegree + 90, pivotX, pivotY);

                    if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
                        canvas.drawBitmap(mBackBitmap, null, mBitmRect, mPaint);
                    }

                    canvas.restore();
                }
                canvas.restore();
            }
        }
    }

}
