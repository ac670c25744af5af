/*
 * A TextView that recomputes its padding after every layout. The left padding is based on the
 * width and the height of one text line, and the top padding is the current top plus 5px.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ContactTextView extends TextView {

    public ContactTextView(Context context) {
        super(context);
    }

    public ContactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The left padding is half the width left after a square one text line tall, minus 12px. For
     * example, a width of 120 with text height 40 gives (120−40)/2 = 40, then 28.
     */
    public void setPadding() {
        TextPaint textPaint = getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float paddingLeft = (getWidth() - textHeight) / 2.0f;
        setPadding((int) (paddingLeft) - 12, getPaddingTop() + 5, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPadding();
    }
}
