/*
 * Builds and runs the fan panel. initAll inflates the layout, finds the pager (FanMum), the
 * close-handling background, the themed backdrop and the label wheel. It then fills the pager with
 * three CustomBottomFanItemView pages typed 0, 1 and 2. Both listeners must be set before initAll,
 * because it reads the last type from mOnSwiperServiceListener and the item click listener from
 * mOnFanOpListener without null checks. Scroll and switch events from the pager go to the label
 * wheel and the owner's listener. The open and close animations scale the body layout between 0
 * and 1 from the owner's current progress, and setAllViewEmpty destroys the pages and nulls all
 * view fields.
 */
package com.dalrerio.swiper.theme.fan.custom;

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

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BaseFaner;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.widget.CmTestFrameLayout;

import java.util.ArrayList;

public class CustomFaner implements BaseFaner {
    private Context mContext;
    private FanMum mMum = null;
    private ViewGroup mRootView;
    private CustomSelectTexters mSelectors;
    /**
     * The three pages, with types recent 0, tools 1 and favourites 2, added to the pager in that
     * order; the same 0, 1, 2 numbering selects the page in setEditMode, notifyCurrentPage,
     * getCurrentFanItems and refreshMemory.
     */
    private CustomBottomFanItemView mRecent, mTools, mFavourites;
    private OnFanOpListener mOnFanOpListener;
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    private CmTestFrameLayout mBodyLayout;
    private CustomBackground mCustomBackground;
    private CustomThemeBackground mCustomThemeBackground;

    public CustomFaner(Context context) {
        mContext = context;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void initAll() {

        // Inflated with a null parent, so the root is not attached to any view here and is handed
        // out through getRootView.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swipe_theme_fan_layout_common, null);
        mBodyLayout = (CmTestFrameLayout) mRootView.findViewById(R.id.fan_body);
        mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
        mCustomBackground = (CustomBackground) mRootView.findViewById(R.id.back_snow);
        mCustomThemeBackground = (CustomThemeBackground) mRootView.findViewById(R.id.fan_background);
        mSelectors = (CustomSelectTexters) mRootView.findViewById(R.id.text_mum);

        // All side-dependent views start right-anchored; showInflatedFan later switches them to
        // the side the fan opens from.
        mMum.setIsLeft(false);
        mCustomThemeBackground.setIsLeft(false);
        mSelectors.setIsLeft(false);
        // The label wheel asks for the type each time it needs it, so it sees what the service
        // listener reports at that moment, not a value captured during initAll.
        mSelectors.setOnTypeGetter(new CustomSelectTexters.OnTypeGetter() {
            @Override
            public int getCurrentType() {
                return mOnSwiperServiceListener.getLastFirstType();
            }
        });
        // A click on the background always hides the fan. Any other close request first leaves
        // edit mode, checking favourites before tools, and hides the fan only when neither page
        // was editing, so a second request is needed to close after editing.
        mCustomBackground.setOnCloseListener(new SpaceStarts.OnCloseListener() {
            @Override
            public void onClose(boolean isClicked) {
                if (isClicked) {
                    if (mOnFanOpListener != null) {
                        mOnFanOpListener.hideMe(true);
                    }
                } else {
                    if (mFavourites != null && mFavourites.isEditedMode()) {
                        mFavourites.setEditMode(false);
                        return;
                    }
                    if (mTools != null && mTools.isEditedMode()) {
                        mTools.setEditMode(false);
                        return;
                    }
                    if (mOnFanOpListener != null) {
                        mOnFanOpListener.hideMe(true);
                    }

                }
            }
        });
        mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {
            @Override
            public void onScroll(float offset, int distance) {
                // Checks mCustomBackground rather than mSelectors; setAllViewEmpty nulls both
                // together, so forwarding stops once the views are released.
                if (mCustomBackground != null) {
                    mSelectors.setRotated(offset, distance);
                }
            }

            @Override
            public void onViewSwitched(int num) {
                if (mOnFanOpListener != null && mCustomBackground != null) {
                    mOnFanOpListener.onViewSwitched(num);
                    mSelectors.onViewSwitched(num);
                }
            }

            @Override
            public void closeMe(int offsetX, int offsetY) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.closeMe(offsetX, offsetY);
                }
            }

            @Override
            public void onInfalted() {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onInfalted();
                }
            }

            // Lets the pager ask whether the root view is currently visible.
            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }

            @Override
            public void onViewSwitchedAnim(int num) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onViewSwitchNotAnim(num);
                }
            }
        });
        // Maps the service's last type to a page index; the pager's last child, the page shown and
        // the label wheel all use it, so the fan reopens on the same page with matching labels.
        int currentPage = ItemController.getPositionByTypeForNewTheme(mOnSwiperServiceListener.getLastFirstType());

        mMum.setLastChild(currentPage);

        mRecent = new CustomBottomFanItemView(mContext);
        mTools = new CustomBottomFanItemView(mContext);
        mFavourites = new CustomBottomFanItemView(mContext);
        mRecent.setIsLeft(false);
        mTools.setIsLeft(false);
        mFavourites.setIsLeft(false);

        mRecent.setType(0);
        mTools.setType(1);
        mFavourites.setType(2);
        mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
        mTools.setSwiperServiceListener(mOnSwiperServiceListener);
        mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);
        // mOnFanOpListener is used without a check, so setOnFanOpListener must be called before
        // initAll.
        mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

        // Clears any children already in the pager, then adds the three pages with -1, -1, which
        // is MATCH_PARENT for both width and height.
        mMum.removeAllViews();
        mMum.addView(mRecent, -1, -1);
        mMum.addView(mTools, -1, -1);
        mMum.addView(mFavourites, -1, -1);
        mMum.showCurrentChild(currentPage);
        mSelectors.onViewSwitched(currentPage);

    }

    @Override
    public void setOnFanOpListener(OnFanOpListener listener) {
        mOnFanOpListener = listener;
    }

    @Override
    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener) {
        mOnSwiperServiceListener = listener;
    }

    /**
     * Only the page of the owner's current type changes mode; type 0 (recent) is skipped, as are
     * unknown types and a missing owner listener.
     */
    @Override
    public void setEditMode(boolean isEdit) {
        if (null != mOnFanOpListener) {
            switch (mOnFanOpListener.getCurrentType()) {
                case 0:
                    break;
                case 1: {
                    if (null != mTools) {
                        mTools.setEditMode(isEdit);
                    }
                }
                break;
                case 2: {
                    if (null != mFavourites) {
                        mFavourites.setEditMode(isEdit);
                    }
                }
                break;
                default:
                    break;

            }
        }
    }

    @Override
    public void setCurrentType(int type) {
        if (null != mMum) {
            // Same type-to-page mapping as initAll, passed to the pager as its last child.
            int pagePosition = ItemController.getPositionByTypeForNewTheme(type);
            mMum.setLastChild(pagePosition);
        }

    }

    @Override
    public int getCurrentQuene() {
        if (null != mMum) {
            return mMum.getCurrentQuene();
        }

        return 0;
    }

    @Override
    public void setTouchAble(boolean isTouchAble) {
        if (null != mMum) {
            mMum.setTouchable(isTouchAble);
        }
    }

    @Override
    public void setAllViewEmpty() {
        // Each page is destroyed before its reference is dropped; afterwards the null checks in
        // the other methods skip the released views until initAll runs again.
        if (null != mRecent) {
            mRecent.destroy();
        }
        if (null != mTools) {
            mTools.destroy();
        }
        if (null != mFavourites) {
            mFavourites.destroy();
        }
        mMum = null;
        mRecent = null;
        mRootView = null;
        mTools = null;
        mFavourites = null;
        mSelectors = null;
        mCustomBackground = null;
        mCustomThemeBackground = null;
        mBodyLayout = null;
    }

    @Override
    public ImageView getRecentFirstImageView() {
        // Returns null when the recent page is gone or empty; otherwise the first child, cast to
        // CustomFanItemView, supplies its image view.
        if (null == mRecent) {
            return null;
        }
        if (mRecent.getChildCount() <= 0) {
            return null;
        }
        return ((CustomFanItemView) mRecent.getChildAt(0)).getImageView();
    }

    @Override
    public void refreshOnlyForRecent() {
        if (null != mRecent) {
            mRecent.refreshOnlyForRecent();
        }
    }

    @Override
    public void createAnimView() {
        // Animation views of the background and label wheel are created here and recycled together
        // in recycleAnimView.
        if (mCustomBackground != null) {
            mCustomBackground.createAnimView();
        }
        if (null != mSelectors) {
            mSelectors.createAnimView();
        }
    }

    @Override
    public void recycleAnimView() {
        if (mCustomBackground != null) {
            mCustomBackground.recycleAnimView();
        }
        if (null != mSelectors) {
            mSelectors.recycleAnimView();
        }
    }

    @Override
    public void resetLanguage() {
        if (null != mSelectors) {
            mSelectors.resetText();
        }
    }

    @Override
    public void notifyCurrentPage(int pageCode) {
        // pageCode uses the page type numbering; any other code does nothing.
        switch (pageCode) {
            case 0:
                if (null != mRecent) {
                    mRecent.freshView();
                }
                break;
            case 1:
                if (null != mTools) {
                    mTools.freshView();

                }
                break;
            case 2:
                if (null != mFavourites) {
                    mFavourites.freshView();
                }
                break;
        }
    }

    @Override
    public void setTouchable(boolean isTouchable) {
        if (null != mMum) {
            mMum.setTouchable(isTouchable);
        }
    }

    /**
     * Empty body; closing is handled by finishCloseAnim.
     */
    @Override
    public void closeOp() {

    }

    @Override
    public void forceExitEditMode() {
        if (null != mFavourites) {
            mFavourites.forceExitEditMode();
        }
        if (null != mTools) {
            mTools.forceExitEditMode();
        }
    }

    @Override
    public void showInflatedFan(boolean isLeft) {
        // Prepares the open animation: the background goes fully transparent and the body to scale
        // 0, pivoted on the bottom corner of the opening side, before every side-dependent view is
        // switched to isLeft.
        if (mMum == null) {
            return;
        }
        if (mCustomBackground != null) {
            mCustomBackground.setAlpha(0);
        }
        initViewAnimStat(mBodyLayout, isLeft);
        mMum.setIsLeft(isLeft);
        mCustomThemeBackground.setIsLeft(isLeft);
        mSelectors.setIsLeft(isLeft);
    }

    @Override
    public void showAnimEndAndPlayOther() {

    }

    @Override
    public void playCurrentAnim() {
        // Follows a drag: the owner's progress is used directly as body scale and background
        // alpha, so progress 0.5 gives half size and half opacity.
        if (null != mBodyLayout) {
            mBodyLayout.setScaleX(mOnFanOpListener.getCurrentProgress());
            mBodyLayout.setScaleY(mOnFanOpListener.getCurrentProgress());
            mCustomBackground.setAlpha(mOnFanOpListener.getCurrentProgress());
        }
    }

    @Override
    public ArrayList<String> getCurrentFanItems(int type) {
        // Returns the item list of the page with that type, or null for an unknown type or a
        // released page.
        switch (type) {
            case 0:
                if (null != mRecent) {
                    return mRecent.getFanItems();
                }
                break;
            case 1:
                if (null != mTools) {
                    return mTools.getFanItems();
                }
                break;
            case 2:
                if (null != mFavourites) {
                    return mFavourites.getFanItems();
                }
                break;

        }
        return null;
    }

    @Override
    public void finishCloseAnim(final boolean isFakeClose) {
        // The duration grows with how far open the fan is: progress 1 gives 1 * 200 + 100 = 300
        // ms, progress 0 gives 100 ms. Both axes scale from the current progress down to 0 on an
        // anticipate-overshoot curve.
        final long duration = (long) (Math.abs(mOnFanOpListener.getCurrentProgress()) * 200f) + 100;
        ObjectAnimator animX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX",
                new float[]{mOnFanOpListener.getCurrentProgress(), 0});
        ObjectAnimator animY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY",
                new float[]{mOnFanOpListener.getCurrentProgress(), 0});

        animX.setInterpolator(new AnticipateOvershootInterpolator());
        animY.setInterpolator(new AnticipateOvershootInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(duration);

        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Reports the end of the close together with whether it was a fake close.
                if (null != mOnFanOpListener) {
                    mOnFanOpListener.closeAnimEnd(isFakeClose);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    @Override
    public void startAllAnim() {
        // Turns on the pager's child scrolling; stopAllAnim turns the same flag off.
        if (null != mMum) {
            mMum.setIsScrollChild(true);
        }
    }

    @Override
    public void stopAllAnim() {
        if (null != mMum) {
            mMum.setIsScrollChild(false);
        }

    }

    @Override
    public void refreshMemory(final int type) {
        switch (type) {
            case 0:
                if (null != mFavourites) {
                    mRecent.refreshMemory();
                }
                break;
            case 1:
                if (null != mFavourites) {
                    mTools.refreshMemory();
                }
                break;
            case 2:
                if (null != mFavourites) {
                    mFavourites.refreshMemory();
                }
                break;

        }

    }

    @Override
    public View getLastFavouriteChilld() {
        // Returns the last child of the favourites page, or null when that page has no children.
        if (mFavourites.getChildCount() == 0) {
            return null;
        }
        return mFavourites.getChildAt(mFavourites.getChildCount() - 1);
    }

    @Override
    public void finishShowAnim(final boolean isFakeOpen) {
        // The duration shrinks as the fan nears fully open: progress 0 gives |0 - 1| * 200 + 50 =
        // 250 ms, progress 1 gives 50 ms. The scale set runs 200 ms longer than the background
        // fade, so 250 becomes 450 ms.
        long duration = (long) (Math.abs(mOnFanOpListener.getCurrentProgress() - 1) * 200f) + 50;
        if (duration < 0) {
            duration = 150;
        }
        // Only end values are given, so both axes grow to 1 from whatever scale the body has now.
        ObjectAnimator animX = ObjectAnimator.ofFloat(mBodyLayout, "scaleX", 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mBodyLayout, "scaleY", 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new OvershootInterpolator(1.0f));
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(duration + 200);

        animatorSet.start();
        if (!isFakeOpen) { //when fake open , don't change the bg alpha

            mCustomBackground.animate().alpha(1).setDuration(duration).start();
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (null != mOnFanOpListener) {
                    // Reports the end of the open together with whether it was a fake open.
                    mOnFanOpListener.showAnimFinished(isFakeOpen);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    public boolean isShowingMe() {
        if (null != mRootView) {
            // True only when the root view exists and is VISIBLE.
            return mRootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public boolean isEditMode() {
        // Favourites and tools are the only pages checked for edit mode.
        if (mFavourites != null && mFavourites.isEditedMode()) {
            return true;
        }
        if (mTools != null && mTools.isEditedMode()) {
            return true;
        }
        return false;
    }

    private void initViewAnimStat(View view, boolean isLeft) {
        if (null == view) {
            return;
        }
        // The pivot is the bottom-left corner for a left fan and the bottom-right corner
        // otherwise, so the scale-up grows out of that corner; getWidth and getHeight are 0 until
        // the view has been laid out.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setPivotX(isLeft ? 0 : view.getWidth());
        view.setPivotY(view.getHeight());
    }
}
