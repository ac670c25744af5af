/*
 * A plain View subclass that adds no behaviour. Its three constructors pass straight to the
 * parent, so it works from code or layout XML.
 */
package com.dalrerio.swiper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CmTestView extends View {

    public CmTestView(Context context) {
        super(context);
    }

    public CmTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmTestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
