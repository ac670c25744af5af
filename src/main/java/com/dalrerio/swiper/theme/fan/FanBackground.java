/*
 * Draws a square quarter-fan backdrop anchored to the bottom-left or bottom-right corner: a disc
 * filled with a radial gradient, then three outlined concentric rings on top. The first measure
 * fixes the side length mWidth once from the parent width. freshRect then builds the gradient
 * shader from mWidth and the side flag, and onDraw reads both. For the right-hand side, layout
 * shifts the view right by the gap between the parent width and mWidth. setIsLeft rebuilds the
 * shader and requests a new layout so both steps follow the new side.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.curlfloat.util.system.DimenUtils;

public class FanBackground extends View{

    /**
     * Ring stroke width in pixels, set to 1dp on the first measure and then copied into mFan.
     */
    private float mStrokeWidth = 0;

    /**
     * Given in dp here and converted to pixels in the constructor.
     */
    private float mAllOffset = 16;

    /**
     * Side length in pixels; 0 until the first onMeasure, which both onMeasure and freshRect treat
     * as the not-yet-measured marker.
     */
    float mWidth = 0;

    /**
     * Chooses the corner the fan grows from: true for bottom-left, false for bottom-right.
     */
    boolean mIsLeft = false;

    private Paint mFan;

    /**
     * Fills the gradient disc; its shader is replaced whenever freshRect runs with a known width.
     */
    private Paint mBackHoleFan;

    private Paint mBitmapPaint;

    private Paint mCenter;

    // 背景径向渐变颜色
    private static int[] SWEEP_BACK_COLOR = new int[]{
            0xFF6E374C, 0xFF061150, 0xFF00010D
    };

    private RadialGradient mSweep;

    public FanBackground(Context context) {
        this(context, null);
    }

    public FanBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAllOffset = DimenUtils.dp2px(getContext(), mAllOffset);
        setWillNotDraw(false);

        mFan = new Paint();
        mFan.setAntiAlias(true);
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeCap(Paint.Cap.ROUND);
        mFan.setColor(0x4D85B6CB);

        mBackHoleFan = new Paint();
        mBackHoleFan.setAntiAlias(true);
        mBackHoleFan.setStyle(Paint.Style.FILL);
        mBackHoleFan.setStrokeCap(Paint.Cap.ROUND);
        mBackHoleFan.setColor(0xff000000);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        mCenter = new Paint();
        mCenter.setAntiAlias(true);
        mCenter.setStyle(Paint.Style.STROKE);
        mCenter.setStrokeWidth(DimenUtils.dp2px(getContext(), 5f));
        mCenter.setColor(0xff00ff00);
    }

    public void setIsLeft(boolean left) {
        mIsLeft = left;
        // Rebuilds the shader for the new corner; before the first measure this does nothing, and
        // onMeasure builds it instead.
        freshRect();
        // Runs layout again so the right-side shift in layout is applied or removed for the new
        // side.
        requestLayout();
    }

    /**
     * Recovers the parent width as mWidth / 0.93333334 and, for the right side, moves both edges
     * right by the difference: with mWidth 448, newX is 480 and the shift is 32px. Before the
     * first measure mWidth is 0, so the offset is 0.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        float oldX = mWidth;
        float newX = oldX /0.93333334f;
        float offset = newX - oldX;
        if (mIsLeft) {
            super.layout(l, t, r, b);
        }else{
            int offsetInt = (int) offset;
            super.layout(l + offsetInt, t, r + offsetInt, b);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = MeasureSpec.getSize(widthMeasureSpec);

        // Only the first measure sets mWidth, the stroke and the shader; later passes keep that
        // size even if the spec changes. For example, a width spec of 480px gives mWidth (int)(480
        // × 0.93333334) = 448.
        if(0 == mWidth) {
            mWidth = (int) (size * 0.93333334f);

            mStrokeWidth = DimenUtils.dp2px(getContext(), 1);

            mFan.setStrokeWidth(mStrokeWidth);

            freshRect();
        }
        // Both dimensions are built from mWidth and the width spec's mode; the height spec is not
        // read.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec((int)mWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec((int)mWidth, MeasureSpec.getMode(widthMeasureSpec)));
    }

    /**
     * The gradient centre sits on the bottom corner of the chosen side with radius mWidth. Null
     * positions spread the three colours evenly, and CLAMP holds the last colour beyond the
     * radius.
     */
    private void freshRect(){
        if(mWidth <= 0){
            return;
        }
        if(mIsLeft) {
            mSweep = new RadialGradient(0, mWidth, mWidth,
                    SWEEP_BACK_COLOR, null, Shader.TileMode.CLAMP);
        }else {
            mSweep = new RadialGradient(mWidth, mWidth, mWidth,
                    SWEEP_BACK_COLOR, null, Shader.TileMode.CLAMP);
        }
        mBackHoleFan.setShader(mSweep);

    }

    /**
     * All circles share one centre at 5% (left) or 95% (right) across and 95% down. Radii are 304,
     * 128 and 216 over 320 of mWidth, and the ring radii drop half the stroke so each stroke's
     * outer edge lands on the nominal radius. With mWidth 448 these come to 425.6, 179.2 and
     * 302.4px.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mIsLeft) {
            canvas.drawCircle(0.05f * mWidth, 0.95f * mWidth, mWidth * 304f / 320f, mBackHoleFan);
            canvas.drawCircle(0.05f * mWidth, 0.95f * mWidth, mWidth * 128f / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(0.05f * mWidth, 0.95f * mWidth, mWidth * 216f / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(0.05f * mWidth, 0.95f * mWidth, mWidth * 304f / 320f - mFan.getStrokeWidth() / 2, mFan);
        }else{
            canvas.drawCircle(0.95f * mWidth, 0.95f * mWidth, mWidth * 304f / 320f, mBackHoleFan);
            canvas.drawCircle(0.95f * mWidth, 0.95f * mWidth, mWidth * 128f / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(0.95f * mWidth, 0.95f * mWidth, mWidth * 216f / 320f - mFan.getStrokeWidth() / 2, mFan);
            canvas.drawCircle(0.95f * mWidth, 0.95f * mWidth, mWidth * 304f / 320f - mFan.getStrokeWidth() / 2, mFan);
        }
    }

    /**
     * Same radius as the filled disc in onDraw; returns 0 before the first measure.
     */
    public float getMaxRadius(){
            return mWidth * 304f / 320f;
    }

}
