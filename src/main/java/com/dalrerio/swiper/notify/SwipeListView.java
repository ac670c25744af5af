/*
 * A RecyclerView that adds swipe-to-dismiss and an animated height change. Touch events reach the
 * swipe listener through dispatchTouchEvent, and while it is swiping the list gets a cancel.
 * onSizeChanged stores the first reported height as the collapsed height; after each size change,
 * extendsIfNeed compares the scroll range with it and animates between collapsed and full height.
 * The animation also moves the margins of the optional top and bottom views. onMeasure limits the
 * height to a quarter of the screen minus the navigation bar.
 */
package com.dalrerio.swiper.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.animationlist.swipedismiss.OnDismissCallback;
import com.animationlist.swipedismiss.SwipeDismissTouchListener;
import com.animationlist.swipedismiss.SwipeTouchListener;
import com.animationlist.widget.RecyclerView;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.utils.SwipeUtils;

/**
 * 支持滑动删除的ListView
 */
public class SwipeListView extends RecyclerView {

    private int mScreenHeight;
    /**
     * Set while a height animation runs and cleared at its end; showAnimationToTop starts nothing
     * while it is set, so only one animation runs at a time.
     */
    boolean isStartScroll;
    protected View mTopView = null;
    protected View mBottomView = null;
    private int mMinHeight;
    private int mMaxHeight;
    private int mTopMinHeight = 0;
    private int mTopMaxHeight = 0;
    private int mBottomMinHeight = 0;
    private int mBottomMaxHeight = 0;

    /**
     * True once the list has finished expanding; it changes only when an animation ends, not when
     * it starts.
     */
    private boolean mTopState = false;
    private AccelerateDecelerateInterpolator mDecelerateInterpolator = null;

    boolean mAnimation = false;
    boolean needReset;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs,
                Resources.getSystem().getIdentifier(
                        "listViewStyle", "attr", "android")
        );
    }

    public SwipeListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * 支持滑动删除的触摸监听，这个触摸监听不能被外部代码同步，内部拦截触摸事件就行了。
     */
    private SwipeTouchListener mSwipeTouchListener;

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // A SwipeTouchListener set here would get each event twice, since dispatchTouchEvent
        // already feeds the one from enableSwipeToDismiss.
        if (listener instanceof SwipeTouchListener) {
            // swipe listeners are fed from dispatchTouchEvent instead
        } else {
            super.setOnTouchListener(listener);
        }
    }

    /**
     * 让listview具有滑动删除的能力
     */
    public void enableSwipeToDismiss(OnDismissCallback callback) {
        // Replaces any earlier listener; the wrapper gives the dismiss logic access to child
        // views, view holders and the adapter.
        mSwipeTouchListener = new SwipeDismissTouchListener(new SwipeListViewWrapper(this), callback);
        mSwipeTouchListener.setParentIsHorizontalScrollContainer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean interacting = false;

        if (mSwipeTouchListener != null) {
            // The swipe listener sees every event before the list does, so it can claim a gesture
            // already under way.
            mSwipeTouchListener.onTouchEvent(ev);
            interacting = mSwipeTouchListener.isInteracting();
        }
        if (interacting) {
            // While a swipe is active, the list and its children get a cancel copy so they drop
            // any press or scroll, and the real event is consumed by returning true.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancelEvent);
        }

        return interacting || super.dispatchTouchEvent(ev);
    }

    public void setSwipeTouchEnable(boolean enabled) {
        if (mSwipeTouchListener != null) {
            if (enabled) {
                mSwipeTouchListener.enableSwipe();
            } else {
                mSwipeTouchListener.disableSwipe();
            }
        }
    }

    private void init(Context c) {
        mScreenHeight = DimenUtils.getScreenHeight(c);
        mDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first height reported becomes the collapsed height used by all later expand and
        // collapse animations, so it is kept before the first one starts.
        if (h != oldh && mMinHeight == 0) {
            mMinHeight = h;
        }
        extendsIfNeed();
    }

    public void extendsIfNeed() {
        // Content taller than the collapsed height expands the list, shorter collapses it, and an
        // exact match leaves it as it is.
        if (computeVerticalScrollRange() > mMinHeight) {
            showAnimationToTop(true);
        } else if (computeVerticalScrollRange() < mMinHeight) {
            showAnimationToTop(false);
        }
    }

    public void resetToNormalWithAnimation() {
        if (mTopState) {
            showAnimationToTop(false);
        }
    }

    private void showAnimationToTop(final boolean toTop) {
        if (mTopState != toTop && !isStartScroll) {
            mAnimation = true;
            // The full height is the collapsed height plus the travel of the top and bottom
            // margins.
            mMaxHeight = mMinHeight + (mTopMaxHeight - mTopMinHeight) + (mBottomMaxHeight - mBottomMinHeight);
            // Collapsing runs from full to collapsed height and expanding the other way, over 350
            // ms.
            ValueAnimator va = ValueAnimator.ofInt(!toTop ? mMaxHeight : mMinHeight,
                    toTop ? mMaxHeight : mMinHeight);
            va.setDuration(350);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (int) animation.getAnimatedValue();
                    SwipeListView.this.getLayoutParams().height = h;
                    // d is 0 at the collapsed height and 1 at the full height; each margin moves
                    // from its max at d = 0 to its min at d = 1.
                    float d = (h - mMinHeight) * 1.0f / (mMaxHeight - mMinHeight);
                    SwipeListView.this.onTopLayoutUpdate((int) ((mTopMaxHeight - mTopMinHeight) * (1f - d) + mTopMinHeight));
                    SwipeListView.this.onBottomLayoutUpdate((int) ((mBottomMaxHeight - mBottomMinHeight) * (1f - d) + mBottomMinHeight));

                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mTopState = toTop;
                    mAnimation = false;
                    isStartScroll = false;
                }
            });
            va.start();
            // Set after start() but still before any frame runs, so a second call in the same pass
            // is refused.
            isStartScroll = true;
            needReset = true;
        }
    }

    protected void onTopLayoutUpdate(int value) {
        if (mTopView != null) {
            MarginLayoutParams params = (MarginLayoutParams) mTopView.getLayoutParams();
            params.topMargin = value;
            mTopView.setLayoutParams(params);
        }
    }

    private void onBottomLayoutUpdate(int value) {
        if (mBottomView != null) {
            MarginLayoutParams params = (MarginLayoutParams) mBottomView.getLayoutParams();
            params.bottomMargin = value;
            mBottomView.setLayoutParams(params);
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        final int offset = computeVerticalScrollOffset();
        final int extent = computeVerticalScrollExtent();
        final int range = computeVerticalScrollRange();

        // The bottom edge fades fully while content remains below the view, for example offset 0,
        // extent 300, range 500, and not at all once the end is shown.
        if (offset >= 0 && offset + extent < range) {
            return 1.0f;
        }
        return 0.0f;
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The height spec is AT_MOST, so the list can be shorter; with a 1920 px screen and a 120
        // px navigation bar the cap is 480 - 120 = 360 px.
        super.onMeasure(
                widthSpec,
                MeasureSpec.makeMeasureSpec((int) (mScreenHeight / 4.0f - SwipeUtils.getNavigationBarHeight()),
                        MeasureSpec.AT_MOST)
        );
    }
}
