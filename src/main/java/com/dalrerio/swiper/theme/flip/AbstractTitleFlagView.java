package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the flag that names the current page of the flip theme (the plain and the Christmas
 * flag, inflated under R.id.title_flag). The theme only closes it and tells it the page and the
 * side it opened from.
 */
public abstract class AbstractTitleFlagView extends TextView {

    /**
     * Only the two-argument constructor exists. Subclasses need it too, because the layout
     * inflater calls that constructor.
     */
    public AbstractTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the flag.
     */
    public abstract void close();

    /**
     * Shows the flag for the page type (0 recent, 1 tools, 2 applications) on the given side.
     *
     * @param isLeft       true when the swipe came from the left corner
     * @param type         the page type
     * @param showWithAnim fade the flag in when it was hidden
     */
    public abstract void setCurrentType(boolean isLeft, int type, boolean showWithAnim);
}
