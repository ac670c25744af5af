/*
 * A FrameLayout that only adds a string id, empty until setMyId stores one and returned unchanged
 * by getMyId.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NotificationItemLayout extends FrameLayout {

    private String mMyId = "";

    public NotificationItemLayout(Context context) {
        this(context, null);
    }

    public NotificationItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getMyId() {
        return mMyId;
    }

    public void setMyId(String id) {
        mMyId = id;
    }
}
