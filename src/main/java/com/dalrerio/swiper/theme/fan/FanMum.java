/*
 * Shows three stacked child panels as a fan that turns around a pivot near the bottom-left or
 * bottom-right corner, and turns drags, flings and taps into switching panels or closing. Touch
 * points become angles seen from that corner. A drag sets mDegree, the rotation offset, and
 * drawChild draws the current child turned by it plus the neighbor on the side being turned
 * toward, with neighbors 100 degrees apart. On release, handleUp either closes through the
 * listener or re-bases mDegree onto the new current child and animates it to zero, while taps on
 * sectors and animGuideToQuene animate by 100 or 200 degrees. getNextChild and getPreviousChild
 * fix the cyclic order of children 0 to 2, and OnMyScroolListener hears about scroll angles,
 * switches, closing and the first sizing.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;

public class FanMum extends ViewGroup {

    /**
     * Last measured size; the tap radii, the child size and the pivot are all fractions of mWidth.
     */
    float mWidth = 0;
    float mHeight = 0;
    /**
     * True anchors the fan at the bottom-left corner; false measures x from the right edge and
     * negates every rotation.
     */
    boolean mIsLeft = false;
    private int mCurrentChild = 0; // 当前子视图索引
    private float mLimitRadius = 0; // 点击切换的有效半径
    private float mOutLimitRadius = 0; // 超出则关闭
    private float mCloseLimitRadius = 0; // 低于则关闭
    private boolean mIsScrollChild = false;

    private boolean mOnTouchable = true;
    /**
     * Set once a drag passes the touch slop, after which every move updates the angle, even one
     * back inside the slop.
     */
    private boolean mIsMoved = false;
    /**
     * Scaled touch slop in pixels; filterScope treats smaller movement from the down point as no
     * drag.
     */
    private float mFilterScope = 0;
    /**
     * Rotation in degrees applied to the current child; drawChild puts the next child at mDegree -
     * 100 and the previous one at mDegree + 100, so values past ±100 bring a second neighbor into
     * view.
     */
    private float mDegree = 0;
    float mStartX = 0;
    float mStartY = 0;
    private Paint mPaint;
    private float mRadius = 0;

    /**
     * Touch angle at ACTION_DOWN, subtracted in move so mDegree starts from zero for each drag.
     */
    private float mLastDegree = 0;
    private GestureDetectorCompat mDetector;

    private InvalidateNotifyHelper mInvalidateNotifyHelper;
    /**
     * One tracker reused across gestures; handleUp clears it at the end of each release.
     */
    private VelocityTracker mTraker;
    private ViewConfiguration mViewConfiguration;
    /**
     * Settling animation; move and endAnim cancel it so a new drag or tap takes over
     * mid-animation.
     */
    ValueAnimator mEndAnimator;
    private OnMyScroolListener mOnMyScroolListener;

    @SuppressWarnings("deprecation")
    public FanMum(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // A ViewGroup skips its own drawing by default; clearing the flag keeps this view on the
        // drawing path.
        setWillNotDraw(false);
        setBackgroundDrawable(null);
        // Slop read through the application context for filterScope; onInterceptTouchEvent reads
        // the same slop through mViewConfiguration.
        mFilterScope = ViewConfiguration.get(this.getContext().getApplicationContext())
                .getScaledTouchSlop();
        // Redraw requests from move, closeMe and both animators go through this helper, whose
        // onNeedNotify calls invalidate.
        mInvalidateNotifyHelper = new InvalidateNotifyHelper(10) {
            @Override
            protected void onNeedNotify() {
                invalidate();
            }
        };

        mViewConfiguration = ViewConfiguration.get(getContext());
        mTraker = VelocityTracker.obtain();
        // Only single taps are acted on: onSingleTapUp passes the tap position to clickWhere, and
        // every other callback returns false so drags reach the switch statements below.
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickWhere(e.getX(), e.getY());
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }
        });
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public FanMum(Context context) {
        this(context, null);
    }

    /**
     * Returns the first CustomBottomFanItemView child with the given type, or null when none
     * matches; children of other classes are skipped.
     */
    private CustomBottomFanItemView getChildByType(int type) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CustomBottomFanItemView) {
                CustomBottomFanItemView view = (CustomBottomFanItemView) child;
                if (view.getType() == type) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getChildByType, fixed to type 1.
     */
    public CustomBottomFanItemView getSwitcherChild() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CustomBottomFanItemView) {
                CustomBottomFanItemView view = (CustomBottomFanItemView) child;
                if (view.getType() == 1) {
                    return view;
                }
            }
        }
        return null;
    }

    // 按点击位置分区处理
    private boolean clickWhere(float x, float y) {
        // The tap becomes distances from the fan corner: x in from the corner's side edge, y up
        // from the bottom.
        if (!mIsLeft) {
            x = mWidth - x;
        }
        y = mHeight - y;
        // line is the distance from the corner and degree the elevation above the bottom edge, 0
        // to 90. With width 360 (limits 144, 348, 70) a tap 50 in and 100 up gives line ≈ 111.8
        // and degree ≈ 63.4, so it animates to the recent queue.
        double line = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / line));
        // Both close zones are tested before the sectors; a tap between mLimitRadius and
        // mOutLimitRadius returns false and is not handled here.
        if (line > mOutLimitRadius) { // 超出圆范围
            closeMe(1, 2);
            return true;
        } else if (line < mCloseLimitRadius) { // 低于最低范围
            closeMe(1, 4);
            return true;
        }
        if (line < mLimitRadius) { // 低于有效范围
            if (0 <= degree && degree < 30) {
                animtoQuene(ItemController.QUENE_APPLICATION_FOR_NEW_THEME);
                return true;
            } else if (30 <= degree && degree <= 60) {
                animtoQuene(ItemController.QUENE_SWITCHER_FOR_NEW_THEME);
                return true;
            } else if (60 < degree && degree <= 90) {
                animtoQuene(ItemController.QUENE_RECENT_FOR_NEW_THEME);
                return true;
            }
        }
        return false;
    }

    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        // Every child is cast to CustomBottomFanItemView, so all children must be of that type;
        // layout is requested again because onLayout places children by side.
        for (int i = 0; i < getChildCount(); i++) {
            ((CustomBottomFanItemView) getChildAt(i)).setIsLeft(isLeft);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With touch disabled the group intercepts, and onTouchEvent then consumes everything, so
        // children receive nothing.
        if (!mOnTouchable) {
            return true;
        }
        float x = mIsLeft ? event.getX() : getWidth() - event.getX();
        float y = getHeight() - event.getY();
        // Distance from the corner, used as the hypotenuse for the down angle.
        mRadius = (float) Math.sqrt(x * x + y * y);
        // In edit mode nothing is intercepted, so the children receive the events.
        if (isEditMode()) {
            return false;
        }
        // A tap that clickWhere handled is intercepted so the children do not also act on it.
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        }
        mTraker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsMoved = false;
                mStartX = event.getX();
                mStartY = event.getY();
                // 角度值
                mLastDegree = (float) (Math.asin(x / mRadius) / Math.PI * 180);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mStartX;
                float deltaY = event.getY() - mStartY;
                // Only a move beyond the slop on either axis is taken from the children; later
                // events of the gesture then come to onTouchEvent.
                if (Math.abs(deltaX) > mViewConfiguration.getScaledTouchSlop()
                        || Math.abs(deltaY) > mViewConfiguration.getScaledTouchSlop()) {
                    move(event);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setTouchable(boolean b) {
        mOnTouchable = b;
    }

    /**
     * True when the type 2 or the type 1 child reports edited mode; each side repeats its lookup
     * by type.
     */
    public boolean isEditMode() {
        return getChildByType(2) != null
                && getChildByType(2).isEditedMode()
                || getChildByType(1) != null
                && getChildByType(1).isEditedMode();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mOnTouchable) {
            return true;
        }
        float x = mIsLeft ? event.getX() : getWidth() - event.getX();
        float y = getHeight() - event.getY();
        mRadius = (float) Math.sqrt(x * x + y * y);
        // In edit mode the fan's own gesture handling is skipped entirely.
        if (isEditMode()) {
            return super.onTouchEvent(event);
        }
        if (mDetector != null && mDetector.onTouchEvent(event)) {
            return true;
        }
        mTraker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsMoved = false;
                mStartX = event.getX();
                mStartY = event.getY();
                // 角度值
                mLastDegree = (float) (Math.asin(x / mRadius) / Math.PI * 180);
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            // Release decides between closing, switching and settling back.
            case MotionEvent.ACTION_UP:
                handleUp();
                break;
            default:
                break;
        }
        // Always consumes, so the group keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus while the listener reports the fan shown closes it with who 3, how
        // 0.
        if (!hasWindowFocus) {
            if (mOnMyScroolListener != null && mOnMyScroolListener.isShowingVisibleMe()) {
                closeMe(3, 0);
            }
        }
    }

    /**
     * 过滤点击事件
     */
    private boolean filterScope(MotionEvent ev) {
        // True while the pointer is within the slop of the down point on both axes.
        double moveX = Math.abs(ev.getX() - mStartX);
        double moveY = Math.abs(ev.getY() - mStartY);
        return Math.abs(moveX) < mFilterScope && Math.abs(moveY) < mFilterScope;
    }

    public void setIsScrollChild(boolean isScrollChild) {
        mIsScrollChild = isScrollChild;
    }

    private void move(MotionEvent ev) {
        // The slop filter applies only before the first real move, so an ongoing drag does not
        // freeze near its start point.
        if (filterScope(ev) && !mIsMoved) {
            return; // 过滤Scope
        }
        mIsMoved = true;
        // Neighbors must be visible during a drag, since showCurrentChild hides them and drawChild
        // only rotates.
        showAllChild();

        // A new drag takes over from a settling animation, keeping mDegree where the animation
        // left it.
        if (mEndAnimator != null && mEndAnimator.isRunning()) {
            mEndAnimator.cancel();
        }
        float x = mIsLeft ? ev.getX() : getWidth() - ev.getX();
        float y = getHeight() - ev.getY();
        float radius = (float) Math.sqrt(x * x + y * y);
        // 角度值
        if (mIsLeft) {
            // Left-side example: down 100 in and 100 up gives mLastDegree 45; moving to 120 in and
            // 50 up gives asin(120 / 130) ≈ 67.4, so mDegree ≈ 22.4. Both branches use one formula
            // because x is already mirrored for the right side.
            mDegree = (float) (Math.asin(x / radius) / Math.PI * 180) - mLastDegree;
            mInvalidateNotifyHelper.add(false);
        } else {
            mDegree = (float) (Math.asin(x / radius) / Math.PI * 180) - mLastDegree;
            mInvalidateNotifyHelper.add(false);
        }
    }

    /**
     * Stepping next twice from the current index reaches the third index, so children 0 to 2 all
     * become visible.
     */
    private void showAllChild() {
        setVisibility(getChildAt(mCurrentChild), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(mCurrentChild)), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(getNextChild(mCurrentChild))), View.VISIBLE);
    }

    /**
     * Resets the rotation and requests a final redraw before telling the listener; the who/how
     * pairs used here are (1,2) tap beyond the outer radius, (1,4) tap near the corner, (2,1)
     * downward fling and (3,0) focus loss.
     */
    private void closeMe(int who, int how) {
        mDegree = 0;
        if (mInvalidateNotifyHelper != null) {
            mInvalidateNotifyHelper.add(true);
        }
        if (mOnMyScroolListener != null) {
            mOnMyScroolListener.closeMe(who, how);
        }
    }

    private void handleUp() {

        // Units of 1000 give pixels per second, which are compared against the view width in
        // pixels.
        mTraker.computeCurrentVelocity(1000); // 每秒的速度
        float velocityX = mTraker.getXVelocity();
        float velocityY = mTraker.getYVelocity();
        // Closes on a fast fling down and toward the corner's side edge while the fan is turned
        // under 15 degrees; with width 360 on the left side, velocities (-400, 500) and mDegree 5
        // close it.
        if ((mIsLeft ? -1 : 1) * velocityX > getWidth() && velocityY > getWidth()
                && Math.abs(mDegree) < 15f) { // 向下飞出去
            closeMe(2, 1);
            mTraker.clear();
            return;
        }

        // Zero means the gesture never passed the slop, so only visibility is restored.
        if (mDegree != 0) {
            // Next is checked first and wins if both are true; the results stay in fields because
            // the animator reads them on its last frame.
            performNext = isPerformNext(velocityX, velocityY);
            performPrevious = isPerformPrevious(velocityX, velocityY);
            if (performNext) {
                // Re-bases the offset onto the new current child so nothing jumps: mDegree 40
                // becomes -60, drawChild puts the new current at -60 and the old one (its
                // previous) at -60 + 100 = 40, as before; going to previous, -30 becomes 70.
                mDegree = -(100 - mDegree);
                mCurrentChild = getNextChild(mCurrentChild);
            } else if (performPrevious) {
                mDegree = 100 + mDegree;
                mCurrentChild = getPreviousChild(mCurrentChild);
            }
            // onViewSwitchedAnim fires at release and onViewSwitched when the animation ends, both
            // with the position ItemController maps from the child index.
            if (mOnMyScroolListener != null && (performNext || performPrevious)) {
                mOnMyScroolListener
                        .onViewSwitchedAnim(ItemController.getPositionByTypeForNewTheme(mCurrentChild));
            }

            // Settles from the re-based offset to 0 in 300 ms; without a switch this springs the
            // drag back.
            mEndAnimator = ValueAnimator.ofFloat(mDegree, 0).setDuration(300);
            mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    mDegree = (Float) animation.getAnimatedValue();
                    // Wraps values past ±100 back into the current child's range.
                    if (mDegree > 100) {
                        mDegree = mDegree - 100;
                    } else if (mDegree < -100) {
                        mDegree = mDegree + 100;
                    }
                    // Passes true only on the last frame.
                    mInvalidateNotifyHelper.add(animation.getAnimatedFraction() == 1.0f);
                    if (animation.getAnimatedFraction() == 1.0f) {
                        showCurrentChild(mCurrentChild);
                        if (mOnMyScroolListener != null && (performPrevious || performNext)) {
                            mOnMyScroolListener
                                    .onViewSwitched(ItemController.getPositionByTypeForNewTheme(mCurrentChild));
                        }
                    }
                }
            });
            mEndAnimator.setInterpolator(new DecelerateInterpolator());
            mEndAnimator.start();
        } else {

            showCurrentChild(mCurrentChild);
        }
        // Cleared so the next gesture's velocity starts fresh.
        mTraker.clear();
    }

    /**
     * The listener must already be set; switches without animation, reports angle 0 and leaves
     * only that child visible.
     */
    public void setLastChild(int currentChild) {
        mCurrentChild = currentChild;
        mOnMyScroolListener.onScroll(0, mCurrentChild);
        showCurrentChild(mCurrentChild);
    }

    /**
     * Animates mDegree from its present value to the target offset; on the last frame the offset
     * drops to 0 and the target becomes current, so drawChild shows that child in the same place
     * before and after.
     */
    private void endAnim(final int quene, float degree) {
        showAllChild();
        if (mEndAnimator != null) {
            mEndAnimator.cancel();
        }
        mEndAnimator = ValueAnimator.ofFloat(mDegree, degree).setDuration(300);
        mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegree = (Float) animation.getAnimatedValue();
                // mCurrentChild is compared with quene before being overwritten, so the listener
                // hears only of a real switch.
                if (animation.getAnimatedFraction() == 1.0f) {
                    mDegree = 0;
                    showCurrentChild(quene);
                    if (mOnMyScroolListener != null && mCurrentChild != quene) {
                        mOnMyScroolListener.onViewSwitched(quene);
                    }
                    mCurrentChild = quene;
                }
                mInvalidateNotifyHelper.add(animation.getAnimatedFraction() == 1.0f);

            }
        });
        mEndAnimator.setInterpolator(new DecelerateInterpolator());
        mEndAnimator.start();
    }

    /**
     * These flags outlive handleUp because the settling animator reads them on its last frame.
     */
    private boolean performPrevious = false;
    private boolean performNext = false;

    /**
     * Public entry to the same animation a sector tap starts.
     */
    public void animGuideToQuene(int quene) {
        animtoQuene(quene);
    }

    /**
     * Queue constants are used as child indices, compared with mCurrentChild and passed on to
     * showCurrentChild. One step is 100 degrees and two are 200; when the current child already
     * matches, or no branch fits, nothing animates.
     */
    private void animtoQuene(final int quene) {
        int childpos = mCurrentChild;
        if (ItemController.QUENE_RECENT_FOR_NEW_THEME == quene) {
            if (childpos == ItemController.QUENE_SWITCHER_FOR_NEW_THEME) {
                endAnim(quene, 100);
            } else if (childpos == ItemController.QUENE_APPLICATION_FOR_NEW_THEME) {
                endAnim(quene, 200);
            }
        } else if (ItemController.QUENE_SWITCHER_FOR_NEW_THEME == quene) {
            if (childpos == ItemController.QUENE_RECENT_FOR_NEW_THEME) {
                endAnim(quene, -100);
            } else if (childpos == ItemController.QUENE_APPLICATION_FOR_NEW_THEME) {
                endAnim(quene, 100);
            }

        } else if (ItemController.QUENE_APPLICATION_FOR_NEW_THEME == quene) {
            if (childpos == ItemController.QUENE_SWITCHER_FOR_NEW_THEME) {
                endAnim(quene, -100);
            } else if (childpos == ItemController.QUENE_RECENT_FOR_NEW_THEME) {
                endAnim(quene, -200);
            }
        }
    }

    /**
     * Leaves only the given index visible, so dispatchDraw skips the other two.
     */
    public void showCurrentChild(int currentChild) {
        setVisibility(getChildAt(currentChild), View.VISIBLE);
        setVisibility(getChildAt(getNextChild(currentChild)), View.INVISIBLE);
        setVisibility(getChildAt(getNextChild(getNextChild(currentChild))), View.INVISIBLE);
    }

    /**
     * Tolerates a null child from getChildAt and skips calls that would not change visibility.
     */
    private void setVisibility(View childAt, int visibility) {
        if (childAt != null && childAt.getVisibility() != visibility) {
            childAt.setVisibility(visibility);
        }
    }

    /**
     * Switches to the previous child when turned past -25 degrees, on an upward fling faster than
     * one width per second on both axes (horizontal sign depending on side), or when the down
     * point's elevation is under 45 and upward speed exceeds two widths per second.
     */
    private boolean isPerformPrevious(float velocityX, float velocityY) {
        if (mDegree < -25) { // 上滑触发
            return true;
        }
        if (!mIsLeft && velocityX > getWidth() && velocityY < -getWidth()) { // 向上飞
            return true;
        } else if (mIsLeft && velocityX < -getWidth() && velocityY < -getWidth()) { // 向上飞
            return true;
        }
        float x = mIsLeft ? mStartX : mWidth - mStartX;
        float y = mWidth - mStartY;
        double line = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / line));
        if (!mIsLeft && degree < 45 && velocityY < -getWidth() * 2) { // 加速度滑动
            return true;
        } else if (mIsLeft && degree < 45 && velocityY < -getWidth() * 2) { // 加速度滑动
            return true;
        }
        return false;
    }

    /**
     * Switches to the next child when turned past 25 degrees, on a downward fling moving away from
     * the corner's side edge, or when the down point's elevation is 45 or more and horizontal
     * speed away from that edge exceeds two widths per second.
     */
    private boolean isPerformNext(float velocityX, float velocityY) {
        if (mDegree > 25) { // 下滑触发
            return true;
        }
        if (!mIsLeft && velocityX < -getWidth() && velocityY > getWidth()) { // 向下飞
            return true;
        } else if (mIsLeft && velocityX > getWidth() && velocityY > getWidth()) { // 向下飞
            return true;
        }
        float x = mIsLeft ? mStartX : mWidth - mStartX;
        float y = mWidth - mStartY;
        double line = Math.sqrt(x * x + y * y);
        double degree = Math.toDegrees(Math.asin(y / line));
        if (!mIsLeft && degree >= 45 && velocityX < -getWidth() * 2) { // 加速度滑动
            return true;
        } else if (mIsLeft && degree >= 45 && velocityX > getWidth() * 2) { // 加速度滑动
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the same square of side 0.9333 × width in the bottom corner; width 360
        // gives 336, so on the left a child spans 0 to 336 across and ends at the bottom.
        if (!mIsLeft) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                // mWidth - mWidth * 0.9333 equals the width minus childSize, in the view's own
                // coordinates.
                child.layout((int) (mWidth - mWidth * 0.93333334f),
                        (int) ((b - t) - mWidth * 0.93333334f), r - l, b - t);
            }
        } else {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                child.layout(0, (int) ((b - t) - mWidth * 0.93333334f),
                        (int) (mWidth * 0.93333334f), b - t);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the measure mode.
        float widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        float heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        mWidth = widthSize;
        mHeight = heightSize;
        // With width 360 the radii are 144, 348 and 70.
        mLimitRadius = 144 * mWidth / 360;
        mOutLimitRadius = 348 * mWidth / 360;
        mCloseLimitRadius = 70 * mWidth / 360;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A fixed size passed to getChildMeasureSpec yields an EXACTLY spec of that size; both
            // dimensions derive from the width spec, so children are square.
            int childSize = (int) (0.93333334f * widthSize);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, childSize), getChildMeasureSpec(widthMeasureSpec, 0,
                    childSize));
        }
        setMeasuredDimension((int) widthSize, (int) heightSize);
    }

    public int getCurrentQuene() {
        return mCurrentChild;
    }

    /**
     * Before drawing, reports the angle wrapped into ±100 with the matching child when
     * mIsScrollChild is set; mDegree 130 is reported as 30 for the next child. This runs once per
     * child drawn.
     */
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        if (mOnMyScroolListener != null) {
            float degree = mDegree;
            int currentItem = mCurrentChild;
            if (degree > 100) {
                degree = degree - 100;
                currentItem = getNextChild(currentItem);
            } else if (degree < -100) {
                degree = degree + 100;
                currentItem = getPreviousChild(currentItem);
            }
            if (mIsScrollChild) {
                mOnMyScroolListener.onScroll(degree, currentItem);
            }
        }
        boolean more = false;

        // The pivot sits 0.0444 × width in from the corner's side edge and up from the bottom, 16
        // at width 360.
        float circleCenterX = mIsLeft ? mWidth * 0.04444444f : mWidth * 0.95555556f;

        float circleCenterY = mHeight - (mWidth * 0.04444444f);
        // A child is drawn only as the current one within ±100 or as a neighbor on the side being
        // turned toward; any other child is not drawn even if visible.
        if (mDegree <= 100 && mDegree >= -100 && getChildAt(mCurrentChild) == child) {
            canvas.save();
            if (mIsLeft) {
                // The right side negates the rotation to mirror the fan.
                canvas.rotate(mDegree, circleCenterX, circleCenterY);
            } else {
                canvas.rotate(-mDegree, circleCenterX, circleCenterY);
            }
            more |= super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree > 0 && getChildAt(getNextChild(mCurrentChild)) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree - 100, circleCenterX, circleCenterY);
            } else {
                canvas.rotate(-mDegree + 100, circleCenterX, circleCenterY);

            }
            more |= super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        // Past 100 the child two steps ahead enters at mDegree - 200, so an endAnim toward 200
        // brings it to 0.
        if (mDegree > 100 && getChildAt(getNextChild(getNextChild(mCurrentChild))) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree - 200, circleCenterX, circleCenterY);
            } else {
                canvas.rotate(-mDegree + 200, circleCenterX, circleCenterY);
            }
            more |= super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree < 0 && getChildAt(getPreviousChild(mCurrentChild)) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree + 100, circleCenterX, circleCenterY);
            } else {
                canvas.rotate(-mDegree - 100, circleCenterX, circleCenterY);
            }
            more |= super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        if (mDegree < -100 && getChildAt(getPreviousChild(getPreviousChild(mCurrentChild))) == child) {
            canvas.save();
            if (mIsLeft) {
                canvas.rotate(mDegree + 200, circleCenterX, circleCenterY);
            } else {
                canvas.rotate(-mDegree - 200, circleCenterX, circleCenterY);
            }
            more |= super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        }
        return more;

    }

    /**
     * Fixed cycle 0→2→1→0; any other value maps to 0.
     */
    public static int getNextChild(int pos) {
        switch (pos) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * Inverse of getNextChild: getPreviousChild(getNextChild(p)) == p for 0, 1 and 2.
     */
    public static int getPreviousChild(int pos) {
        switch (pos) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 0;

            default:
                break;
        }
        return 0;
    }

    public void setOnMyScroolListener(OnMyScroolListener listener) {
        mOnMyScroolListener = listener;
    }

    /**
     * onScroll gets the wrapped angle and a child index; the switch callbacks get an
     * ItemController-mapped position from handleUp or the raw queue from endAnim.
     */
    public interface OnMyScroolListener {
        void onScroll(float degree, int currentQuene);

        void onViewSwitchedAnim(int currentQuene);

        void onViewSwitched(int currentQuene);

        void closeMe(int who, int how);

        boolean isShowingVisibleMe();

        void onInfalted();
    }

    private boolean mInflated = false;

    /**
     * Fires onInfalted once, on the first size change with non-zero size while a listener is set;
     * if none is set yet, a later size change fires it.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0 && !mInflated && mOnMyScroolListener != null) {
            mInflated = true;
            mOnMyScroolListener.onInfalted();
        }
    }

    /**
     * Returning false lets the framework apply alpha to this view directly instead of through an
     * offscreen buffer.
     */
    @SuppressLint("NewApi")
    public boolean hasOverlappingRendering() {
        return false;
    }

}
