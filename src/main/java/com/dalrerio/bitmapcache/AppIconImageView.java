package com.dalrerio.bitmapcache;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView base for icon views that draw their image themselves; subclasses create and use
 * the paint.
 */
public class AppIconImageView extends ImageView {

    /** Paint for the subclass's own drawing; null until the subclass creates it. */
    protected Paint paint;

    /**
     * Only the XML-inflation constructor exists, so this view is made from layouts and not with a
     * context alone.
     */
    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
