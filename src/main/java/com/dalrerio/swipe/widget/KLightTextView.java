/*
 * A TextView whose constructors all chain to the three-argument one, which applies the system
 * "sans-serif-light" typeface after super. This replaces any typeface set from XML attributes.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class KLightTextView extends TextView {
    public KLightTextView(Context context) {
        this(context, null);
    }

    public KLightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        setTypeface(typeface);
    }
}
