package com.dalrerio.swiper.widget;

import android.content.Context;

/**
 * Icon view of the fan theme's item cells (plain and snow styles). The icons come from the icon
 * caches that are cleared when the fan is released, so it draws like SafeShowView and skips an
 * icon whose bitmap is already recycled.
 */
public class SwipeSnowImageView extends SafeShowView {

    /**
     * There is only a code constructor; without the two-argument one, this view cannot be inflated
     * from XML.
     */
    public SwipeSnowImageView(Context context) {
        super(context);
    }
}
