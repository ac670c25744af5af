/*
 * Drives the opening and closing animation of a fan-shaped swipe panel drawn over a space scene.
 * The order of calls matters. setSwiperServiceListener comes first, because initForSplashActivity
 * reads the last selected type from that listener without a null check. initForSplashActivity then
 * binds the scene views inside a root, fills the fan with three item views and hides the root.
 * showSplashAnimImed shows the root at zero scale and grows it to full size. After that the
 * looping motion and a short burst of effects start. hideMe shrinks or hides the panel and, a
 * second later, recycles and clears every view reference, so initForSplashActivity must run again
 * before the next show.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.BackItemGalaxy;
import com.dalrerio.swiper.theme.fan.BottomFanItemView;
import com.dalrerio.swiper.theme.fan.CometView;
import com.dalrerio.swiper.theme.fan.EarthView;
import com.dalrerio.swiper.theme.fan.FanBackground;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.SelectTexters;
import com.dalrerio.swiper.theme.fan.SpaceStarts;
import com.dalrerio.swiper.theme.fan.SunView;
import com.dalrerio.swiper.utils.SwipeUtils;

public class SwipeGalaxySplashFan {
    private FanMum mMum = null;
    private Context mContext;
    private FanBackground mFanBackground = null;
    /**
     * Carries the delayed switch step and the post-open effects, and onDestroy clears it; the
     * delayed cleanup in hideMe uses a separate Handler.
     */
    private Handler mHandler = new Handler();
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    private ViewGroup mRootView;
    private int mCurrentType = 0;
    private boolean mIsDestroying = false;
    /**
     * Opening fraction of the fan: 0 when hidden, 1 once the opening animation ends. Open and
     * close animations start their scale from this value and take their length from it.
     */
    private float mCurrentProgress = 0f;
    private CometView mComet;
    private SpaceStarts mStarts;
    private EarthView mEarth;
    private SelectTexters mTexters;
    private BackItemGalaxy mBackItemGalaxy;
    private SunView mSunView;
    FrameLayout mFanBody;
    private FrameLayout mBlackBack;
    private IGuideAnimClose IClose;

    public static interface IGuideAnimClose {
    }

    public SwipeGalaxySplashFan(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Visibility of the root view stands for "shown"; before binding, or after cleanup has cleared
     * the root, this is false.
     */
    public boolean isShowingMe() {
        if (mRootView != null)
            return mRootView.getVisibility() == View.VISIBLE;
        else
            return false;
    }
    
    public void onDestroy() {
        // Set before the animations stop so that a late opening-end callback finds the flag and
        // does not restart the loops in startAllAnim.
        mIsDestroying = true;
        stopAllAnim();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener l) {
        mOnSwiperServiceListener = l;
    }
   
    /**
     * Moves the fan to the child index for the given type; it does nothing when the views are
     * unbound.
     */
    private void setCurrentType(int type) {
        if (mMum != null) {
            mMum.setLastChild(ItemController.getPositionByTypeForNewTheme(type));
            switchType(type);
        }
    }

    /**
     * Needs initForSplashActivity to have run, since mMum is used directly. Touch is turned off so
     * the user cannot scroll the fan while the splash plays.
     */
    public void showSplashAnimImed(boolean isLeft) {
        setCurrentType(0);
        mMum.setTouchable(false);
        showFanForSplash(isLeft);
        finishShowAnimForSplash(false);
    }
    
    /**
     * Two-step guide: the fan animates to the switcher queue at once, then to the application
     * queue 1500 ms later. Each step runs only if the panel is still visible at that moment, and
     * the stars and back galaxy are turned to -30 each time.
     */
    public void beginSwitchAnimation() {
        if (isShowingMe()) {
            mMum.animGuideToQuene(ItemController.QUENE_SWITCHER);
            mStarts.setSplashRotated(-30);
            mBackItemGalaxy.setSplashRotated(-30);
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isShowingMe()) {
                    mMum.animGuideToQuene(ItemController.QUENE_APPLICATION);
                    mStarts.setSplashRotated(-30);
                    mBackItemGalaxy.setSplashRotated(-30);
                }
            }
        }, 1500);
    }

    public BottomFanItemView getFavoriteItems() {
        return mFavourites;
    }

    /**
     * Returns early when the panel is unbound or already visible, so a second show does not reset
     * a fan that is open.
     */
    private void showFanForSplash(boolean isLeft) {
        if (mRootView == null || mRootView.getVisibility() == View.VISIBLE)
            return;
        mCurrentProgress = 0f;
        stopAllAnim();
        SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);
        // Zero-duration animators set alpha at once and also replace any running fade on these
        // views.
        mStarts.animate().alpha(0).setDuration(0).start();
        mBlackBack.animate().alpha(0).setDuration(0).start();
        initViewAnimStat(mMum, isLeft);
        initViewAnimStat(mSunView, isLeft);
        initViewAnimStat(mFanBody, isLeft);
        mMum.setIsLeft(isLeft);
        mEarth.setIsLeft(isLeft);
        mTexters.setIsLeft(isLeft);
        mBackItemGalaxy.setIsLeft(isLeft);
        mSunView.setIsLeft(isLeft);
        mFanBackground.setIsLeft(isLeft);
        mStarts.setIsLeft(isLeft);
        // Every themed child gets the same side flag so the whole scene mirrors together.
        mEarth.reset();
    }

    /**
     * Sets alpha and scale to 0 at once so the opening animation starts from nothing. The pivot
     * sits at the bottom-left corner when isLeft is true and at the bottom-right when false, so
     * the view grows out of that screen corner. The pivot is set only once a service listener
     * exists.
     */
    private void initViewAnimStat(View view, boolean isLeft) {
        view.animate().alpha(0f).setDuration(0).start();
        view.animate().scaleX(0f).setDuration(0).start();
        view.animate().scaleY(0f).setDuration(0).start();
        if (mOnSwiperServiceListener != null) {
            view.setPivotX(isLeft ? 0 : view.getWidth());
            view.setPivotY(DimenUtils.getScreenHeight(mContext));
        }
    }

    public void finishShowAnimForSplash(boolean isFakeOpen) {
        // Length grows with the distance still to open: from progress 0 it is 1*600+100 = 700 ms,
        // and from progress 1 it is 100 ms.
        long duration = (long)(Math.abs(mCurrentProgress - 1 ) * 600) + 100;
        // The fan's scale uses an ObjectAnimator rather than animate() so that the AnimatorSet's
        // end callback can trigger the follow-up work.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mMum, "scaleX", mCurrentProgress, 1);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mMum, "scaleY", mCurrentProgress, 1);
        oa2.setInterpolator(new OvershootInterpolator(1.5f));
        oa3.setInterpolator(new OvershootInterpolator(1.5f));
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oa2, oa3);
        as.setDuration(duration);
        as.start();
        
        // The other views run over the same duration so that they finish along with the fan's
        // scale.
        mFanBody.animate().scaleX(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        mFanBody.animate().scaleY(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        mFanBody.animate().alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        mStarts.animate().alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        mMum.animate().alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        mSunView.animate().scaleX(1f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        mSunView.animate().scaleY(1f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        mSunView.animate().alpha(1f).setDuration(duration).setInterpolator(new LinearInterpolator()).start();
        mBlackBack.animate().alpha(1f).setDuration(duration).setInterpolator(new OvershootInterpolator(1.5f)).start();
        as.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            // Sets progress to 1 and starts the looping animations (startAllAnim skips them while
            // destroying). For a real open, comet, blink and flicker follow 100 ms later.
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentProgress = 1f;
                startAllAnim();
                if (!isFakeOpen){
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Null checks are needed because the delayed cleanup in hideMe may
                            // have cleared these fields by the time this runs.
                            if (mBackItemGalaxy != null)
                                mBackItemGalaxy.startBlink();
                            if (mComet != null)
                                mComet.comet();
                            if (mStarts != null)
                                mStarts.flicker();
                        }
                    }, 100);
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Stops the looping motion and turns off child scrolling. The null checks let this run before
     * binding and after cleanup.
     */
    private void stopAllAnim() {
        if (mMum != null)
            mMum.setIsScrollChild(false);
        if (mStarts != null)
            mStarts.stopMoveAnim();
        if (mEarth != null)
            mEarth.stopMoveAnim();
        if (mBackItemGalaxy != null)
            mBackItemGalaxy.stopMoveAnim();
    }

    /**
     * Skipped while this object or the owning service reports it is being destroyed, so no loops
     * restart on views that are being torn down.
     */
    private void startAllAnim() {
        if (mIsDestroying
                || (mOnSwiperServiceListener != null && mOnSwiperServiceListener
                        .isDestroying()))
            return;
        if (mMum != null)
            mMum.setIsScrollChild(true);
        if (mStarts != null)
            mStarts.startMoveAnim();
        if (mEarth != null)
            mEarth.startMoveAnim();
        if (mBackItemGalaxy != null)
            mBackItemGalaxy.startMoveAnim();
    }

    public void setIGuideAnimClose(IGuideAnimClose IClose) {
        this.IClose = IClose;
    }

    private void switchType(int type) {
        mCurrentType = type;
    }

    BottomFanItemView mRecent;

    BottomFanItemView mTools;

    BottomFanItemView mFavourites;

    /**
     * A null root leaves the object unbound. Each scene view is looked up by id and set to the
     * left side. The back galaxy and stars have createGalaxy called on them before anything is
     * shown.
     */
    public void initForSplashActivity(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        mIsDestroying = false;
        mRootView = rootView;

        mComet = (CometView) mRootView.findViewById(R.id.comet);
        mStarts = (SpaceStarts) mRootView.findViewById(R.id.starts);
        mMum = (FanMum) mRootView.findViewById(R.id.fan_mum);
        mEarth = (EarthView) mRootView.findViewById(R.id.earth);
        mTexters = (SelectTexters) mRootView.findViewById(R.id.text_mum);
        mBackItemGalaxy = (BackItemGalaxy) mRootView
                .findViewById(R.id.back_galaxy);
        mSunView = (SunView) mRootView.findViewById(R.id.sun_view);
        mFanBackground = (FanBackground) mRootView
                .findViewById(R.id.fan_background);
        mFanBody = (FrameLayout) mRootView
                .findViewById(R.id.fan_body);
        mBlackBack = (FrameLayout) mRootView.findViewById(R.id.black_back);
        mMum.setIsLeft(true);
        mEarth.setIsLeft(true);
        mTexters.setIsLeft(true);
        mBackItemGalaxy.setIsLeft(true);
        mSunView.setIsLeft(true);
        mFanBackground.setIsLeft(true);
        mStarts.setIsLeft(true);
        mBackItemGalaxy.createGalaxy();
        mStarts.createGalaxy();
        
        // Scroll of the fan is passed on as rotation to the earth, text, back galaxy and stars. A
        // switch fires the comet and flicker and records the type. A close request runs the
        // animated hide, and its offset and position arguments are ignored.
        mMum.setOnMyScroolListener(new FanMum.OnMyScroolListener() {

            @Override
            public void onScroll(float x, int position) {
                if (mRootView != null) {
                    mEarth.setRotated(x, position);
                    mTexters.setRotated(x, position);
                    mBackItemGalaxy.setRotated(x, position, isShowingMe());
                    mStarts.setRotated(x, position, isShowingMe());
                }
            }

            @Override
            public void onViewSwitched(final int type) {
                mComet.comet();
                mStarts.flicker();
                switchType(type);
            }

            @Override
            public void closeMe(int offsetX, int startPosition) {
                hideMe(true);
            }

            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }

            @Override
            public void onViewSwitchedAnim(int tyoe) {

            }

            @Override
            public void onInfalted() {
            }
        });

        // The type last chosen in the service becomes the child index the fan opens on.
        int lastType = mOnSwiperServiceListener.getLastFirstType();
        int lastTypeIndex = ItemController.getPositionByTypeForNewTheme(lastType);
        mMum.setLastChild(lastTypeIndex);
        mCurrentType = mOnSwiperServiceListener.getLastFirstType();

        // The three fan pages are built fresh each time and given types 0, 1 and 2. They are added
        // in that order, so child indices 0 to 2 follow the types.
        mRecent = new BottomFanItemView(mContext);
        mTools = new BottomFanItemView(mContext);
        mFavourites = new BottomFanItemView(mContext);
        
        mRecent.setIsLeft(true);
        mTools.setIsLeft(true);
        mFavourites.setIsLeft(true);

        mRecent.setType(0);
        mTools.setType(1);
        mFavourites.setType(2);
        mRecent.setSwiperServiceListener(mOnSwiperServiceListener);
        mTools.setSwiperServiceListener(mOnSwiperServiceListener);
        mFavourites.setSwiperServiceListener(mOnSwiperServiceListener);

        // Removes earlier children first so that binding again does not stack duplicate pages.
        mMum.removeAllViews();

        mMum.addView(mRecent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mTools, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.addView(mFavourites, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMum.showCurrentChild(lastTypeIndex);
        switchType(mCurrentType);
        // The root starts hidden; that is what lets showFanForSplash pass its visibility check
        // later.
        SwipeUtils.setViewVisibility(rootView, View.GONE);
    }

    /**
     * Animated hides stop the loops and run the close animation; otherwise the root is hidden at
     * once. In both cases a new Handler recycles and clears all views one second later, so
     * onDestroy does not cancel that cleanup.
     */
    public void hideMe(boolean isAnimated) {
        if (isAnimated) {
            stopAllAnim();
            finishCloseAnim(false);
        } else {
            closeOp();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                recycleAnimView();
                setAllViewEmpty();
            }
        }, 1000);
    }

    private void finishCloseAnim(boolean isFakeClose) {
        if (mFanBody == null) {
            return;
        }
        // Length grows with how far the fan is open: from progress 1 it is 1*200+100 = 300 ms, and
        // from progress 0 it is 100 ms.
        long duration = (long)(Math.abs(mCurrentProgress) * 200) + 100;
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mMum, "scaleX",
                mCurrentProgress, 0);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mMum, "scaleY",
                mCurrentProgress, 0);
        oa2.setInterpolator(new AnticipateOvershootInterpolator());
        oa3.setInterpolator(new AnticipateOvershootInterpolator());
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oa2, oa3);
        as.setDuration(duration);
        as.start();
        mFanBody.animate().scaleX(0).setDuration(duration)
                 .start();
        mFanBody.animate().scaleY(0).setDuration(duration)
                .start();
        mFanBody.animate().alpha(0).setDuration(duration)
                .start();
        mBlackBack.animate().alpha(0).setDuration(duration)
                .start();
        // A fake close keeps the star field visible and leaves the root shown; only a real close
        // fades the stars.
        if (!isFakeClose)
            mStarts.animate().alpha(0).setDuration(duration)
                    .start();
        mMum.animate().alpha(0).setDuration(duration)
                .start();
        mSunView.animate().scaleX(0).setDuration(duration)
                .start();
        mSunView.animate().scaleY(0).setDuration(duration)
                .start();
        mSunView.animate().alpha(0).setDuration(duration)
                .start();
        as.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // When the close is real, hiding the root happens only after the fan's scale reaches
            // 0, so the shrink is seen in full.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFakeClose) {
                    closeOp();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * Hides the root, then stops the loops, which also stops the fan's child scrolling.
     */
    private void closeOp() {
        SwipeUtils.setViewVisibility(mRootView, View.GONE);
        stopAllAnim();
    }

    /**
     * Releases the resources of the animated scene views; the null checks allow a second call
     * after the fields are cleared.
     */
    private void recycleAnimView() {
        if (mStarts != null)
            mStarts.recycle();

        if (mBackItemGalaxy != null)
            mBackItemGalaxy.recycle();

        if (mSunView != null)
            mSunView.recycle();

        if (mEarth != null)
            mEarth.recycle();
    }

    /**
     * Strips drawables from the whole tree and destroys the three fan pages. It then drops every
     * view reference and resets progress to 0, which leaves the object unbound until
     * initForSplashActivity runs again.
     */
    private void setAllViewEmpty() {
        nullViewDrawablesRecursive(mRootView);

        if (mRecent != null)
            mRecent.destroy();

        if (mTools != null)
            mTools.destroy();

        if (mFavourites != null)
            mFavourites.destroy();

        mRootView = null;
        mComet = null;
        mStarts = null;
        mMum = null;
        mEarth = null;
        mTexters = null;
        mBackItemGalaxy = null;
        mSunView = null;
        mFanBackground = null;
        mFanBody = null;
        mRecent = null;
        mTools = null;
        mFavourites = null;
        mCurrentProgress = 0;
    }

    /**
     * Depth-first walk: the child count is read and the group is cleared first, then each child is
     * visited. Every visited view ends with no drawables and GONE.
     */
    private void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                int childCount = group.getChildCount();
                nullViewDrawable(view);
                for (int index = 0; index < childCount; index++) {
                    nullViewDrawablesRecursive(group.getChildAt(index));
                }
            } else {
                nullViewDrawable(view);
            }
        }
    }

    /**
     * Clears both the background and the ImageView content, drops the drawing cache and sets the
     * layer type to none, so no bitmap stays held by the view.
     */
    private void nullViewDrawable(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);

            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
            }
            view.destroyDrawingCache();
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            view.setVisibility(View.GONE);
        }
    }
}
