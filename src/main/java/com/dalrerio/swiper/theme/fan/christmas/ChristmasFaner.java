/*
 * Inflates a fan panel whose pager holds three pages, typed 0, 1 and 2, and keeps three decorative
 * views (surface, background and labels) in step with the pager's rotation and page switches.
 * Scroll, switch, close and inflate events flow from the pager and the surface view out to the fan
 * operation listener. The host calls back in by page type to refresh, edit or read a page. Both
 * listeners must be set before initAll, which reads them without null checks. Opening runs
 * showInflatedFan, then playCurrentAnim as progress changes, then finishShowAnim; closing uses
 * finishCloseAnim, and setAllViewEmpty destroys the pages and drops every view reference.
 */
package com.dalrerio.swiper.theme.fan.christmas;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BaseFaner;
import com.dalrerio.swiper.theme.fan.BottomFanItemView;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.widget.CmTestFrameLayout;

import java.util.ArrayList;

/**
 * Many methods null-check the views, so after setAllViewEmpty they do nothing instead of touching
 * released views.
 */
public class ChristmasFaner implements BaseFaner {

    /**
     * Pager that holds the three pages; many methods test it for null to tell whether initAll has
     * run and setAllViewEmpty has not.
     */
    private FanMum mMum = null;
    private SnowView mSnowSurfaceView;
    private SnowSelectTexters mSelectors;
    private SnowThemeBackground mSnowThemeBackground;
    /**
     * Pages for types 0, 1 and 2, added to the pager in that order by initAll.
     */
    private BottomFanItemView mRecent;
    private BottomFanItemView mTools;
    private BottomFanItemView mFavourites;
    /**
     * Container that the open and close animations scale between 0 and 1.
     */
    private CmTestFrameLayout mBodyLayout;

    private ViewGroup mRootView;
    private Context mContext;
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    private OnFanOpListener mOnFanOpListener;

    public ChristmasFaner(Context context) {
        mContext = context;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void initAll() {
        // Inflated without a parent, so whoever reads getRootView attaches it.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swipe_theme_fan_christmas_layout, null);
        mBodyLayout = (CmTestFrameLayout) mRootView.findViewById(R.id.fan_body);
        mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
        mSnowSurfaceView = (SnowView) mRootView.findViewById(R.id.back_snow);
        mSnowThemeBackground = (SnowThemeBackground) mRootView.findViewById(R.id.fan_background);
        mSelectors = (SnowSelectTexters) mRootView.findViewById(R.id.text_mum);
        // Every side-aware view starts right-anchored here; showInflatedFan later applies the real
        // side.
        mMum.setIsLeft(false);
        mSnowThemeBackground.setIsLeft(false);
        mSelectors.setIsLeft(false);
        // The labels ask the listener on each call, so they see the current type rather than the
        // one at init time.
        mSelectors.setOnTypeGetter(new SnowSelectTexters.OnTypeGetter() {
            @Override
            public int getCurrentType() {
                return mOnSwiperServiceListener.getLastFirstType();
            }
        });

        // A back close always hides the fan. Any other close first leaves edit mode on favourites,
        // else on tools, and hides the fan only when neither page is editing.
        mSnowSurfaceView.setOnCloseListener(new SpaceStarts.OnCloseListener() {
            @Override
            public void onClose(boolean isBack) {
                if (isBack) {
                    if (mOnFanOpListener != null)
                        mOnFanOpListener.hideMe(true);
                } else {
                    if (mFavourites != null && mFavourites.isEditedMode()) {
                        mFavourites.setEditMode(false);
                    } else if (mTools != null && mTools.isEditedMode()) {
                        mTools.setEditMode(false);
                    } else if (mOnFanOpListener != null) {
                        mOnFanOpListener.hideMe(true);
                    }
                }
            }
        });
        // Pager rotation drives the three decorative views, and a finished switch is reported to
        // the host, the surface and the labels.
        mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {
            @Override
            public void onScroll(float rotate, int currentChild) {
                // Only the surface view is tested, but initAll sets all three decorative views and
                // setAllViewEmpty nulls all three, so this check stands for the others.
                if (mSnowSurfaceView != null) {
                    mSnowSurfaceView.setRotated(rotate, currentChild);
                    mSelectors.setRotated(rotate, currentChild);
                    mSnowThemeBackground.setRotated(rotate, currentChild);
                }
            }

            @Override
            public void onViewSwitched(int newIndex) {
                if (mOnFanOpListener != null && mSnowSurfaceView != null) {
                    mOnFanOpListener.onViewSwitched(newIndex);
                    mSnowSurfaceView.onViewSwitched(newIndex);
                    mSelectors.onViewSwitched(newIndex);
                }
            }

            @Override
            public void closeMe(int okOpeartion, int type) {
                if (mOnFanOpListener != null)
                    mOnFanOpListener.closeMe(okOpeartion, type);
            }

            @Override
            public void onInfalted() {
                if (mOnFanOpListener != null)
                    mOnFanOpListener.onInfalted();
            }

            // Lets the pager ask whether the root view is currently visible.
            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }

            // The pager's finished-switch animation event is forwarded to the host as
            // onViewSwitchNotAnim.
            @Override
            public void onViewSwitchedAnim(int inNewIndexFinish) {
                if (mOnFanOpListener != null)
                    mOnFanOpListener.onViewSwitchNotAnim(inNewIndexFinish);
            }
        });

        // Maps the last opened type to a pager position; the pager is shown at that same position
        // once the pages exist.
        int lastType = mOnSwiperServiceListener.getLastFirstType();
        int position = ItemController.getPositionByTypeForNewTheme(lastType);
        mMum.setLastChild(position);

        mRecent = new BottomFanItemView(mContext);
        mTools = new BottomFanItemView(mContext);
        mFavourites = new BottomFanItemView(mContext);
        mRecent.setIsLeft(false);
        mTools.setIsLeft(false);
        mFavourites.setIsLeft(false);
        mSnowSurfaceView.setIsLeft(false);


        // These type codes are the ones setEditMode, notifyCurrentPage, refreshMemory and
        // getCurrentFanItems switch on.
        mRecent.setType(0);
        mTools.setType(1);
        mFavourites.setType(2);

        mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
        mTools.setSwiperServiceListener(mOnSwiperServiceListener);
        mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

        // All three pages share the single click listener that the host provides.
        mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

        // Clearing first leaves the pager with exactly these three children, even if the layout
        // already declared some.
        mMum.removeAllViews();
        mMum.addView(mRecent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mTools, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mFavourites, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shows the restored page and syncs the labels to the same position.
        mMum.showCurrentChild(position);
        mSelectors.onViewSwitched(position);
    }

    @Override
    public void setOnFanOpListener(OnFanOpListener onFanOpListener) {
        mOnFanOpListener = onFanOpListener;
    }

    @Override
    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener onSwiperServiceListener) {
        mOnSwiperServiceListener = onSwiperServiceListener;
    }

    /**
     * Only the tools and favourites types can edit; for type 0 or any other value nothing happens.
     */
    @Override
    public void setEditMode(boolean editMode) {
        if (mOnFanOpListener != null) {
            switch (mOnFanOpListener.getCurrentType()) {
                case 1:
                    if (mTools != null)
                        mTools.setEditMode(editMode);
                    break;
                case 2:
                    if (mFavourites != null)
                        mFavourites.setEditMode(editMode);
                    break;
            }

        }
    }

    /**
     * Only stores the position for the given type; it does not switch the visible page.
     */
    @Override
    public void setCurrentType(int type) {
        if (mMum == null)
            return;
        int position = ItemController.getPositionByTypeForNewTheme(type);
        mMum.setLastChild(position);
    }

    @Override
    public int getCurrentQuene() {
        if (mMum != null)
            return mMum.getCurrentQuene();
        else return 0;
    }

    /**
     * Same effect as setTouchable.
     */
    @Override
    public void setTouchAble(boolean touched) {
        if (mMum != null)
            mMum.setTouchable(touched);
    }

    /**
     * Destroys the three pages before dropping the references; after this the null-guarded methods
     * do nothing, and initAll has to run again before the fan is reused.
     */
    @Override
    public void setAllViewEmpty() {
        if (mRecent != null)
            mRecent.destroy();
        if (mTools != null)
            mTools.destroy();
        if (mFavourites != null)
            mFavourites.destroy();

        mMum = null;
        mRecent = null;
        mRootView = null;
        mTools = null;
        mFavourites = null;
        mSelectors = null;
        mSnowSurfaceView = null;
        mSnowThemeBackground = null;
        mBodyLayout = null;
    }

    /**
     * When the theme check is true and the recent-camera setting is false, child 0 of the recent
     * page is skipped. The image then comes from child 1, or null when there is only one child.
     * Otherwise child 0 is used; with no children the result is null.
     */
    @Override
    public ImageView getRecentFirstImageView() {
        if (mRecent.getChildCount() > 0) {
            if (ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent())
                return mRecent.getChildCount() > 1 ? ((CustomFanItemView) mRecent.getChildAt(1)).getImageView() : null;
            else
                return ((CustomFanItemView) mRecent.getChildAt(0)).getImageView();
        }
        return null;
    }

    @Override
    public void refreshOnlyForRecent() {
        if (mRecent != null)
            mRecent.refreshOnlyForRecent();
    }

    /**
     * Creating and recycling act on the same three decorative views and are meant to be called as
     * a pair.
     */
    @Override
    public void createAnimView() {
        if (mSnowSurfaceView != null)
            mSnowSurfaceView.createAnimView();
        if (mSnowThemeBackground != null)
            mSnowThemeBackground.createAnimView();
        if (mSelectors != null)
            mSelectors.createAnimView();
    }

    @Override
    public void recycleAnimView() {
        if (mSnowSurfaceView != null)
            mSnowSurfaceView.recycleAnimView();
        if (mSnowThemeBackground != null)
            mSnowThemeBackground.recycleAnimView();
        if (mSelectors != null)
            mSelectors.recycleAnimView();
    }

    @Override
    public void resetLanguage() {
        if (mSelectors != null)
            mSelectors.resetText();
    }

    /**
     * Types other than 0, 1 and 2 are ignored.
     */
    @Override
    public void notifyCurrentPage(int type) {
        switch (type) {
            case 0:
                if (mRecent != null)
                    mRecent.freshView();
                break;
            case 1:
                if (mTools != null)
                    mTools.freshView();
                break;
            case 2:
                if (mFavourites != null)
                    mFavourites.freshView();
                break;
        }
    }

    @Override
    public void setTouchable(boolean touchable) {
        if (mMum != null)
            mMum.setTouchable(touchable);
    }

    @Override
    public void forceExitEditMode() {
        if (mFavourites != null)
            mFavourites.forceExitEditMode();
        if (mTools != null)
            mTools.forceExitEditMode();
    }

    /**
     * Prepares the fan for the open animation. It hides the surface, collapses the body to scale 0
     * with its pivot on the anchored bottom corner, and passes the side to the four side-aware
     * views.
     */
    @Override
    public void showInflatedFan(boolean isLeft) {
        if (mMum != null) {
            if (mSnowSurfaceView != null)
                mSnowSurfaceView.setAlpha(0);
            initViewAnimStat(mBodyLayout, isLeft);
            mMum.setIsLeft(isLeft);
            mSnowSurfaceView.setIsLeft(isLeft);
            mSnowThemeBackground.setIsLeft(isLeft);
            mSelectors.setIsLeft(isLeft);
        }
    }

    /**
     * Follows the open gesture: body scale and surface alpha both equal the progress, so 0.4 gives
     * 40% size at 0.4 alpha.
     */
    @Override
    public void playCurrentAnim() {
        if (mBodyLayout != null) {
            mBodyLayout.setScaleX(mOnFanOpListener.getCurrentProgress());
            mBodyLayout.setScaleY(mOnFanOpListener.getCurrentProgress());
            mSnowSurfaceView.setAlpha(mOnFanOpListener.getCurrentProgress());
        }
    }

    @Override
    public void showAnimEndAndPlayOther() {

    }

    @Override
    public void closeOp() {

    }

    /**
     * Returns null for an unknown type or for a page already released.
     */
    @Override
    public ArrayList<String> getCurrentFanItems(int type) {
        switch (type) {
            case 0:
                if (mRecent != null)
                    return mRecent.getFanItems();
                break;
            case 1:
                if (mTools != null)
                    return mTools.getFanItems();
                break;
            case 2:
                if (mFavourites != null)
                    return mFavourites.getFanItems();
                break;
        }

        return null;
    }

    @Override
    public void finishCloseAnim(boolean isFakeClose) {
        // The more open the fan is, the longer it takes to close: progress 1 gives 1*200+100 = 300
        // ms, and progress 0.25 gives 0.25*200+100 = 150 ms.
        final long duration = (long) ((Math.abs(mOnFanOpListener.getCurrentProgress())) * 200) + 100;
        // Scales from the current progress down to 0. The anticipate-overshoot interpolator pulls
        // back slightly before collapsing.
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(mBodyLayout, "scaleX",
                new float[]{mOnFanOpListener.getCurrentProgress(), 0});

        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(mBodyLayout, "scaleY",
                new float[]{mOnFanOpListener.getCurrentProgress(), 0});

        scaleXOut.setInterpolator(new AnticipateOvershootInterpolator());
        scaleYOut.setInterpolator(new AnticipateOvershootInterpolator());

        final AnimatorSet outSet = new AnimatorSet();
        outSet.playTogether(scaleXOut, scaleYOut);
        outSet.setDuration(duration);
        outSet.start();
        // A fake close leaves the surface's alpha as it is; only the body shrinks.
        if (!isFakeClose)
            mSnowSurfaceView.animate().alpha(0f).setDuration(duration).start();
        // closeAnimEnd receives the same fake flag once the scale set ends.
        outSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnFanOpListener != null)
                    mOnFanOpListener.closeAnimEnd(isFakeClose);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void startAllAnim() {
        // Enables child scrolling and the surface animation together; stopAllAnim turns both off.
        if (mMum != null) {
            mMum.setIsScrollChild(true);
            mSnowSurfaceView.startAllAnim();
        }
    }

    @Override
    public void stopAllAnim() {
        if (mMum != null) {
            mMum.setIsScrollChild(false);
            mSnowSurfaceView.stopAllAnim();
        }
    }

    @Override
    public void refreshMemory(int type) {
        switch (type) {
            case 0:
                if (mRecent != null)
                    mRecent.refreshMemory();
                break;
            case 1:
                if (mTools != null)
                    mTools.refreshMemory();
                break;
            case 2:
                if (mFavourites != null)
                    mFavourites.refreshMemory();
                break;
        }
    }

    /**
     * Returns the last child of the favourites page, or null when the page has no children.
     */
    @Override
    public View getLastFavouriteChilld() {
        if (mFavourites.getChildCount() == 0)
            return null;
        return mFavourites.getChildAt(mFavourites.getChildCount() - 1);
    }

    @Override
    public void finishShowAnim(boolean isFakeOpen) {
        // The distance left to fully open sets the timing. Progress 0.25 gives 0.75*200+50 = 200
        // ms for the surface fade and 200+200 = 400 ms for the scale set.
        long duration = (long) ((Math.abs(mOnFanOpListener.getCurrentProgress() - 1)) * 200) + 50;
        if (duration < 0)
            duration = 150;
        // 前面弹起动画
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(mBodyLayout, "scaleX", new float[]{1F});

        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", new float[]{1F});

        AnimatorSet outSet = new AnimatorSet();
        // Each animator has a single target value, so it starts from the body's current scale. An
        // overshoot tension of 1 lets the body swell briefly past full size before it settles.
        outSet.setInterpolator(new OvershootInterpolator(1F));
        outSet.playTogether(scaleXIn, scaleYIn);
        outSet.setDuration(duration + 200);
        outSet.start();
        // A fake open skips the surface fade-in and only scales the body.
        if (!isFakeOpen)
            mSnowSurfaceView.animate().alpha(1.0f).setDuration(duration).start();
        // showAnimFinished receives the same fake flag once the scale set ends.
        outSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnFanOpListener != null)
                    mOnFanOpListener.showAnimFinished(isFakeOpen);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * True only while the root view exists and is VISIBLE; the pager reads this through
     * isShowingVisibleMe.
     */
    public boolean isShowingMe() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The recent page is not checked, in line with setEditMode, which only edits tools and
     * favourites.
     */
    @Override
    public boolean isEditMode() {
        if ((mFavourites != null && mFavourites.isEditedMode()) ||
                (mTools != null && mTools.isEditedMode()))
            return true;
        return false;
    }

    /**
     * The pivot comes from the view's current size: the bottom-left corner when anchored left, the
     * bottom-right corner otherwise.
     */
    private void initViewAnimStat(View currentView, boolean isLeft) {
        if (currentView == null)
            return;
        currentView.setScaleX(0f);
        currentView.setScaleY(0f);
        currentView.setPivotX(isLeft ? 0f : currentView.getWidth());
        currentView.setPivotY(currentView.getHeight());
    }
}
