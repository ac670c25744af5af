/*
 * Adapts a SwipeListView to the ListViewWrapper interface that SwipeDismissTouchListener uses,
 * sending each call straight to the matching RecyclerView method of the wrapped list.
 */
package com.dalrerio.swiper.notify;

import android.view.View;

import com.animationlist.util.ListViewWrapper;
import com.animationlist.widget.RecyclerView;

public class SwipeListViewWrapper implements ListViewWrapper {
    private final SwipeListView mDynamicListView;

    public SwipeListViewWrapper(SwipeListView dynamicListView) {
        mDynamicListView = dynamicListView;
    }

    @Override
    public SwipeListView getListView() {
        return mDynamicListView;
    }

    @Override
    public View getViewUnder(int x, int y) {
        // Finds the child under a point given in the list's own coordinates, or null if there is
        // none.
        return mDynamicListView.findChildViewUnder(x, y);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolderByView(View view) {
        return mDynamicListView.getChildViewHolder(view);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mDynamicListView.getAdapter();
    }
}
