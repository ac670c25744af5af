/*
 * Lays out up to nine item views along two concentric arcs anchored at a bottom corner of a square
 * view, and lets the user reorder them by dragging in edit mode. The items come from the
 * ItemController list that the swiper service listener returns for the current type.
 * setSwiperServiceListener, freshView and the end of every removal animation rebuild the children
 * through addItems, which sorts controllers by position id and, for types 1 and 2, may append an
 * empty placeholder. Touches flow from onInterceptTouchEvent and onTouchEvent into handleEvent,
 * which drives moveApp and changePlace while the OnItemClickListener draws a floating mover copy.
 * Leaving edit mode compares a list snapshot taken on entry with a fresh one and saves only when
 * they differ.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.BaseSwipeTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CustomBottomFanItemView extends ViewGroup {
    /**
     * Shared background bitmap handed to every item view; filled by getItemBackGround during init
     * and recycled in destroy.
     */
    protected Bitmap mItemBackground;

    /**
     * Selects which list getDataByType returns and which manager saves edits; stays -1 until
     * setType is called. Types 1 and 2 get a placeholder item and have their edits saved.
     */
    protected int mType = -1;

    protected BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;

    /**
     * Anti-aliased 5 px stroke paint whose colour setType picks per type.
     */
    private Paint mFan;
    /**
     * Measured width of this square view; getCurrentRect uses it as the side length, so the arcs
     * are anchored at the bottom corner.
     */
    private float mWidth;
    /**
     * Chooses the corner the arcs grow from: bottom-left when true, bottom-right otherwise. It
     * affects both layout and the radius hit test in onTouchEvent.
     */
    private boolean mIsLeft = false;
    private boolean mIsEditMode = false;

    /**
     * Snapshot string of the list, taken when edit mode starts; saveEditedData saves only if a
     * fresh snapshot differs from it.
     */
    private String mLastListShoot;

    /**
     * Child being dragged; after each swap in moveApp it becomes the view that now shows the
     * dragged item.
     */
    private View mMoverView;
    /**
     * Copy of the latest ACTION_DOWN, kept so that setEditMode can pick the mover from the point
     * where the long press began.
     */
    MotionEvent mDownEvent;

    private PositionComparator mPositionComparator = new PositionComparator();

    /**
     * Touch slop in pixels; a drag starts only once the finger leaves this distance on either
     * axis.
     */
    private float mFilterScope = 0;
    /**
     * True once the current gesture has turned into a drag; cleared on UP or CANCEL.
     */
    boolean mIsMoved = false;

    /**
     * Forwards long presses on item views to the outer listener; returning true consumes the long
     * press, so no click follows it.
     */
    protected OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener != null && v instanceof CustomFanItemView) {
                mOnItemClickListener.onLongClick(((CustomFanItemView) v).getItemController(), v);
            }
            return true;
        }
    };

    // Derived from the parent's width: 0.4 * width / 30 * 15
    private int mChildWidth = 0;

    /**
     * Set while removal animations run; touches are intercepted and dropped until the rebuild at
     * the end of the last animator.
     */
    boolean mIsRemoving = false;
    public OnItemClickListener mOnItemClickListener;

    /**
     * Adapter for each item's own callbacks: clicks are forwarded with the item's child index, and
     * remove requests start the animated removal.
     */
    protected CustomFanItemView.OnItemClickListener mMyOnItemClickListener = new CustomFanItemView.OnItemClickListener() {

        @Override
        public void onClick(ItemController controller, View view) {
            if (CustomBottomFanItemView.this.mOnItemClickListener != null) {
                if (view != null) {
                    CustomBottomFanItemView.this.mOnItemClickListener.onClick(controller, view,
                            indexOfChild(view));
                }
            }
        }

        @Override
        public void onRemove(ItemController controller, View view) {
            animRemoveView(controller, view);
        }
    };

    /**
     * Set once a placeholder slot has been requested after a drag; it stops handleEvent from
     * requesting another until edit mode ends.
     */
    public boolean mIsAddedEmptyView = false;

    public CustomBottomFanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Replacing the listener rebuilds all children at once for the current mType, so setType must
     * come first for the new children to match.
     */
    public void setSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener) {

        mOnSwiperServiceListener = listener;
        removeAllViews();
        addItems();
    }

    /**
     * Types 0, 1 and 2 tint mFan red, green and blue at alpha 0x33; any other type keeps the
     * previous colour.
     */
    public void setType(int type) {
        mType = type;
        switch (type) {
            case 0:
                mFan.setColor(0x33FF0000);
                break;
            case 1:
                mFan.setColor(0x3300FF00);
                break;
            case 2:
                mFan.setColor(0x330000FF);
                break;

            default:
                break;
        }
        invalidate();
    }

    public int getType() {
        return mType;
    }

    public CustomBottomFanItemView(Context context) {
        this(context, null);
    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
    }

    /**
     * Refreshes the memory item views.
     */
    public void refreshMemory() {

        // Redraws only items backed by a MemoryController; all other items are left untouched.
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                if (((CustomFanItemView) view).getItemController() instanceof MemoryController) {
                    ((CustomFanItemView) view).refreshView();
                }
            }
        }
    }


    /**
     * Returns the first item backed by a SearchController, or null when none is shown.
     */
    public CustomFanItemView getSearchRect() {
        for (int i = 0; i < this.getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                if (((CustomFanItemView) view).getItemController() instanceof SearchController) {
                    return (CustomFanItemView) view;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getSearchRect, but for the item backed by a MemoryController.
     */
    public CustomFanItemView getBoostRect() {
        for (int i = 0; i < this.getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                if (((CustomFanItemView) view).getItemController() instanceof MemoryController) {
                    return (CustomFanItemView) view;
                }
            }
        }
        return null;
    }

    /**
     * Package names of the shown items in child order, which after addItems is ascending position
     * id; the placeholder item is included too.
     */
    public ArrayList<String> getFanItems() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < this.getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                list.add(((CustomFanItemView) view).getItemController().getPackageName());
            }
        }
        return list;
    }

    private void init() {
        // Skips onDraw for this group and renders it through a hardware layer while the children
        // animate.
        setWillNotDraw(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mFan = new Paint();
        mFan.setAntiAlias(true);
        mFan.setStyle(Paint.Style.STROKE);
        mFan.setStrokeWidth(5f);

        setBackgroundDrawable(null);
        // Touch slop from the application context's ViewConfiguration, used by filterScope.
        mFilterScope = ViewConfiguration.get(getContext().getApplicationContext())
                .getScaledTouchSlop();

        // Hook called during construction; the base version returns null, so items get no shared
        // background unless a subclass overrides it.
        mItemBackground = getItemBackGround();
    }

    protected Bitmap getItemBackGround() {
        return null;
    }

    private void handleDown(float x, float y) {

        // Picks the child under the point as the drag candidate; the result is null when the point
        // falls between items.
        mMoverView = getOpView(x, y);
    }

    private void moveApp(MotionEvent event) {

        // Ignores jitter: until the finger leaves the slop on some axis, a long press does not
        // turn into a drag. Once mIsMoved is set the check is skipped, so small moves still follow
        // the finger.
        if (filterScope(mDownEvent, event) && !mIsMoved) {
            return;
        }

        // The placeholder item cannot be dragged.
        if (mMoverView == null
                || ((CustomFanItemView) mMoverView).getItemController() instanceof EmptyAppItemController) {

            return;
        }


        // Dropping onto the placeholder is not allowed, so it counts as no target.
        View tempView = getOpView(event.getX(), event.getY());
        if (tempView != null &&
                ((CustomFanItemView) tempView).getItemController() instanceof EmptyAppItemController) {
            tempView = null;
        }

        if (tempView != null && tempView != mMoverView) {

            // Swaps contents with the target. The views keep their slots and each reloads the
            // other's controller, so the view under the finger now shows the dragged item.
            changePlace(mMoverView, tempView);

            View preMover = mMoverView;
            mMoverView = tempView;

            // preMover now shows the target's old item. Offsetting it to the target slot and then
            // animating the offset to zero slides that item into its new slot over 300 ms.
            // Example: preMover left 100 and target left 160 give translationX 60.
            float transX = -(preMover.getLeft() - mMoverView.getLeft());
            float transY = -(preMover.getTop() - mMoverView.getTop());

            preMover.setTranslationX(transX);
            preMover.setTranslationY(transY);

            preMover.animate().translationX(0).translationY(0).setDuration(300).start();

        }

        // On the first real move, the floating copy is shown before it starts tracking the finger.
        if (!mIsMoved) {
            mOnItemClickListener.showMover(((CustomFanItemView) mMoverView).getItemController(),
                    mMoverView.getWidth(), mMoverView.getHeight());
        }

        mIsMoved = true;

        if (mMoverView != null) {
            // Centres the mover on the finger with no animation. Example: finger x 200, left 150
            // and width 60 give translationX 200 - 150 - 30 = 20.
            mMoverView.animate()
                    .translationX(event.getX() - mMoverView.getLeft() - mMoverView.getWidth() / 2.0f)
                    .translationY(
                            event.getY() - mMoverView.getTop() - mMoverView.getHeight() / 2.0f)
                    .setDuration(0).start();

            if (mOnItemClickListener != null) {
                // Same centre point, but in the parent's coordinates, found by adding this view's
                // own left and top.
                mOnItemClickListener.moveMover(getLeft() + event.getX() - mMoverView.getWidth() / 2.0f,
                        getTop() + event.getY() - mMoverView.getHeight() / 2.0f);
            }
        }
    }

    /**
     * True while the second event stays within the slop of the first on both axes. Example: with
     * slop 16, a move of (10, 20) returns false because y went past the slop.
     */
    private boolean filterScope(MotionEvent event1, MotionEvent event2) {
        double x = Math.abs(event2.getX() - event1.getX());
        double y = Math.abs(event2.getY() - event1.getY());

        if (Math.abs(x) < mFilterScope && Math.abs(y) < mFilterScope) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates translation back to zero and returns the animator so callers can attach an end
     * listener. Returns null for a null view or an SDK below 14; a time of 0 snaps the view back
     * at once.
     */
    private ViewPropertyAnimator resetViewAnimations(View view, long time) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (view != null && sdkVersion >= 14) {
            ViewPropertyAnimator ani = view.animate().translationX(0f).translationY(0f)
                    .setDuration(time);
            ani.start();
            return ani;
        }
        return null;
    }

    /** return the child view under the touch point **/
    private View getOpView(float x, float y) {
        // The hit test uses layout bounds in this view's coordinates and ignores translation, so a
        // dragged child is still found at its slot. The first matching child wins, and coordinates
        // are truncated to int.
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (rect.contains((int) x, (int) y)) {
                return child;
            }
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed by its index; getCurrentRect picks the child's arc and angle from
        // the total count.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            Rect rect = getCurrentRect(childWidth, count, i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);

        }
    }

    /**
     * Computes the square bounds of slot i. Indexes 0 to 3 sit on the inner arc and 4 onward on
     * the outer arc. Both radii are scaled from a 336-unit design width, and the arc centre is
     * offset by initial on both axes from the anchor corner. It needs mOnSwiperServiceListener,
     * because the theme picks the radii.
     */
    private Rect getCurrentRect(int childWidth, int count, int i) {
        Rect rect = new Rect();
        float distance = 0;
        float initial = 0; // The initial offset of the center of the first circle
        // relative to the Parent

        switch (mOnSwiperServiceListener.getCurrentTheme()) {
            case 20303001:
                distance = 180;
                // Example with a measured width of 336: the radii are 180 and 270 px; at a width
                // of 672 they double.
                distance = (i > 3 ? 270 : distance) * getMeasuredWidth() / 336f;
                initial = 16 * getMeasuredWidth() / 336f; // The initial offset of the center of
                // the first circle relative to
                // the Parent
                break;
            case 20404001:
                distance = 170;
                distance = (i > 3 ? 260 : distance) * getMeasuredWidth() / 336f;
                initial = 16 * getMeasuredWidth() / 336f; // The initial offset of the center of
                // the first circle relative to
                // the Parent
                break;


            default:
                distance = 180;
                distance = (i > 3 ? 260 : distance) * getMeasuredWidth() / 336f;
                initial = 16 * getMeasuredWidth() / 336f; // The initial offset of the center of
                // the first circle relative to
                // the Parent
                break;
        }

        // Reduces count to the number of items on this slot's arc: the inner arc holds at most 4
        // and the outer arc holds the rest. With 9 items, i 2 gets count 4 and i 6 gets count 5.
        if (i > 3) {
            count -= 4;
        } else if (count > 4) {
            count = 4;
        }

        // The arc spans 100 degrees split into count equal sectors, with each item at its sector
        // centre and then shifted back 5 degrees. Count 4 gives a half sector of 12.5 and angles
        // 7.5, 32.5, 57.5 and 82.5; count 5 gives 5, 25, 45, 65 and 85.
        final double simpleOffset = 100f / (2 * count);
        int indexIndPage = (i > 3 ? i - 4 : i);

        double degree = simpleOffset + indexIndPage * simpleOffset * 2;
        degree -= 5;
        double radian = Math.PI * degree / 180;

        // The angle is measured from the vertical: sin drives the horizontal offset and cos the
        // vertical one. Width 336, radius 180 and angle 7.5 give offsetX of about 39.5 and offsetY
        // of about 194.5.
        double offsetX = (distance * Math.sin(radian) + initial);
        double offsetY = (distance * Math.cos(radian) + initial);

        // Both branches measure up from the bottom edge, using mWidth since the view is square.
        // The left branch measures x from the left edge and the right branch from the right edge,
        // so the two sides mirror. Continuing the example with childWidth 67 on the right: left =
        // 336 - 39.5 - 33.5 = 263 and top = 336 - 194.5 - 33.5 = 108.
        if (mIsLeft) {
            int left = (int) (offsetX - childWidth / 2f);
            int top = (int) (mWidth - offsetY - childWidth / 2f);
            int right = (int) (offsetX + childWidth / 2f);
            int bottom = (int) (mWidth - offsetY + childWidth / 2f);
            rect.set(left, top, right, bottom);

        } else {
            int left = (int) (mWidth - offsetX - childWidth / 2f);
            int top = (int) (mWidth - offsetY - childWidth / 2f);
            int right = (int) (mWidth - offsetX + childWidth / 2f);
            int bottom = (int) (mWidth - offsetY + childWidth / 2f);
            rect.set(left, top, right, bottom);

        }

        return rect;
    }

    /**
     * Radius within which a DOWN counts as inside the fan: 348/360 of the width, e.g. 348 px for a
     * 360 px view.
     */
    public float mOutLimitRadius = 0f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the width spec is read; the view is made square from it.
        float parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();
        // Example: a width of 336 gives 0.4 * 336 / 30 * 15 = 67.2, truncated to 67.
        mChildWidth = (int) (0.4f * parentWidth / 30 * 15);
        for (int i = 0; i < count; i++) {
            // Both specs are derived from the width spec with mChildWidth as the requested size,
            // so each child is measured as a square.
            getChildAt(i).measure(getChildMeasureSpec(widthMeasureSpec, 0, mChildWidth),
                    getChildMeasureSpec(widthMeasureSpec, 0, mChildWidth));
        }

        mWidth = parentWidth;

        mOutLimitRadius = mWidth * 348 / 360f;

        int size = (int) parentWidth;
        setMeasuredDimension(size, size);
    }

    protected void addItems() {
        // The returned list object itself is sorted and may get a placeholder appended; no copy is
        // made.
        ArrayList<ItemController> controllers = mOnSwiperServiceListener.getDataByType(mType);
        if (controllers == null) {
            return;
        }
        if (mType == 2 || mType == 1) {
            addEmptyControllerIfNeeded(controllers);
        }

        if (controllers == null || controllers.isEmpty()) {
            return;
        }
        sortItems(controllers);

        int size = controllers.size();
        // At most nine items are shown, however many controllers exist; j always equals i, so the
        // two bounds together only cap the count at nine.
        for (int i = 0, j = 0; i < size && j < 9; j++, i++) {
            ItemController controller = controllers.get(i);
            // Item size comes from the window width. Example: 1080 px gives 1080 * 0.95555556 *
            // 0.4 / 2, about 206.4, truncated to 206.
            int itemWidth = (int) (mOnSwiperServiceListener.getWindowWidth() * 0.95555556f * 0.4f / 2);

            CustomFanItemView item =
                    new CustomFanItemView(getContext(), controller, itemWidth, mItemBackground);
            item.setOnLongClickListener(mOnLongClickListener);
            item.setOnItemClickListener(mMyOnItemClickListener);

            addView(item);
        }

        // When the placeholder is the only item there is nothing to edit, so edit mode is left;
        // this also saves and dismisses the add dialogs.
        if (controllers.size() == 1 && controllers.get(0) instanceof EmptyAppItemController) {
            setEditMode(false);
        }
    }

    /**
     * Adds a placeholder when the list is empty, or when the list has none yet and holds fewer
     * than FloatAppManager.MAX_FAVRIOUT_TASKS items. A full list gets no placeholder.
     */
    protected void addEmptyControllerIfNeeded(ArrayList<ItemController> controllers) {
        if (controllers == null || controllers.isEmpty()) {
            addEmptyView(controllers);
            return;
        }
        ItemController empty = null;
        for (ItemController controller : controllers) {
            if (controller instanceof EmptyAppItemController) {
                empty = controller;
                break;
            }
        }

        if (empty == null && controllers.size() < FloatAppManager.MAX_FAVRIOUT_TASKS) {
            addEmptyView(controllers);
        }
    }

    private void addEmptyView(ArrayList<ItemController> controllers) {
        // Position id 9 sorts the placeholder after items with smaller ids.
        EmptyAppItemController controller = new EmptyAppItemController(false, mType);
        controller.setPositionId(9);
        controllers.add(controller);
    }

    protected void sortItems(ArrayList<ItemController> controllers) {
        // Collections.sort is stable, so controllers with equal position ids keep their list
        // order.
        Collections.sort(controllers, mPositionComparator);
    }

    /**
     * Updates the existing children without rebuilding: surplus children are dropped from the end,
     * and the rest reload the sorted controllers by index. No views are added and no placeholder
     * is appended, so controllers beyond the child count are not shown.
     */
    public void refreshOnlyForRecent() {
        ArrayList<ItemController> controllers = mOnSwiperServiceListener.getDataByType(mType);
        if (controllers == null || controllers.isEmpty()) {
            return;
        }
        sortItems(controllers);
        int count = getChildCount();
        int totalCount = controllers.size();
        if (count > totalCount) {
            int margin = getChildCount() - controllers.size();
            for (int i = 0; i < margin; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }
        for (int i = 0; i < controllers.size(); i++) {
            ItemController controller = controllers.get(i);
            View view = getChildAt(i);
            if (view != null) {
                ((CustomFanItemView) view).reload(controller);
            }
        }
    }

    public void freshView() {

        removeAllViews();
        addItems();
    }

    /**
     * Animates the remaining children to their new slots, then rebuilds everything from the data.
     * With a removed view, that view is hidden and its controller dropped from the data list. With
     * a null view, the call makes room for a placeholder, and returns early when the fan already
     * holds MAX_FAVRIOUT_TASKS children.
     */
    public void animRemoveView(ItemController controller, View removedView) {
        if (removedView != null) {
            removedView.setVisibility(View.INVISIBLE);
        } else if (getChildCount() == FloatAppManager.MAX_FAVRIOUT_TASKS) {
            return;
        }

        if (mOnSwiperServiceListener != null &&
                mOnSwiperServiceListener.getDataByType(mType) != null && controller != null) {
            mOnSwiperServiceListener.getDataByType(mType).remove(controller);
        }

        int count = getChildCount();
        int index = 0;

        // Slot count passed to getCurrentRect: count - 1 when a placeholder is already present,
        // count + 1 when opening room for a new placeholder, and otherwise count, which still
        // includes the hidden removed view.
        boolean hasEmptyView = hasEmptyView();

        ObjectAnimator oa = null;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            if (v != removedView) {
                Rect rect = null;
                if (hasEmptyView) {
                    rect = getCurrentRect(v.getMeasuredWidth(), count - 1, index++);
                } else {
                    if (removedView == null) {
                        rect = getCurrentRect(v.getMeasuredWidth(), count + 1, index++);

                    } else {
                        rect = getCurrentRect(v.getMeasuredWidth(), count, index++);

                    }
                }
                // X and Y animate from zero to the offset between the current slot and the target
                // slot over 200 ms. Only the X animator of the last moved child is kept for the
                // end listener.
                v.clearAnimation();
                oa = ObjectAnimator.ofFloat(v, "translationX", 0f, rect.left - v.getLeft())
                        .setDuration(200);
                ObjectAnimator.ofFloat(v, "translationY", 0f, rect.top - v.getTop())
                        .setDuration(200).start();

                mIsRemoving = true;
                oa.start();
            }

        }
        // When that last X animation ends, all children are removed and rebuilt from the data,
        // which places the items exactly in their new slots and clears translations; mIsRemoving
        // then reopens touch handling. After destroy the listener is null and the rebuild is
        // skipped.
        if (oa != null) {
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeAllViews();
                    if (mOnSwiperServiceListener != null) {
                        addItems();
                    }
                    mIsRemoving = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    /**
     * Casts every child to CustomFanItemView, which holds because addItems adds only that type.
     */
    private boolean hasEmptyView() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = getChildAt(i);
            if (((CustomFanItemView) view).getItemController() instanceof EmptyAppItemController) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the placeholder child, or null when there is none.
     */
    private View getEmptyView() {

        for (int i = 0; i < this.getChildCount(); i++) {
            View view = getChildAt(i);
            if (((CustomFanItemView) view).getItemController() instanceof EmptyAppItemController) {
                return getChildAt(i);
            }
        }

        return null;
    }

    /**
     * force the mode to exit from edit mode
     */
    public void forceExitEditMode() {

        // Clears the edit state directly instead of going through setEditMode, so the mover is not
        // hidden and the add dialogs are not dismissed here.
        mIsEditMode = false;
        mIsAddedEmptyView = false;

        int mount = this.getChildCount();

        ArrayList<ItemController> controllers = new ArrayList<ItemController>();
        // Each item's controller is switched out of edit mode and redrawn before the rebuild.
        for (int i = 0; i < mount; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                CustomFanItemView itemView = (CustomFanItemView) view;
                controllers.add(itemView.getItemController());
                itemView.getItemController().setEditMode(mIsEditMode);
                itemView.refreshView();
            }
        }

        // Tool bars also reset the edit state held by ToolsManager.
        if (mType == 1) {
            ToolsManager.getInstance(getContext()).setNotEditMode();
        }

        mMoverView = null;
        // Saves against the snapshot taken on entering edit mode, then rebuilds so the placeholder
        // and order match the saved data.
        saveEditedData();

        removeAllViews();
        addItems();
    }

    /**
     * set the current item bar into edit mode that click will have different
     * operation
     *
     * @param isEdited is the edit mode?
     */
    public void setEditMode(boolean isEdited) {
        mIsEditMode = isEdited;
        // Called for both entry and exit; in either case the listener is told that touches are
        // allowed.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setMumTouchable(true);
        }
        int cnt = getChildCount();

        for (int i = 0; i < cnt; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                CustomFanItemView itemView = (CustomFanItemView) view;
                itemView.getItemController().setEditMode(mIsEditMode);
                itemView.refreshView();
            }
        }

        // Entering edit mode from a long press: takes the snapshot for later comparison and
        // selects the pressed item as the mover, so the same gesture can drag it.
        if (mIsEditMode && mDownEvent != null) {
            if (mType == 2) {
                mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(
                        mOnSwiperServiceListener.getDataByType(mType), false);
            } else if (mType == 1) {
                mLastListShoot =
                        ToolsManager.getInstance(getContext().getApplicationContext()).getCurrentAppsShoot();
            }
            handleDown(mDownEvent.getX(), mDownEvent.getY());
        }

        // Leaving edit mode: drops the drag state, saves changes and closes any add dialog from
        // either manager.
        if (!mIsEditMode) {
            mMoverView = null;

            if (mOnItemClickListener != null) {
                mOnItemClickListener.hideMover();
            }

            saveEditedData();

            mIsAddedEmptyView = false;
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            }
            if (ToolsManager.getInstance(getContext().getApplicationContext()).isAddDialogShowing()) {
                ToolsManager.getInstance(getContext().getApplicationContext()).dismissDialog();
            }
        }
    }

    /**
     * Writes the list only when the new snapshot differs from mLastListShoot. If no snapshot was
     * taken, mLastListShoot is null and any non-null snapshot is saved. Types other than 1 and 2
     * save nothing.
     */
    private void saveEditedData() {
        switch (mType) {
            case 2:

                String cur = FloatAppManager.getInstance().getCurrentAppsShoot(
                        mOnSwiperServiceListener.getDataByType(mType), false);
                if (cur != null && !cur.equals(mLastListShoot)) {
                    FloatAppManager.getInstance().saveEditedFavouriteApps(cur);
                }
                break;
            case 1:

                String curInfo =
                        ToolsManager.getInstance(getContext().getApplicationContext()).getCurrentAppsShoot();
                if (curInfo != null && !curInfo.equals(mLastListShoot)) {
                    ToolsManager.getInstance(getContext().getApplicationContext()).saveEditedTools(
                            curInfo);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requests one placeholder slot after a drag ends; the flag prevents a second request in the
     * same edit session.
     */
    private void addEmptyView() {
        mIsAddedEmptyView = true;
        animRemoveView(null, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During removal animations, all touches are taken from the children and dropped, and any
        // drag is cancelled.
        if (mIsRemoving) {
            mMoverView = null;
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the framework recycles the original event after dispatch.
            mDownEvent = MotionEvent.obtain(ev);
        }
        // In edit mode the event is also fed to the drag logic, while children still receive it as
        // long as super does not intercept.
        if (mIsEditMode) {
            handleEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true whenever edit mode is on, and false otherwise. DOWN picks the mover, MOVE drags
     * it, and UP or CANCEL ends the gesture.
     */
    private boolean handleEvent(MotionEvent event) {
        if (mIsEditMode) {
            if (mIsRemoving) {
                mMoverView = null;
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleDown(event.getX(), event.getY());
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE && !isEmptyViewCatghtDown(event)) {
                moveApp(event);
            }

            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A drag ends with one last swap with the item under the finger, excluding the
                // placeholder; a null target leaves the positions as they are.
                if (mIsMoved) {
                    if (mMoverView != null) {
                        View newViewNeedToChange = getOpView(event.getX(), event.getY());
                        if (newViewNeedToChange != null) {
                            if (((CustomFanItemView)newViewNeedToChange).getItemController()
                                    instanceof EmptyAppItemController) {
                                newViewNeedToChange = null;
                            }
                        }
                        changePlace(mMoverView, newViewNeedToChange);
                    }

                    // Deferred by 10 ms. The floating copy then flies back to the mover's slot in
                    // parent coordinates and hides when done, while every child's translation
                    // returns to zero over 300 ms.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnItemClickListener != null && mMoverView != null) {
                                mOnItemClickListener.animBackMover(
                                        mMoverView.getLeft() + getLeft(),
                                        mMoverView.getTop() + getTop(), new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                mOnItemClickListener.hideMover();
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }
                                        });

                            }

                            ViewPropertyAnimator ani = null;
                            for (int i = 0; i < getChildCount(); i++) {
                                ani = resetViewAnimations(getChildAt(i), 300);
                            }

                            // Only the last child's animator gets this listener; when it ends, a
                            // placeholder slot is opened once per edit session.
                            if (!mIsAddedEmptyView && ani != null) {
                                ani.setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (mOnSwiperServiceListener != null) {
                                            addEmptyView();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                            }
                        }
                    }, 10);

                } else {
                    // No drag happened, so the floating copy is hidden.
                    mOnItemClickListener.hideMover();
                    if (!mIsAddedEmptyView && mIsEditMode) {
                    }
                }
                mIsMoved = false;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Distance is measured from the anchor corner, bottom-left when mIsLeft and bottom-right
        // otherwise, with x flipped for the right side. Example: a 360 px view on the right,
        // touched at (300, 300), gives x 60 and y 60, a distance of about 85, inside a 348 radius.
        float x = mIsLeft ? event.getX() : getWidth() - event.getX();
        float y = getHeight() - event.getY();

        // A DOWN outside the radius, and any event outside edit mode, goes to the default
        // handling; everything else in edit mode is consumed by the drag logic.
        if ((float) Math.sqrt(x * x + y * y) <= mOutLimitRadius || event.getAction() != MotionEvent.ACTION_DOWN) {
            if (mIsEditMode) {
                handleEvent(event);
                return true;
            }

            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void destroy() {
        // Clearing the listener makes pending animation callbacks skip both rebuilding and
        // placeholder creation.
        mOnSwiperServiceListener = null;

        destroyDrawingCache();
        clearAnimation();

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CustomFanItemView) {
                ((CustomFanItemView) child).setDrawableCallbackNull();
            }
        }

        // The shared bitmap is recycled here, so items must not draw it afterwards.
        if (mItemBackground != null && !mItemBackground.isRecycled()) {
            mItemBackground.recycle();
        }
    }

    /**
     * Swaps the two controllers' position ids and reloads each view with the other's controller,
     * snapping both translations to zero first. The views stay in their slots; only their content
     * moves. Nothing happens for a null target or the same controller.
     */
    private void changePlace(View mover, View newViewNeedToChange) {
        if (newViewNeedToChange != null) {
            ItemController moverController = ((CustomFanItemView) mover).getItemController();
            ItemController newController = ((CustomFanItemView) newViewNeedToChange).getItemController();
            if (moverController != newController) {
                ItemController temp1 = ((CustomFanItemView) mover).getItemController();
                ItemController temp2 = ((CustomFanItemView) newViewNeedToChange).getItemController();
                int change = temp1.getPositionId();
                temp1.setPositionId(temp2.getPositionId());
                temp2.setPositionId(change);

                resetViewAnimations(mover, 0);
                resetViewAnimations(newViewNeedToChange, 0);

                ((CustomFanItemView) mover).reload(temp2);
                ((CustomFanItemView) newViewNeedToChange).reload(temp1);

            }
        }
    }

    /**
     * True only for a DOWN that lands on the placeholder; any other action returns false.
     */
    private boolean isEmptyViewCatghtDown(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View view = getOpView(event.getX(), event.getY());
        if (view != null) {
            ItemController controller = ((CustomFanItemView) view).getItemController();
            if (controller != null && controller instanceof EmptyAppItemController) {
                return true;
            }
        }

        return false;
    }

    /**
     * Orders controllers by ascending position id.
     */
    class PositionComparator implements Comparator<ItemController> {

        @Override
        public int compare(ItemController lhs, ItemController rhs) {
            if (rhs.getPositionId() > lhs.getPositionId()) {
                return -1;
            } else if (rhs.getPositionId() < lhs.getPositionId()) {
                return 1;
            }
            return 0;
        }

    }

    public boolean isEditedMode() {
        return mIsEditMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callbacks from the fan to its host; the mover callbacks draw the floating copy of the
     * dragged item in the parent's coordinates.
     */
    public static interface OnItemClickListener {
        /**
         * the click action to deal with
         *
         * @param controller info while clicking the view, like the app info or the tool
         *                   info
         * @param view the clicked view
         * @param index the position on the views
         */
        void onClick(ItemController controller, View view, int index);

        void setMumTouchable(boolean touchable);

        /**
         * the long click action to deal with
         *
         * @param controller info while clicking the view, like the app info or the tool
         *                   info
         * @param view the clicked view
         */
        void onLongClick(ItemController controller, View view);

        /**
         * show the mover view for long click and move the view
         *
         * @param width width of the mover view
         * @param height hight of the mover view
         */
        void showMover(ItemController controller, int width, int height);

        /**
         * hide the mover view when state change to ordinary one
         */
        void hideMover();

        /**
         * move the mover view while moving
         *
         * @param x mover view location
         * @param y mover view location
         */
        void moveMover(float x, float y);

        /**
         * when the moving operation exit, animate the mover view to the reset location
         *
         * @param x X move to
         * @param y Y move to
         * @param animationListener animation operation callback
         */
        void animBackMover(float x, float y, Animator.AnimatorListener animationListener);
    }

    /**
     * set edit mode for the guide; unlike setEditMode, edited data is not saved
     * @param isEditMode setEditModeForGuide param
     */
    public void setEditModeForGuide(boolean isEditMode) {
        // Same flow as setEditMode, but the snapshot always comes from FloatAppManager whatever
        // the type, and on exit only the SwipeConfigManager dialog is closed.
        mIsEditMode = isEditMode;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setMumTouchable(true);
        }
        int cnt = getChildCount();

        for (int i = 0; i < cnt; i++) {
            View view = getChildAt(i);
            if (view instanceof CustomFanItemView) {
                CustomFanItemView itemView = (CustomFanItemView) view;
                itemView.getItemController().setEditMode(mIsEditMode);
                itemView.refreshView();
            }
        }

        if (mIsEditMode && mDownEvent != null) {
            mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(
                    mOnSwiperServiceListener.getDataByType(mType), false);
            handleDown(mDownEvent.getX(), mDownEvent.getY());
        }

        if (!mIsEditMode) {
            mMoverView = null;

            if (mOnItemClickListener != null) {
                mOnItemClickListener.hideMover();
            }

            mIsAddedEmptyView = false;
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
            }
        }
    }
}
