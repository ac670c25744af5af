/*
 * Shows a favorite-apps guide tip above a sliding view and decides, from a persisted show count
 * and last show time, when it may appear. The constructor loads count, time and the guide flag
 * from FlowConfigManager. recordShowFavoriteCount raises the count up to five; isCanShowTip then
 * allows a show at once, again after 12 hours and once more after 36, persisting each step.
 * showTip attaches the tip, stores the time and removes it after 3 seconds, and updateViewPosition
 * places it against the sliding view.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swiper.R;

public class SwipeFavoriteGuideTip extends TextView implements View.OnClickListener {
    private boolean mIsLeft;
    private ViewGroup mRootView;
    private boolean mIsShowing = false;
    /**
     * False for the first 1200 ms of each show, true otherwise.
     */
    private boolean mIsShowingEnough = true;
    private boolean mIsShowFavGuide = true;
    private int mShowCount = 0;
    private long mLastShowTime = 0;
    /**
     * 12 h is 43,200,000 ms and 36 h is 129,600,000 ms, both within int range for the
     * multiplication.
     */
    private long DELAY_12_HOUR = 12 * 60 * 60 * 1000;
    private long DELAY_36_HOUR = 36 * 60 * 60 * 1000;
    private int MAX_TIME = 5;

    public SwipeFavoriteGuideTip(Context context) {
        this(context, null);
    }

    public SwipeFavoriteGuideTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_NONE, null);

        mShowCount = FlowConfigManager.getInstance(context).getSwipeFavouriteGuideTipCount();
        mLastShowTime = FlowConfigManager.getInstance(context).getSwipeFavouriteGuideTipTime();
        mIsShowFavGuide = FlowConfigManager.getInstance(context).isSwipeShowFavGuide();
    }

    public void setIsLeft(boolean mIsLeft) {
        this.mIsLeft = mIsLeft;
        init();
    }

    private void init() {

        if (mIsLeft) {
            setBackgroundResource(R.drawable.swipe_tip_right_bg);
        } else {
            setBackgroundResource(R.drawable.swipe_tip_left_bg);
        }
        setTextColor(0xff000000);
        setLines(1);
        setTextSize(14);
        setText(R.string.swipe_fav_guide);
        setOnClickListener(this);
        setPadding(DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 12), DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 22));
    }

    public void showTip(final ViewGroup root) {

        // Does nothing while the tip is already attached, so repeated calls neither add it twice
        // nor restart the timers.
        if (getParent() == null) {
            mRootView = root;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.addView(this, lp);
            mIsShowing = true;
            setVisibility(VISIBLE);
            mIsShowingEnough = false;
            mLastShowTime = System.currentTimeMillis();
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit((byte) 3, 0);
            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipTime(mLastShowTime);

            // Runs even if the tip was hidden earlier, leaving the flag true.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsShowingEnough = true;

                }
            }, 1200);

            int time = 3;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTipGuide();
                }
            }, time * 1000);
        }
    }

    public void updateViewPosition(View slidingView) {

        Rect windowVisibleFrame = new Rect();
        slidingView.getGlobalVisibleRect(windowVisibleFrame);

        float tipWidth = getTipWidth();
        if (mIsLeft) {
            // On the left side the tip's right edge sits 8 dp inside the sliding view's right
            // edge; otherwise its left edge sits 8 dp inside the view's left edge.
            setX(windowVisibleFrame.left + slidingView.getWidth() - tipWidth - DimenUtils.dp2px(getContext(), 8));
        } else {
            setX(windowVisibleFrame.left + DimenUtils.dp2px(getContext(), 8));
        }
        // Lifts the tip above the view by two fifths of its height plus 8 dp, using integer
        // division; for top 1000, height 500 and 8 dp = 24 px, Y is 1000 - 200 - 24 = 776.
        setY(windowVisibleFrame.top - 2 * slidingView.getHeight() / 5 - DimenUtils.dp2px(getContext(), 8));
    }

    private float getTipWidth() {
        String text = getText().toString();
        return getPaint().measureText(text) + getPaddingLeft() + getPaddingRight();
    }


    public void hideTipGuide() {
        if (mIsShowing) {
            setVisibility(GONE);
            mIsShowing = false;
            if (mRootView != null && getParent() != null) {
                mRootView.removeView(this);
                mRootView = null;
            }
        }
    }

    public boolean isFavGuideShowEnough() {
        return mIsShowingEnough;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean isShowFavGuide() {
        return mIsShowFavGuide;
    }

    /**
     * Not a pure query: the 12-hour and 36-hour branches raise and persist the count, so the
     * answer can change between calls.
     */
    public boolean isCanShowTip() {
        if (FloatAppManager.getInstance().isFavourtedAppEdited()){
            return false;
        }
        if (mShowCount < MAX_TIME) {
            return false;
        }

        // A count of exactly five with no show time returns true without changing state, so it
        // stays true until showTip records a time.
        if ((mLastShowTime == 0) && (mShowCount == MAX_TIME)) {
            return true;
        }

        // 12 hrs
        if ((mLastShowTime > 0) && ((System.currentTimeMillis() - mLastShowTime) >= DELAY_12_HOUR)
                && (mShowCount == MAX_TIME)) {
            // For count 5 and a last show 13 hours ago this returns true and sets the count to 6;
            // a call within 36 hours of the last show then returns false.
            mShowCount = mShowCount + 1;
            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
            return true;
        }

        // 36 hrs
        if ((mLastShowTime > 0) && ((System.currentTimeMillis() - mLastShowTime) >= DELAY_36_HOUR)
                && (mShowCount == MAX_TIME + 1)) {
            // A count of 7 or more matches no branch, so the tip is not allowed again.
            mShowCount = mShowCount + 1;
            mIsShowFavGuide = true;
            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
            FlowConfigManager.getInstance(getContext()).setSwipeShowFavGuide(true);
            return true;
        }
        return false;
    }

    public void recordShowFavoriteCount() {
        // Caps the count at five; the steps past five happen only in isCanShowTip.
        if (mShowCount < MAX_TIME) {
            mShowCount = mShowCount + 1;
            FlowConfigManager.getInstance(getContext()).setSwipeFavouriteGuideTipCount(mShowCount);
        }
    }

    public boolean isOverFiveTime() {
        // True from the fifth recorded show onwards, five included.
        return mShowCount >= MAX_TIME;
    }

    @Override
    public void onClick(View v) {
        hideTipGuide();
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit((byte) 0, 4);
    }
}
