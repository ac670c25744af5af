/*
 * Draws a square group of text labels fanned along an arc in one bottom corner, and fades them as
 * the fan is dragged. Each child is laid out at the center of the square. When drawn, the first
 * and third children are swung about a pivot near the lower corner, and every child is tilted
 * about its own center. setIsLeft picks the corner and the matching gravity in a FrameLayout
 * parent. setRotated keeps one selected child opaque and crossfades it with the neighbor the drag
 * moves toward.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * Children are told apart by index only: index 0 is drawn as the top label, index 2 as the bottom
 * one, and any other index as the middle one. resetText expects descendants with the recent, tools
 * and app ids.
 */
public class SelectTexters extends ViewGroup {
    /**
     * Side of the square this view measures to. It is set on the first measure pass and then kept,
     * and drawChild also uses it to place the rotation pivots.
     */
    float mWidth = 0;
    float mOriginWidth = 0;
    /**
     * True fans the labels from the lower-left corner, false from the lower-right.
     */
    private boolean mIsLeft = false;
    private Paint mPoint;
    private Paint mFan;
    /**
     * Index of the child that setRotated treats as selected.
     */
    private int mType = 0;

    public SelectTexters(Context context) {
        super(context);
    }

    public SelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view's own onDraw is skipped, but dispatching the draw to the children still goes
        // through drawChild, where their rotation is applied.
        setWillNotDraw(true);
        mFan = new Paint();
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeWidth(5);
        mPoint = new Paint();
        mPoint.setStyle(Paint.Style.STROKE);
        mPoint.setStrokeWidth(5);
        mPoint.setColor(Color.RED);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int count = getChildCount();
        // Evaluates to half the measured width, e.g. 432 - 432/144*72 = 216. So every child is
        // centered on the middle of the square, and only drawChild moves it onto the arc.
        float centX = getMeasuredWidth() - getMeasuredWidth() / 144f * 72f;
        // The view is square, so the same value serves as the vertical center.
        float centY = centX;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            float lPadding = view.getMeasuredWidth() / 2f;
            float tPadding = view.getMeasuredHeight() / 2f;
            float l0 = centX - lPadding;
            float t0 = centY - tPadding;
            float r0 = centX + lPadding;
            float b0 = centY + tPadding;
            view.layout((int) l0, (int) t0, (int) r0, (int) b0);
        }
    }

    /**
     * Each outer label gets two rotations: one about a pivot near the lower corner swings it along
     * the arc, and one about its own center sets its final tilt. The sums give net tilts of -75,
     * -45 and -15 degrees for top, middle and bottom on the left side, and 75, 45 and 15 on the
     * right. Every save is matched by a restore, so each child starts from the unrotated canvas.
     */
    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        boolean isDraw;
        if (mIsLeft) {
            if (getChildAt(0) == child) { // top
                canvas.save();
                // Pivot at (16/144, 128/144) of mWidth, near the lower-left corner; for mWidth 432
                // that is (48, 384).
                canvas.rotate(-EarthView.EARTH_TOTAL_DEGREE / 2f, mWidth - mWidth * 128f / 144f, mWidth * 128f / 144f);
                canvas.save();
                // Cancels the orbit angle and adds -75, so the text ends up tilted -75 degrees
                // about its own center.
                canvas.rotate(EarthView.EARTH_TOTAL_DEGREE / 2f - 75f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if (getChildAt(2) == child) { // bottom
                canvas.save();
                canvas.rotate(EarthView.EARTH_TOTAL_DEGREE / 2f, mWidth - mWidth * 128f / 144f, mWidth * 128f / 144f);
                canvas.save();
                canvas.rotate(-EarthView.EARTH_TOTAL_DEGREE / 2f - 15f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                // The middle label stays where onLayout put it and is only tilted.
                canvas.rotate(-45f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            }
        } else {
            if (getChildAt(0) == child) { // top
                canvas.save();
                // Mirrored pivot near the lower-right corner, at (128/144, 128/144) of mWidth,
                // with the orbit turned the other way.
                canvas.rotate(EarthView.EARTH_TOTAL_DEGREE / 2f, mWidth * 128f / 144f, mWidth * 128f / 144f);
                canvas.save();
                canvas.rotate(-EarthView.EARTH_TOTAL_DEGREE / 2f + 75f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if (getChildAt(2) == child) { // bottom
                canvas.save();
                canvas.rotate(-EarthView.EARTH_TOTAL_DEGREE / 2f, mWidth * 128f / 144f, mWidth * 128f / 144f);
                canvas.save();
                canvas.rotate(EarthView.EARTH_TOTAL_DEGREE / 2f + 15f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(45f, child.getLeft() + (child.getRight() - child.getLeft()) / 2f, child.getTop() + (child.getBottom() - child.getTop()) / 2f);
                isDraw = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            }
        }
        return isDraw;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mOriginWidth == 0) {
            mOriginWidth = width;
        }
        // Takes 144/360 of the offered width, e.g. 1080 becomes 432. Because it is only set while
        // zero, later passes with another width keep the first size.
        if (mWidth == 0) {
            mWidth = width * 144f / 360f;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children receive the height spec on both axes, so their size follows the height the
            // parent offers, not this view's square.
            child.measure(heightMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension((int) mWidth, (int) mWidth);
    }

    /**
     * Crossfades the selected child with a neighbor: alpha = -degree/100*0.7, clamped to ±0.7. For
     * example, degree 50 gives -0.35, so the selected child drops to 0.65 and the next one rises
     * to 0.65; at 100 or beyond they reach 0.3 and 1.0. A negative degree does the same with the
     * previous child. In the nonzero cases the third child keeps whatever alpha it had.
     */
    public void setRotated(float degree, int type) {
        this.mType = type;
        float alpha = -degree / 100f * 0.7f;
        if (alpha > 0) {
            alpha = Math.min(alpha, 0.7f);
        } else if (alpha < 0) {
            alpha = Math.max(alpha, -0.7f);
        }

        if (degree == 0) {
            // At rest the selected child is opaque, and the children one and two steps on by
            // FanMum.getNextChild are dimmed to 0.3. A duration of 0 makes every alpha change
            // immediate.
            getChildAt(mType).animate().alpha(1f).setDuration(0).start();
            getChildAt(FanMum.getNextChild(mType)).animate().alpha(0.3f).setDuration(0).start();
            getChildAt(FanMum.getNextChild(FanMum.getNextChild(mType))).animate().alpha(0.3f).setDuration(0).start();
        } else if (degree > 0) {
            getChildAt(mType).animate().alpha(1f + alpha).setDuration(0).start();
            getChildAt(FanMum.getNextChild(mType)).animate().alpha(0.3f - alpha).setDuration(0).start();
        } else if (degree < 0) {
            getChildAt(mType).animate().alpha(1f - alpha).setDuration(0).start();
            getChildAt(FanMum.getPreviousChild(mType)).animate().alpha(0.3f + alpha).setDuration(0).start();
        }
    }

    /**
     * Besides choosing the drawChild branch, moves this view to the matching bottom corner of its
     * parent. The cast requires FrameLayout layout params; when there are no params yet, only the
     * flag is stored.
     */
    public void setIsLeft(final boolean isLeft) {
        mIsLeft = isLeft;
        if (mIsLeft) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                requestLayout();
            }
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                requestLayout();
            }
        }
    }

    /**
     * Each of the three ids must resolve to a TextView in this view's subtree, or the cast or the
     * call fails.
     */
    public void resetText() {
        ((TextView) findViewById(R.id.recent)).setText(R.string.fl_tag_recently);
        ((TextView) findViewById(R.id.tools)).setText(R.string.fl_tag_switchers);
        ((TextView) findViewById(R.id.app)).setText(R.string.fl_tag_applications);
    }
}
