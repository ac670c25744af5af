// Stand-in for com.animationlist.util.ListViewWrapper of a list-animation library no registry
// serves: what the swipe-to-dismiss listener needs from the list it works on.
package com.animationlist.util;

import android.view.View;
import android.view.ViewGroup;

import com.animationlist.widget.RecyclerView;

/**
 * The list seen by the swipe-to-dismiss listener.
 */
public interface ListViewWrapper {

    ViewGroup getListView();

    /**
     * The row under the point (list coordinates), or null.
     */
    View getViewUnder(int x, int y);

    RecyclerView.ViewHolder getViewHolderByView(View view);

    RecyclerView.Adapter getAdapter();
}
