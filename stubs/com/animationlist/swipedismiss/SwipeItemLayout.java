// Stand-in for com.animationlist.swipedismiss.SwipeItemLayout of a list-animation library no
// registry serves: a list row whose front slides with a swipe over a label behind it.
package com.animationlist.swipedismiss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row frame whose first child is the front that a swipe slides sideways. Where the front has
 * moved away, the label for that side shows behind it: the left text (at the left margin) when it
 * moved right, the right text (at the right margin) when it moved left.
 */
public class SwipeItemLayout extends FrameLayout {

    private String mLeftText;
    private String mRightText;
    private int mMarginLeft;
    private int mMarginRight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * Sets the labels shown behind the front when it slides right (left text) or left (right
     * text), and their distances from the row's edges in pixels.
     */
    public void initTextAndMargin(String leftText, String rightText, int marginLeft, int marginRight) {
        mLeftText = leftText;
        mRightText = rightText;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
        invalidate();
    }

    /**
     * The view a swipe moves: the first child, or the row itself when it has none.
     */
    View getSwipeView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View front = getSwipeView();
        float offset = front == this ? 0 : front.getTranslationX();
        float baseline = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        if (offset > 0 && mLeftText != null) {
            canvas.save();
            canvas.clipRect(0, 0, offset, getHeight());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mLeftText, mMarginLeft, baseline, mTextPaint);
            canvas.restore();
        } else if (offset < 0 && mRightText != null) {
            canvas.save();
            canvas.clipRect(getWidth() + offset, 0, getWidth(), getHeight());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mRightText, getWidth() - mMarginRight, baseline, mTextPaint);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }
}
