/*
 * A plain FrameLayout subclass that adds no behaviour. Its three constructors pass straight to the
 * parent, so it can be built in code or inflated from layout XML.
 */
package com.dalrerio.swiper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CmTestFrameLayout extends FrameLayout {

    public CmTestFrameLayout(Context context) {
        super(context);
    }

    public CmTestFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmTestFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
