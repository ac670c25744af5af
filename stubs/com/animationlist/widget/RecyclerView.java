// Stand-in for com.animationlist.widget.RecyclerView, the RecyclerView copy inside a list-animation
// library no registry serves. It hands on to the served support RecyclerView
// (com.android.support:recyclerview-v7 28.0.0), which does the work, and adds only what the app
// uses that the support class lacks: the two-argument setAdapter and a scroll listener typed on
// this class.
package com.animationlist.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support RecyclerView under the library's name. Its nested ViewHolder, Adapter and
 * LayoutManager are the support ones.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the adapter, like the support swapAdapter: when removeAndRecycleExistingViews is true
     * the current item views are removed and recycled, otherwise they are kept for the new
     * adapter to rebind. A null adapter detaches the current one.
     */
    public void setAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        swapAdapter(adapter, removeAndRecycleExistingViews);
    }

    /**
     * Scroll listener whose callbacks receive this class; the support callbacks are passed on to
     * them.
     */
    public abstract static class OnScrollListener
            extends android.support.v7.widget.RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
            onScrollStateChanged((RecyclerView) recyclerView, newState);
        }

        @Override
        public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
            onScrolled((RecyclerView) recyclerView, dx, dy);
        }

        /**
         * @param newState 0 idle, 1 dragging, 2 settling
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
