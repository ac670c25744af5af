/*
 * Builds and drives a galaxy-themed fan panel. initAll inflates the layout, finds the decorative
 * views (comet, stars, sun, earth, texts, back galaxy) and the FanMum container, and fills the
 * container with three CustomBottomFanItemView pages for types 0, 1 and 2. Scrolling in FanMum is
 * passed to the earth, texts, back galaxy and stars so they rotate together, while switch, close
 * and inflate events go out through OnFanOpListener. Show and close animations scale the
 * container, body and sun between 0 and 1 around pivots set by showInflatedFan, following the
 * listener's current progress. Both listeners must be set before initAll, which dereferences them;
 * setAllViewEmpty drops every view reference, after which the null-checked methods do nothing.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import java.util.ArrayList;

public class GalaxyFaner implements BaseFaner {
    /**
     * The container that holds the three pages; its scroll listener, set in initAll, drives the
     * decorative views.
     */
    private FanMum mMum = null;
    private CometView mComet;// 流星
    private SpaceStarts mStarts;
    private SunView mSunView;
    private EarthView mEarth;
    private SelectTexters mTexters;
    private BackItemGalaxy mBackItemGalaxy;
    private FanBackground mFanBackground = null;
    private FrameLayout mFanBody = null;

    private OnFanOpListener mOnFanOpListener;
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    private Context mContext;
    /**
     * Null before initAll and after setAllViewEmpty, so isShowingMe and the scroll callback treat
     * null as "not live".
     */
    ViewGroup mRootView;
    /**//*三个子页*/
    private CustomBottomFanItemView mRecent;//最近
    private CustomBottomFanItemView mTools;//工具
    private CustomBottomFanItemView mFavourites;//收藏

    public GalaxyFaner(Context context) {
        mContext = context;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void initAll() {
        // Inflated with a null parent, so the root's layout params are not applied here; callers
        // get the tree through getRootView.
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.swipe_theme_fan_layout, null);
        mComet = (CometView) mRootView.findViewById(R.id.comet);
        mStarts = (SpaceStarts) mRootView.findViewById(R.id.starts);
        mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
        mEarth = (EarthView) mRootView.findViewById(R.id.earth);
        mTexters = (SelectTexters) mRootView.findViewById(R.id.text_mum);
        mBackItemGalaxy = (BackItemGalaxy) mRootView.findViewById(R.id.back_galaxy);
        mSunView = (SunView) mRootView.findViewById(R.id.sun_view);
        mFanBackground = (FanBackground) mRootView.findViewById(R.id.fan_background);
        mFanBody = (FrameLayout) mRootView.findViewById(R.id.fan_body);

        // Every side-aware view starts right-handed; showInflatedFan later sets them all to the
        // side actually opened.
        mMum.setIsLeft(false);
        mEarth.setIsLeft(false);
        mTexters.setIsLeft(false);
        mBackItemGalaxy.setIsLeft(false);
        mSunView.setIsLeft(false);
        mFanBackground.setIsLeft(false);
        mStarts.setIsLeft(false);
        mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {
            @Override
            public void onScroll(float scale, int direciont) {
                // If a scroll arrives after setAllViewEmpty has nulled the views, this check stops
                // the calls below from reaching null fields.
                if (mRootView == null) {
                    return;
                }
                mEarth.setRotated(scale, direciont);
                mTexters.setRotated(scale, direciont);
                // Unlike the earth and texts, the back galaxy and stars are also told whether the
                // root is currently visible.
                mBackItemGalaxy.setRotated(scale, direciont, isShowingMe());
                mStarts.setRotated(scale, direciont, isShowingMe());
            }

            @Override
            public void onViewSwitched(int gid) {
                // Each completed page switch replays the comet and star flicker before the page id
                // is reported.
                if (mComet != null) {
                    mComet.comet();
                }
                if (mStarts != null) {
                    mStarts.flicker();
                }
                //viewSwitchFinished
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onViewSwitched(gid);
                }
            }

            @Override
            public void closeMe(int iDirection, int quene) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.closeMe(iDirection, quene);
                }
            }

            @Override
            public void onInfalted() {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.onInfalted();
                }
            }

            @Override
            public void onViewSwitchedAnim(int gid) {
                if (mOnFanOpListener != null) {
                    // The animated-switch event is forwarded as the listener's
                    // onViewSwitchNotAnim, with the same page id.
                    mOnFanOpListener.onViewSwitchNotAnim(gid);
                }
            }

            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }
        });
        // Only types 0 to 2 map to pages. Any larger stored type is reset to 0, here and in the
        // service.
        int lastOpenType = mOnSwiperServiceListener.getLastFirstType();
        if (lastOpenType > 2) {
            lastOpenType = 0;
            mOnSwiperServiceListener.setLastOpenType(0);
        }
        // The stored type is mapped to a child position by ItemController, so position and type
        // need not be equal; that position is remembered here and shown once the pages are added.
        int currentQuene = ItemController.getPositionByTypeForNewTheme(lastOpenType);
        mMum.setLastChild(currentQuene);

        mRecent = new CustomBottomFanItemView(mContext);
        mTools = new CustomBottomFanItemView(mContext);
        mFavourites = new CustomBottomFanItemView(mContext);
        mRecent.setIsLeft(false);
        mTools.setIsLeft(false);
        mFavourites.setIsLeft(false);

        // These type numbers match the 0, 1 and 2 cases in setEditMode, notifyCurrentPage,
        // getCurrentFanItems and refreshMemory.
        mRecent.setType(0);
        mTools.setType(1);
        mFavourites.setType(2);

        mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
        mTools.setSwiperServiceListener(mOnSwiperServiceListener);
        mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

        // All three pages share the one item click listener supplied by the op listener.
        mRecent.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mTools.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());
        mFavourites.setOnItemClickListener(mOnFanOpListener.getOnItemClickListener());

        // Clearing first leaves the container with exactly three children in the order recent,
        // tools, favourites; showCurrentChild must follow the adds because it refers to a child
        // position.
        mMum.removeAllViews();
        mMum.addView(mRecent, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMum.addView(mTools, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMum.addView(mFavourites, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMum.showCurrentChild(currentQuene);
        mStarts.setOnCloseListener(new SpaceStarts.OnCloseListener() {
            @Override
            public void onClose(boolean needClose) {
                // When needClose is false, an open edit mode is left first, favourites before
                // tools, and the fan is hidden only if neither page is editing. So a close with
                // favourites in edit mode exits edit mode, and the next such close hides the fan.
                if (needClose) {
                    //关闭
                    if (mOnFanOpListener != null) {
                        mOnFanOpListener.hideMe(true);
                    }
                } else {
                    if (mFavourites != null && mFavourites.isEditedMode()) {
                        mFavourites.setEditMode(false);
                    } else if (mTools != null && mTools.isEditedMode()) {
                        mTools.setEditMode(false);
                    } else {
                        //关闭
                        if (mOnFanOpListener != null) {
                            mOnFanOpListener.hideMe(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setOnFanOpListener(OnFanOpListener listener) {
        this.mOnFanOpListener = listener;
    }

    @Override
    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener) {
        this.mOnSwiperServiceListener = listener;
    }

    @Override
    public void setEditMode(boolean bool) {
        if (mOnFanOpListener == null) {
            return;
        }
        // Type 0 (recent) has no edit mode here; only the tools and favourites pages are switched.
        switch (mOnFanOpListener.getCurrentType()) {
            case 0:
                break;
            case 1:
                if (mTools == null) {
                    return;
                }
                mTools.setEditMode(bool);
                break;
            case 2:
                if (mFavourites == null) {
                    return;
                }
                mFavourites.setEditMode(bool);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCurrentType(int type) {
        if (mMum != null) {
            // Only the remembered child is updated; unlike initAll, no showCurrentChild call
            // follows.
            mMum.setLastChild(ItemController.getPositionByTypeForNewTheme(type));
        }
    }

    @Override
    public int getCurrentQuene() {
        // Returns 0 once the views have been released.
        return mMum != null ? mMum.getCurrentQuene() : 0;
    }

    @Override
    public void setTouchAble(boolean bool) {
        if (mMum != null) {
            // setTouchAble and setTouchable both forward to the same FanMum call.
            mMum.setTouchable(bool);
        }
    }

    @Override
    public void setAllViewEmpty() {
        // The pages are destroyed before their references are dropped; afterwards mRootView is
        // null, so isShowingMe returns false.
        if (mRecent != null) {
            mRecent.destroy();
        }
        if (mTools != null) {
            mTools.destroy();
        }
        if (mFavourites != null) {
            mFavourites.destroy();
        }

        mComet = null;
        mStarts = null;
        mMum = null;
        mEarth = null;
        mTexters = null;
        mBackItemGalaxy = null;
        mSunView = null;
        mRootView = null;
        mFanBackground = null;
        mFanBody = null;
        mRecent = null;
        mTools = null;
        mFavourites = null;
    }

    @Override
    public ImageView getRecentFirstImageView() {
        //最近的第一个
        if (mRecent != null && mRecent.getChildCount() > 0) {
            // The same isChriMas() call is repeated, so the condition is just that plus the camera
            // flag. In that case the first image is taken from index 1 instead of 0, on the
            // assumption that index 0 holds another item. This needs at least two children, so
            // null is returned when there are fewer.
            if (ComponentUtils.isChriMas() && ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) {
                if (mRecent.getChildCount() < 2) {
                    return null;
                }
                CustomFanItemView childs = (CustomFanItemView) mRecent.getChildAt(1);
                return childs.getImageView();
            } else {
                // Otherwise index 0 is the first item; the cast assumes each child of the recent
                // page is a CustomFanItemView.
                CustomFanItemView childs = (CustomFanItemView) mRecent.getChildAt(0);
                return childs.getImageView();
            }
        }
        return null;
    }

    @Override
    public void refreshOnlyForRecent() {
        if (mRecent != null) {
            mRecent.refreshOnlyForRecent();
        }
    }

    @Override
    public void resetLanguage() {
        if (mTexters != null) {
            mTexters.resetText();
        }
    }

    @Override
    public void notifyCurrentPage(int gid) {
        // gid follows the page type numbering; any other value is ignored.
        switch (gid) {
            case 0:
                if (mRecent != null) {
                    mRecent.freshView();
                }
                break;
            case 1:
                if (mTools != null) {
                    mTools.freshView();
                }
                break;
            case 2:
                if (mFavourites != null) {
                    mFavourites.freshView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setTouchable(boolean bool) {
        if (mMum != null) {
            mMum.setTouchable(bool);
        }
    }

    @Override
    public void forceExitEditMode() {
        // Both editable pages are forced out, whichever is current, unlike setEditMode, which only
        // touches the current type.
        if (mFavourites != null) {
            mFavourites.forceExitEditMode();
        }
        if (mTools != null) {
            mTools.forceExitEditMode();
        }
    }

    @Override
    public void recycleAnimView() {
        // Paired with createAnimView, which calls createGalaxy on the same four views; the comet
        // and texts take part in neither.
        if (mStarts != null) {
            mStarts.recycle();
        }
        if (mBackItemGalaxy != null) {
            mBackItemGalaxy.recycle();
        }
        if (mSunView != null) {
            mSunView.recycle();
        }
        if (mEarth != null) {
            mEarth.recycle();
        }
    }

    @Override
    public void createAnimView() {
        if (mEarth != null) {
            mEarth.createGalaxy();
        }
        if (mSunView != null) {
            mSunView.createGalaxy();
        }
        if (mBackItemGalaxy != null) {
            mBackItemGalaxy.createGalaxy();
        }
        if (mStarts != null) {
            mStarts.createGalaxy();
        }
    }

    @Override
    public void showInflatedFan(boolean isLeft) {
        // Returns early once released. The stars are made fully transparent so playCurrentAnim and
        // finishShowAnim can fade them in.
        if (mStarts == null) {
            return;
        }
        if (mStarts != null) {
            mStarts.setAlpha(0);
        }
        // The container and body collapse to scale 0, pivoting on the bottom corner of the opening
        // side: x is 0 on the left and the view width on the right. The sun uses a pivot derived
        // from the container width instead. Pivots use laid-out sizes, so before layout they are
        // 0.
        initViewAnimStat(mMum, isLeft);
        initViewAnimStatForSun(mSunView, isLeft);
        initViewAnimStat(mFanBody, isLeft);
        mMum.setIsLeft(isLeft);
        mEarth.setIsLeft(isLeft);
        mTexters.setIsLeft(isLeft);
        mBackItemGalaxy.setIsLeft(isLeft);
        mSunView.setIsLeft(isLeft);
        mFanBackground.setIsLeft(isLeft);
        mStarts.setIsLeft(isLeft);
        // The earth is reset after its side is set, so the reset uses the new side.
        mEarth.reset();
    }

    @Override
    public void playCurrentAnim() {
        if (mFanBody != null) {
            // During a drag, scale and star alpha equal the listener's progress: progress 0.4
            // shows the fan at 40% size and the stars at 40% opacity. The other views are assumed
            // present whenever the body is.
            mFanBody.setScaleX(mOnFanOpListener.getCurrentProgress());
            mFanBody.setScaleY(mOnFanOpListener.getCurrentProgress());

            mSunView.setScaleX(mOnFanOpListener.getCurrentProgress());
            mSunView.setScaleY(mOnFanOpListener.getCurrentProgress());

            mMum.setScaleX(mOnFanOpListener.getCurrentProgress());
            mMum.setScaleY(mOnFanOpListener.getCurrentProgress());

            mStarts.setAlpha(mOnFanOpListener.getCurrentProgress());
        }
    }

    @Override
    public ArrayList<String> getCurrentFanItems(int type) {
        // Returns null for an unknown type or a released page.
        switch (type) {
            case 0:
                if (mRecent != null) {
                    return mRecent.getFanItems();
                }
                break;
            case 1:
                if (mTools != null) {
                    return mTools.getFanItems();
                }
                break;
            case 2:
                if (mFavourites != null) {
                    return mFavourites.getFanItems();
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void finishCloseAnim(final boolean needClose) {
        // Time scales with how far the fan still has to shrink toward 0: |progress| * 200 + 100
        // ms, so progress 1.0 gives 300 ms and 0.25 gives 150 ms.
        long duration = (long) (Math.abs(mOnFanOpListener.getCurrentProgress()) * 200) + 100;
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mMum, "scaleX", mOnFanOpListener.getCurrentProgress(), 0.0f);
        ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(mMum, "scaleY", mOnFanOpListener.getCurrentProgress(), 0.0f);
        // The container anticipates and overshoots as it shrinks, while the body and sun use their
        // view animators' interpolator over the same duration.
        mAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        mAnimator2.setInterpolator(new AnticipateOvershootInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimator, mAnimator2);
        set.setDuration(duration);
        set.start();

        mFanBody.animate().scaleX(0.0f).setDuration(duration).start();
        mFanBody.animate().scaleY(0.0f).setDuration(duration).start();
        // With needClose true the stars are not faded here and stay at their current alpha.
        if (!needClose) {
            mStarts.animate().alpha(0.0f).setDuration(duration).start();
        }
        mSunView.animate().scaleX(0.0f).setDuration(duration).start();
        mSunView.animate().scaleY(0.0f).setDuration(duration).start();

        // Only the container set reports the end. Attaching the listener right after start still
        // catches it, because the animation runs over later frames.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mOnFanOpListener != null) {
                    mOnFanOpListener.closeAnimEnd(needClose);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void startAllAnim() {
        if (mMum != null) {
            // Enables child scrolling in the container and starts the move animations; stopAllAnim
            // reverses the same four steps.
            mMum.setIsScrollChild(true);
        }
        if (mStarts != null) {
            mStarts.startMoveAnim();
        }
        if (mEarth != null) {
            mEarth.startMoveAnim();
        }
        if (mBackItemGalaxy != null) {
            mBackItemGalaxy.startMoveAnim();
        }
    }

    @Override
    public void stopAllAnim() {
        if (mMum != null) {
            mMum.setIsScrollChild(false);
        }
        if (mStarts != null) {
            mStarts.stopMoveAnim();
        }
        if (mEarth != null) {
            mEarth.stopMoveAnim();
        }
        if (mBackItemGalaxy != null) {
            mBackItemGalaxy.stopMoveAnim();
        }
    }

    @Override
    public void closeOp() {
    }

    @Override
    public void refreshMemory(int type) {
        // The type selects which page refreshes its memory display, using the 0 to 2 page
        // numbering; other values do nothing.
        switch (type) {
            case 0:
                if (mFavourites != null) {
                    mRecent.refreshMemory();
                }
                break;
            case 1:
                if (mFavourites != null) {
                    mTools.refreshMemory();
                }
                break;
            case 2:
                if (mFavourites != null) {
                    mFavourites.refreshMemory();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getLastFavouriteChilld() {
        if (mFavourites != null && mFavourites.getChildCount() != 0) {
            // Returns the last child of the favourites page, or null when the page is empty or
            // released.
            return mFavourites.getChildAt(mFavourites.getChildCount() - 1);
        } else {
            return null;
        }
    }

    @Override
    public void finishShowAnim(final boolean needOpen) {
        // Time scales with the distance left to full size: |progress - 1| * 200 + 100 ms, so
        // progress 0.5 gives 200 ms and 1.0 gives 100 ms.
        long duration = (long) (Math.abs(mOnFanOpListener.getCurrentProgress() - 1) * 200) + 100;
        if (duration < 0) {
            duration = 150;
        }
        // With a single value, each animator starts from the container's current scale, which
        // playCurrentAnim set from the progress.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mMum, "scaleX", 1.0f);
        ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(mMum, "scaleY", 1.0f);
        mAnimator.setInterpolator(new OvershootInterpolator(1f));
        mAnimator2.setInterpolator(new OvershootInterpolator(1f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimator, mAnimator2);
        // The container runs 200 ms longer than the body, sun and stars (400 ms at progress 0.5),
        // so its overshoot continues after the others have reached 1.
        set.setDuration(200 + duration);
        set.start();

        mFanBody.animate().scaleX(1.0f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();
        mFanBody.animate().scaleY(1.0f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();
        mStarts.animate().alpha(1.0f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();

        mSunView.animate().scaleX(1.0f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();
        mSunView.animate().scaleY(1.0f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mOnFanOpListener != null) {
                    // showAnimFinished fires when the longer container set ends, after the body,
                    // sun and stars have finished.
                    mOnFanOpListener.showAnimFinished(needOpen);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void showAnimEndAndPlayOther() {
        // Runs once the show animation is over and plays the one-shot effects: the back galaxy
        // blink, the comet and the star flicker.
        if (mBackItemGalaxy != null) {
            mBackItemGalaxy.startBlink();
        }
        if (mComet != null) {
            mComet.comet();
        }
        if (mStarts != null) {
            mStarts.flicker();
        }
    }

    public boolean isShowingMe() {
        // INVISIBLE and GONE both count as not showing, as does a released root.
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    private void initViewAnimStat(View view, boolean IsLeft) {
        if (view == null) {
            return;
        }
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setPivotX(IsLeft ? 0 : view.getWidth());
        view.setPivotY(view.getHeight());
    }

    private void initViewAnimStatForSun(SunView view, boolean IsLeft) {
        if (mMum == null) {
            return;
        }
        // The sun's pivot is 95/360 of the container width on both axes; a 720 px container gives
        // 190 px. On the left side, pivot x is 0 instead.
        float at = (95 * mMum.getWidth()) / 360f;
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setPivotX(IsLeft ? 0 : at);
        view.setPivotY(at);
    }

    @Override
    public boolean isEditMode() {
        // Favourites is checked before tools, matching the close handler; the recent page is never
        // counted as editing.
        if (mFavourites != null && mFavourites.isEditedMode()) {
            return true;
        } else if (mTools != null && mTools.isEditedMode()) {
            return true;
        }
        return false;
    }
}
