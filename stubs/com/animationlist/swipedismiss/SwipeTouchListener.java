// Stand-in for com.animationlist.swipedismiss.SwipeTouchListener of a list-animation library no
// registry serves: horizontal swipe of list rows, read from the list's touch events.
package com.animationlist.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.animationlist.ArrayAdapter;
import com.animationlist.util.ListViewWrapper;
import com.animationlist.widget.RecyclerView;

/**
 * Reads the list's touch events (x, y in list coordinates). A down on a row arms it; a move that
 * goes more than the touch slop sideways (and more sideways than up or down) starts a swipe, and
 * the row (the front view of a {@link SwipeItemLayout}, else the row itself) follows the finger.
 * On release the row slides out when it went past half the list's width, or was flung sideways
 * fast enough in the direction it was dragged; otherwise it slides back. A down and up that never
 * leave the touch slop are a tap on the row.
 * <p>
 * Subclasses decide what a swiped-out row, a slid-back row and a tap mean.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {

    /** Fling speed, in multiples of the system's minimum fling velocity, that slides a row out. */
    private static final int FLING_FACTOR = 16;

    private final ListViewWrapper mListViewWrapper;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private boolean mSwipeEnabled = true;
    private boolean mParentIsHorizontalScrollContainer = false;

    // The gesture under way.
    private boolean mTracking = false;
    private boolean mMoved = false;
    private boolean mSwiping = false;
    private boolean mInteracting = false;
    private boolean mCanSwipe = false;
    private float mDownX;
    private float mDownY;
    private float mSwipingSlop;
    private int mDownPosition = -1;
    private View mSwipeView;
    private VelocityTracker mVelocityTracker;

    protected SwipeTouchListener(ListViewWrapper listViewWrapper) {
        mListViewWrapper = listViewWrapper;
        ViewGroup listView = listViewWrapper.getListView();
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * FLING_FACTOR;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * A row was swiped out and has finished sliding off.
     */
    protected abstract void afterViewFling(View view, int position, boolean toRight);

    /**
     * A swipe was let go short of the threshold and the row has slid back.
     */
    protected abstract void afterCancelSwipe(View view, int position);

    /**
     * A row was tapped.
     */
    protected abstract void onItemTap(View view, int position);

    protected ListViewWrapper getListViewWrapper() {
        return mListViewWrapper;
    }

    public void enableSwipe() {
        mSwipeEnabled = true;
    }

    /**
     * Stops new gestures on rows (swipes and taps) until enableSwipe.
     */
    public void disableSwipe() {
        mSwipeEnabled = false;
    }

    /**
     * The list sits in a horizontally scrolling parent: once a swipe starts, the parent is asked
     * not to take the gesture over.
     */
    public void setParentIsHorizontalScrollContainer() {
        mParentIsHorizontalScrollContainer = true;
    }

    /**
     * True from the moment a drag becomes a swipe until the next gesture begins, so the rest of
     * that gesture, its release included, belongs to the swipe.
     */
    public boolean isInteracting() {
        return mInteracting;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return handleDown(event);
            case MotionEvent.ACTION_MOVE:
                return handleMove(event);
            case MotionEvent.ACTION_UP:
                return handleUp(event);
            case MotionEvent.ACTION_CANCEL:
                return handleCancel();
            default:
                return false;
        }
    }

    private boolean handleDown(MotionEvent event) {
        clearGesture();
        mInteracting = false;
        if (!mSwipeEnabled) {
            return false;
        }
        View row = mListViewWrapper.getViewUnder((int) event.getX(), (int) event.getY());
        if (row == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = mListViewWrapper.getViewHolderByView(row);
        mDownPosition = holder == null ? -1 : holder.getAdapterPosition();
        mSwipeView = row instanceof SwipeItemLayout ? ((SwipeItemLayout) row).getSwipeView() : row;
        RecyclerView.Adapter adapter = mListViewWrapper.getAdapter();
        mCanSwipe = !(adapter instanceof ArrayAdapter) || ((ArrayAdapter) adapter).isSwipe;
        mDownX = event.getX();
        mDownY = event.getY();
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        mTracking = true;
        return false;
    }

    private boolean handleMove(MotionEvent event) {
        if (!mTracking) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;
        if (!mSwiping) {
            if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                mMoved = true;
            }
            if (mCanSwipe && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                mSwiping = true;
                mInteracting = true;
                mSwipingSlop = deltaX > 0 ? mSlop : -mSlop;
                if (mParentIsHorizontalScrollContainer) {
                    ViewParent parent = mListViewWrapper.getListView().getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            } else if (mMoved) {
                // A scroll, not a swipe or a tap: the list keeps the gesture.
                clearGesture();
                return false;
            }
        }
        if (mSwiping) {
            mSwipeView.setTranslationX(deltaX - mSwipingSlop);
            return true;
        }
        return false;
    }

    private boolean handleUp(MotionEvent event) {
        if (!mTracking) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        final View view = mSwipeView;
        final int position = mDownPosition;
        if (mSwiping) {
            float deltaX = event.getX() - mDownX;
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float velocityX = mVelocityTracker.getXVelocity();
            float velocityY = Math.abs(mVelocityTracker.getYVelocity());
            int width = mListViewWrapper.getListView().getWidth();
            boolean dismiss = false;
            boolean toRight = deltaX > 0;
            if (Math.abs(deltaX) > width / 2f) {
                dismiss = true;
            } else if (Math.abs(velocityX) >= mMinFlingVelocity && velocityY < Math.abs(velocityX)
                    && (velocityX > 0) == (deltaX > 0)) {
                dismiss = true;
            }
            clearGesture();
            if (dismiss) {
                slide(view, toRight ? width : -width, new Runnable() {
                    @Override
                    public void run() {
                        afterViewFling(view, position, toRight);
                    }
                });
            } else {
                slideBack(view, position);
            }
            return true;
        }
        boolean tap = !mMoved;
        clearGesture();
        if (tap) {
            onItemTap(view, position);
        }
        return false;
    }

    private boolean handleCancel() {
        if (!mTracking) {
            return false;
        }
        final View view = mSwipeView;
        final int position = mDownPosition;
        boolean swiping = mSwiping;
        clearGesture();
        if (swiping) {
            slideBack(view, position);
            return true;
        }
        return false;
    }

    private void slideBack(final View view, final int position) {
        slide(view, 0, new Runnable() {
            @Override
            public void run() {
                afterCancelSwipe(view, position);
            }
        });
    }

    private void slide(View view, float toTranslationX, final Runnable end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", toTranslationX);
        animator.setDuration(mAnimationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    private void clearGesture() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTracking = false;
        mMoved = false;
        mSwiping = false;
        mSwipeView = null;
        mDownPosition = -1;
    }
}
