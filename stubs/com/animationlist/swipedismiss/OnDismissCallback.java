// Stand-in for com.animationlist.swipedismiss.OnDismissCallback of a list-animation library no
// registry serves.
package com.animationlist.swipedismiss;

import android.view.ViewGroup;

/**
 * Told when a row was swiped out or tapped (onDismiss), or a swipe was let go short of the
 * threshold (onCancel).
 */
public interface OnDismissCallback {

    void onDismiss(ViewGroup listView, SwipeInfo swipeInfo);

    void onCancel(ViewGroup listView);
}
