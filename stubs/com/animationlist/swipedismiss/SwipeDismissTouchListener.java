// Stand-in for com.animationlist.swipedismiss.SwipeDismissTouchListener of a list-animation
// library no registry serves: swipe-to-dismiss on top of SwipeTouchListener.
package com.animationlist.swipedismiss;

import android.view.View;

import com.animationlist.util.ListViewWrapper;

/**
 * Reports rows swiped out (left or right) and rows tapped to the callback's onDismiss with the
 * row's adapter position, and swipes let go short to onCancel. Removing the row is the callback's
 * work.
 */
public class SwipeDismissTouchListener extends SwipeTouchListener {

    private final OnDismissCallback mCallback;

    public SwipeDismissTouchListener(ListViewWrapper listViewWrapper, OnDismissCallback callback) {
        super(listViewWrapper);
        mCallback = callback;
    }

    @Override
    protected void afterViewFling(View view, int position, boolean toRight) {
        mCallback.onDismiss(getListViewWrapper().getListView(),
                new SwipeInfo(position, toRight ? SwipeInfo.TO_RIGHT : SwipeInfo.TO_LEFT));
    }

    @Override
    protected void afterCancelSwipe(View view, int position) {
        mCallback.onCancel(getListViewWrapper().getListView());
    }

    @Override
    protected void onItemTap(View view, int position) {
        mCallback.onDismiss(getListViewWrapper().getListView(), new SwipeInfo(position, SwipeInfo.TO_CLICK));
    }
}
