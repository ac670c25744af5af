// Stand-in for com.animationlist.widget.LinearLayoutManager of a list-animation library no
// registry serves. It is the served support LinearLayoutManager
// (com.android.support:recyclerview-v7 28.0.0) under the library's name.
package com.animationlist.widget;

import android.content.Context;

/**
 * Support LinearLayoutManager under the library's name.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    /**
     * @param orientation 0 horizontal, 1 vertical
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
