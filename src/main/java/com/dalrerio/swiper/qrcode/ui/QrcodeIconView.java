/*
 * Draws icon glyphs as text in a bundled font. The bgShape attribute can add an oval or 5dp
 * rounded-rectangle background, and the view can be mirrored horizontally. The constructor reads
 * the styled attributes, builds a stroke paint and installs the font, and onDraw then takes one of
 * two paths. In the normal path the text is stroked with mStrokePaint and TextView draws the fill
 * over it. In central transparent mode the glyph is drawn into four offscreen bitmaps, which are
 * composited and copied onto the canvas in place of TextView's own drawing.
 */
package com.dalrerio.swiper.qrcode.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrerio.swiper.R;
import com.alterel.curlfloat.util.system.DimenUtils;

public class QrcodeIconView extends TextView {
    private static final String TAG = "QrcodeIconView";

    private String mFontName;
    private boolean mIsFlipHorizontal;
    private final int defaultBgColor = Color.parseColor("#dc552c");
    /**
     * Alpha is 0, so the stroke pass stays invisible unless the strokeColor attribute supplies a
     * visible color.
     */
    private final int defaultStrokeColor = Color.parseColor("#00000000");
    private final float defaultStrokeWidth = 0.0f;
    private int mStrokeColor;
    private float mStrokeWidth;
    private TextPaint mStrokePaint;
    /**
     * -1 when bgShape is absent, in which case no background is set here; 0 means oval and 1 means
     * rounded rectangle. Also gates setBackgroundColorResource.
     */
    private int mShapeType;

    private boolean mCentralTransparentMode = false;
    /**
     * Offscreen layers for central transparent mode: 1 holds the glyph in maskBaseColor, 2 holds
     * it in opaque black as an erase mask, 4 holds it in half-transparent white, and 3 is the
     * composite copied to the screen.
     */
    private Bitmap mask1, mask2, mask3, mask4;
    private Canvas maskCanvas1, maskCanvas2, maskCanvas3, maskCanvas4;
    /**
     * DST_OUT keeps destination pixels only where the source is transparent, so drawing mask2
     * through it clears the glyph area from mask3.
     */
    private PorterDuffXfermode xfeMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private Paint dummyPaint = new Paint();
    /**
     * The constructor overwrites this with the central_bgcolor attribute, whose default there is
     * 0x88ffffff.
     */
    private int maskBaseColor = 0xffffffff;

    public QrcodeIconView(Context context) {
        this(context, null);
    }

    public QrcodeIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrcodeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QrcodeIconView, defStyleAttr, 0);
        try {
            mFontName = "qrcode_icon.ttf";
            mIsFlipHorizontal = a.getBoolean(R.styleable.QrcodeIconView_flip_horizontal, false);

            mStrokeColor = a.getColor(R.styleable.QrcodeIconView_strokeColor, defaultStrokeColor);
            mStrokeWidth = a.getFloat(R.styleable.QrcodeIconView_strokeWidth, defaultStrokeWidth);
            mStrokePaint = new TextPaint();
            // Size, typeface and flags are copied once here, so later text size or typeface
            // changes on the view do not reach mStrokePaint.
            mStrokePaint.setTextSize(getTextSize());
            mStrokePaint.setTypeface(getTypeface());
            mStrokePaint.setFlags(getPaintFlags());
            try {
                mStrokePaint.setStyle(Paint.Style.STROKE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth);

            mCentralTransparentMode = a.getBoolean(R.styleable.QrcodeIconView_central_transparent, false);
            maskBaseColor = a.getColor(R.styleable.QrcodeIconView_central_bgcolor, 0x88ffffff);

            mShapeType = a.getInt(R.styleable.QrcodeIconView_bgShape, -1);

            if (mShapeType == 0) {

                int bgColor = a.getColor(R.styleable.QrcodeIconView_bgColor, defaultBgColor);
                ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
                drawable.getPaint().setColor(bgColor);
                drawable.getPaint().setAntiAlias(true);
                setBackgroundDrawable(drawable);

            } else if (mShapeType == 1) {
                // All eight radii, an x and a y for each corner, share the same 5dp value.
                int rad = DimenUtils.dp2px(getContext(),5);
                float[] outerR = new float[]{rad, rad, rad, rad, rad, rad, rad, rad};

                int bgColor = a.getColor(R.styleable.QrcodeIconView_bgColor, defaultBgColor);

                RoundRectShape rectShape = new RoundRectShape(outerR, null, null);
                ShapeDrawable drawable = new ShapeDrawable(rectShape);
                drawable.getPaint().setColor(bgColor);
                drawable.getPaint().setAntiAlias(true);
                setBackgroundDrawable(drawable);
            }

            setTypeface();

        } finally {
            a.recycle();
        }
    }

    /**
     * Acts only when a bgShape was configured (mShapeType >= 0), and then installs an oval filled
     * with the resource color.
     */
    public void setBackgroundColorResource(int resId) {

        if (mShapeType >= 0) {

            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(getResources().getColor(resId));
            drawable.getPaint().setAntiAlias(true);
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Set stroke color.
     *
     * @param strokeColor The stroke color to set.
     */
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    /**
     * Set stroke width.
     *
     * @param strokeWidth The stroke width to set.
     */
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    /**
     * Loads the font through FontUtils; a null result or any exception leaves the current typeface
     * in place.
     */
    private void setTypeface() {
        if (!TextUtils.isEmpty(mFontName)) {
            try {
                Typeface typeface = FontUtils.getFont(getContext(), mFontName);
                if (typeface != null) {
                    setTypeface(typeface);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Only stores the flag; the change shows on the next draw, since nothing here calls
     * invalidate().
     */
    public void setCentralTransparentMode(boolean mode) {
        mCentralTransparentMode = mode;
    }

    public void setCentralTransparentBaseColor(int color) {
        maskBaseColor = color;
    }

    /**
     * Kept as fields and reset with set() on each central-transparent draw, so no paint is
     * allocated per frame.
     */
    Paint paint2 = new Paint(), paint3 = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating by the width and then scaling x by -1 maps x to width - x; with width 100, a
        // glyph edge at x = 10 lands at 90.
        if (mIsFlipHorizontal) {
            canvas.translate(getWidth(), 0);
            canvas.scale(-1, 1);
        }

        if (mCentralTransparentMode) {
            // Each bitmap is allocated only when it is missing or recycled, so it keeps the size
            // of the draw that created it; Bitmap.createBitmap throws if width or height is still
            // 0.
            if (mask1 == null || mask1.isRecycled()) {
                mask1 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                maskCanvas1 = new Canvas(mask1);
            }
            if (mask2 == null || mask2.isRecycled()) {
                mask2 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                maskCanvas2 = new Canvas(mask2);
            }
            if (mask3 == null || mask3.isRecycled()) {
                mask3 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                maskCanvas3 = new Canvas(mask3);
            }
            if (mask4 == null || mask4.isRecycled()) {
                mask4 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                maskCanvas4 = new Canvas(mask4);
            }

            dummyPaint.setAntiAlias(true);
        }


        if (mCentralTransparentMode) {
            // Clears all four layers to transparent so nothing from the previous frame survives.
            mask1.eraseColor(0);
            mask2.eraseColor(0);
            mask3.eraseColor(0);
            mask4.eraseColor(0);

            Paint paint = getPaint();
            // This changes the view's own TextPaint, which mask1 is drawn with.
            paint.setColor(maskBaseColor);

            paint2.set(paint);
            paint2.setTextSize(paint.getTextSize());
            paint2.setAntiAlias(true);
            paint2.setStyle(paint.getStyle());
            paint2.setColor(0xff000000);
            paint2.clearShadowLayer();
            paint2.setTypeface(paint.getTypeface());
            paint2.clearShadowLayer();

            // Centred horizontally: with width 100 and text measuring 60, x = (100 - 60) / 2 = 20;
            // y is the TextView baseline.
            maskCanvas1.drawText(getText().toString(), (getWidth() - getPaint().measureText(getText().toString())) / 2.0f, getBaseline(), paint);

            // paint3 copies the black paint2 and is then recoloured to half-transparent white for
            // mask4.
            paint3.set(paint2);
            paint2.setTextSize(paint.getTextSize());
            paint2.setAntiAlias(true);
            paint2.setStyle(paint.getStyle());
            paint2.clearShadowLayer();
            paint2.setTypeface(paint.getTypeface());
            paint3.setColor(Color.argb(128, 255, 255, 255));
            maskCanvas4.drawText(getText().toString(), (getWidth() - getPaint().measureText(getText().toString())) / 2.0f, getBaseline(), paint3);

            maskCanvas2.drawText(getText().toString(), (getWidth() - getPaint().measureText(getText().toString())) / 2.0f, getBaseline(), paint2);
            // Builds mask3 from the base-colour glyph, erases it wherever mask2's glyph is opaque,
            // then lays the half-white glyph from mask4 on top before copying mask3 to the screen.
            maskCanvas3.drawBitmap(mask1, 0, 0, dummyPaint);
            paint2.setXfermode(xfeMode);
            maskCanvas3.drawBitmap(mask2, 0, 0, paint2);
            maskCanvas3.drawBitmap(mask4, 0, 0, dummyPaint);
            canvas.drawBitmap(mask3, 0, 0, dummyPaint);
        } else {
            // The stroke pass runs first and super.onDraw then paints the regular text over it, so
            // the outline sits beneath the fill; this x is measured with the stroke paint.
            canvas.drawText(getText().toString(), (getWidth() - mStrokePaint.measureText(getText().toString())) / 2, getBaseline(), mStrokePaint);
            super.onDraw(canvas);
        }

    }

}
