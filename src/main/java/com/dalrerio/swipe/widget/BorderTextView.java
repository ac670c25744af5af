/*
 * A KLightTextView subclass whose constructors all chain down to the three-argument super
 * constructor.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BorderTextView extends KLightTextView {

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only delegates to the parent, so drawing matches KLightTextView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
