/*
 * Drives a fan-style swipe panel shown in a system window. It picks a BaseFaner subclass by theme
 * id, wires up its root view, search bar, message list and guides, and answers the service's open,
 * drag, close and command calls. Opening runs through showFan, showAniming and finishShowAnim. The
 * faner calls back through mOnFanOpListener when inflation, the show animation or the close
 * animation ends. closeOp then hides the root and schedules mReleaser, which detaches the root and
 * drops the views after three minutes unless showFan cancels it first. Usage counters gathered
 * while the fan is open are sent to the config manager on close and then reset.
 */
package com.dalrerio.swiper.theme.fan;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.alterel.ui.capture.ScreenCaptureImageActivity;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFingerGuide;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.alterel.ui.swipe.TipTextView;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.bitmapcache.MyVolley;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.EmptyActivity;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.ad.LoadAdListener;
import com.dalrerio.swiper.cleanmemory.CircleImageView;
import com.dalrerio.swiper.cleanmemory.UFOView;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.drarivik.notificationlib.notificationhelper.ui.SocialMaskGuideActivity;
import com.dalrerio.swiper.notify.SwipeMessageHelper;
import com.dalrerio.swiper.notify.SwipeNotificationGLayout;
import com.dalrerio.swiper.search.SwipeSearchLayout;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.fan.christmas.ChristmasFaner;
import com.dalrerio.swiper.theme.fan.custom.CustomBottomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.theme.fan.custom.CustomFaner;
import com.dalrerio.swiper.utils.SwipeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one theme id. initAll reads mOnSwiperServiceListener, so
 * setSwiperServiceListener must be called before the first showFan. Whenever mRootView is null,
 * the next showFan rebuilds the root and every field bound to it.
 */
public class SwipeThemeFaner implements BaseSwipeTheme, LoadAdListener, IThemeLayout {
    private Context mContext;
    private ViewGroup mRootView;
    private TextView mSearchBar;
    private CircleImageView mCircleImageView;
    private LinearLayout mCleanResultView;
    private TextView mCleanResultTv;
    private FrameLayout mTopContainer;
    private ViewStub mStubShowSuccess = null;
    private LinearLayout mViewSuccess = null;

    /**
     * Floating copy of an item that the drag callbacks in mOnItemClickListener show, move and
     * slide back while the user reorders items.
     */
    private CustomFanItemView mMover;
    private SwipeFingerGuide mSwipeFingerGuide;
    private TextView mSwipeIntroductionsTv;

    /**
     * Theme-specific fan that owns the root view and its animations. Layout and animation calls
     * here are forwarded to it, and it stays null until initAll first runs.
     */
    private BaseFaner mBaseFaner;

    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    /**
     * Side the fan opens from. Set by setSwipeDefaulShowDirection and by each showFan call, then
     * passed on to the faner, the favourite tip and the message helper.
     */
    private boolean mIsFromLeft = false;
    private boolean mIsAutoOpen = false;
    /**
     * Set by onDestroy and cleared by initAll; while it is true, startAllAnim does nothing.
     */
    private boolean mIsDestroying = false;
    private int mShowingTheme;
    /**
     * When true, the rate dialog is held back, and a finished UFO clean shows the notification
     * guide tip instead of refreshing the search bar.
     */
    private boolean isNotificationGuideTipShowing = false;
    /**
     * Loaded from config by initConfigData and set once the favourite tip has been shown; while
     * true, showFavoriteGuideTip only hides the tip.
     */
    private boolean mIsShowFavGuide = false;
    private SwipeFavoriteGuideTip mFavGuideView;
    /**
     * Guards hideMe against re-entry while a close is in progress. It is cleared at the end of
     * closeOp and at the start of showFan.
     */
    private boolean mIsClosing = false;

    private UFOView mUFOView;
    /**
     * True from the start of a one-tap clean until its result view is shown or the UFO view ends,
     * so a second tap during the animation is ignored.
     */
    private boolean mIsShowUfo = false;
    private boolean mIsShowSearchBar = false;

    private SwipeSearchLayout searchLayout;

    private boolean mIsShowAbusTip = false;
    private boolean mIsDoneNotificationGuide;
    private boolean mIsSwipeBeenOpen;

    private SwipeNotificationGLayout mNotificationGLayout;
    /**
     * swipe-随机角度引导页
     */
    private SwipeAngleGuide mSwipeAngleGuide;
    private TipTextView mSearchTip;

    private ViewStub mStubNotificationGLayout;
    private ViewStub mStubSwipeIntroductionsTv;

    /**
     * swipe-snake消息弹出提醒
     */
    private SwipeMessageHelper mSwipeMessageHelper;

    /**
     * Layout params taken from the first UFOView created; later UFO views are added to the window
     * with these same params.
     */
    private WindowManager.LayoutParams UFOLayoutParams;
    /**
     * Icons the UFO animation flies away. Filled by scanAppIconList when empty, and cleared both
     * when a clean starts and when its result is shown.
     */
    private ArrayList<String> cleanAppIconLists;

    /**
     * Only stores the context and theme id and creates the message helper; no view exists until
     * initAll runs.
     */
    public SwipeThemeFaner(Context context, int showingTheme) {
        mContext = context;
        mShowingTheme = showingTheme;
        mSwipeMessageHelper = new SwipeMessageHelper(mContext);
    }

    @Override
    public void initConfigData() {
        // Reads three flags from the flow config. dataChangeCallback re-reads two of them later,
        // but the favourite-guide flag is only loaded here.
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
        mIsShowFavGuide = FlowConfigManager.getInstance(mContext).isSwipeShowFavGuide();
    }


    /**
     * Releases drawables across the whole root tree before dropping the view references. The next
     * showFan then sees a null root and rebuilds it through initAll. mCurrentProgress is reset
     * too, because the next open starts a new drag.
     */
    private void setAllViewEmpty() {
        nullViewDrawablesRecursive(mRootView);
        if (mBaseFaner != null) {
            mBaseFaner.setAllViewEmpty();
        }
        mRootView = null;
        mSearchBar = null;
        mCircleImageView = null;
        mCleanResultView = null;
        mCleanResultTv = null;
        mTopContainer = null;
        mStubShowSuccess = null;
        mMover = null;
        mSwipeFingerGuide = null;
        mSwipeIntroductionsTv = null;
        mFavGuideView = null;
        mUFOView = null;
        searchLayout = null;
        mCurrentProgress = 0;
        mSwipeAngleGuide = null;
        mSearchTip = null;
        mNotificationGLayout = null;
        mStubSwipeIntroductionsTv = null;
        mStubNotificationGLayout = null;
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.setViewEmpty();
        }

    }

    /**
     * Clears the parent's drawables first, then walks each child. The child count is read once
     * before the loop, and every visited view also ends up GONE.
     */
    private void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                ViewGroup mViewGroup = (ViewGroup) view;
                int count = mViewGroup.getChildCount();
                nullViewDrawable(view);
                for (int i = 0; i < count; i++) {
                    nullViewDrawablesRecursive(mViewGroup.getChildAt(i));
                }
            } else {
                nullViewDrawable(view);
            }
        }
    }

    /**
     * Drops the background, any image drawable, the drawing cache and any hardware layer, then
     * hides the view. ImageView content needs the extra setImageDrawable call because
     * setBackgroundDrawable only touches the background.
     */
    private void nullViewDrawable(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
            if (view instanceof ImageView) {
                ImageView mImageView = (ImageView) view;
                mImageView.setImageDrawable(null);
                mImageView.setBackgroundDrawable(null);
            }
            view.destroyDrawingCache();
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAll(ViewGroup others) {
        mIsDestroying = false;
        // The theme id selects the faner: the two listed ids map to their own classes, and any
        // other id falls back to CustomFaner. An existing faner of the right class is kept, so a
        // reopen after the releaser reuses it instead of building a new one.
        switch (mShowingTheme) {
            case 20404001:
                if (mBaseFaner == null || !(mBaseFaner instanceof ChristmasFaner)) {
                    mBaseFaner = new ChristmasFaner(mContext);
                }
                break;
            case 20303001:
                if (mBaseFaner == null || !(mBaseFaner instanceof GalaxyFaner)) {
                    mBaseFaner = new GalaxyFaner(mContext);
                }
                break;
            default:
                if (mBaseFaner == null || !(mBaseFaner instanceof CustomFaner)) {
                    mBaseFaner = new CustomFaner(mContext);
                }
                break;
        }

        // Listeners are set before the faner's initAll so it can call back during its own setup.
        // The root view is only read after initAll has built it.
        mBaseFaner.setOnSwiperServiceListener(mOnSwiperServiceListener);
        mBaseFaner.setOnFanOpListener(mOnFanOpListener);
        mBaseFaner.initAll();

        mRootView = mBaseFaner.getRootView();

        mCircleImageView = (CircleImageView) mRootView.findViewById(R.id.circle_image_view);
        mCleanResultView = (LinearLayout) mRootView.findViewById(R.id.clean_memory_result_layout);
        mCleanResultTv = (TextView) mRootView.findViewById(R.id.clean_memory_result_tv);
        mTopContainer = (FrameLayout) mRootView.findViewById(R.id.top_container);
        mStubShowSuccess = (ViewStub) mRootView.findViewById(R.id.swipe_fan_open_success);
        mMover = (CustomFanItemView) mRootView.findViewById(R.id.mover);
        mStubSwipeIntroductionsTv = (ViewStub) mRootView.findViewById(R.id.swipe_finger_guide_introductions);
        mStubNotificationGLayout = (ViewStub) mRootView.findViewById(R.id.swipe_notification_guide);
        mBaseFaner.setOnSwiperServiceListener(mOnSwiperServiceListener);
        // The fan opens on the type the service listener reports as last shown first, which is why
        // that listener must already be set.
        mCurrentType = mOnSwiperServiceListener.getLastFirstType();

        ((KeyCatchView) mRootView).setOnBackListener(new KeyCatchView.OnBackListener() {
            @Override
            public boolean onBack() {
                mIsAutoOpen = false;
                if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
                    return false;
                }

                if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
                    ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
                    return false;
                }

                if (mBaseFaner != null && mBaseFaner.isEditMode()) {
                    mBaseFaner.setEditMode(false);
                    return true;
                }

                if (isShowingMe()) {
                    mMaidianHowclose = 3;
                    closeSwipeType = 3;
                    hideMe(true);
                    return true;
                }
                if (mSwipeAngleGuide != null && mSwipeAngleGuide.isShown()) {
                    mSwipeAngleGuide.startFingerGuide();
                    mSwipeAngleGuide.reportSwipeAngleGuide(3);
                    return true;
                }

                themeHideSwipeGameAd();
                hideSwipeIntroductionsTv();
                return false;
            }
        });
        // Each of these four steps needs mRootView, so they must follow the view lookups above.
        // switchType runs last so the message list matches mCurrentType.
        initMessage();
        initNotificationData();
        initSearchBar();
        switchType(mCurrentType);
    }

    @Override
    public void setCurrentType(int currentType) {
        // Ignored while no faner exists, so mCurrentType keeps its old value until initAll.
        if (mBaseFaner != null) {
            mCurrentType = currentType;
            mBaseFaner.setCurrentType(mCurrentType);
        }
    }

    @Override
    public void closeByAnim(boolean isSetLayerType, MotionEvent event) {
        // Both arguments are ignored; the close always runs as a non-fling close, which ends in
        // closeOp through closeAnimEnd.
        finishCloseAnim(false);
    }

    @Override
    public void handleContinueOpenAnim(boolean isSetLayerType, MotionEvent event) {
        // Both arguments are ignored, and the open completes as a non-fling finish.
        finishShowAnim(false);
    }

    @Override
    public void handleFisrDownEvent(MotionEvent event) {

    }

    /**
     * Gives 50 ms of haptic feedback when edit mode starts. Any exception from the vibrator is
     * caught and printed, so a long press never fails because of it.
     */
    private void startDrag() {
        try {
            if (mOnSwiperServiceListener.getVibrator() != null) {
                mOnSwiperServiceListener.getVibrator().vibrate(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHanldleSingleTap(MotionEvent event) {
        return false;
    }

    /**
     * Messages appear only on type 0, and only when notifications are both enabled and displayed;
     * every other case hides them.
     */
    private void switchType(int type) {
        mCurrentType = type;
        if (mSwipeMessageHelper != null) {
            if (mCurrentType == 0 && mOnSwiperServiceListener
                    .isNotificationsEnable()
                    && mOnSwiperServiceListener.isNotificationsDisplay()) {
                setEmpertyViewStatus();
                mSwipeMessageHelper.showMessage();
            } else {
                mSwipeMessageHelper.hideMessage();
            }
        }
    }

    private void playClickAnim(View target) {
        if (target != null && target instanceof CustomFanItemView) {
            CustomFanItemView mImageView = (CustomFanItemView) target;
            mImageView.playClickAnim();
        }
    }

    @Override
    public boolean isShowingMe() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isEditMode() {
        if (mBaseFaner != null) {
            return mBaseFaner.isEditMode();
        }
        return false;
    }

    @Override
    public void removeAllView(WindowManager wm) {
        // Detaches the two views this class adds to the window outside the root. Each is removed
        // only while it has a parent, because WindowManager.removeView throws for a view that is
        // not attached.
        if (wm != null && mUFOView != null && mUFOView.getParent() != null) {
            wm.removeView(mUFOView);
        }
        if (wm != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() != null) {
            wm.removeView(mSwipeFingerGuide);
        }
    }

    @Override
    public void setSwipeDefaulShowDirection(boolean isFromLeft) {
        mIsFromLeft = isFromLeft;
    }

    @Override
    public ArrayList<ItemController> getCurrentApps() {
        // Type 2 is the list that addApps rewrites.
        return mOnSwiperServiceListener.getDataByType(2);
    }

    @Override
    public void closeMe(boolean mIsRightClick) {
        // The argument is ignored. This is not a quick close, so closeOp runs at once without the
        // close animation.
        hideMe(false);
    }

    private int closeSwipeType = 0;

    @Override
    public void closetype(int closeType) {
        this.closeSwipeType = closeType;
    }

    private int mMaidianHowclose;

    /**
     * Closing takes one of two paths. A quick close stops animations and lets the faner play its
     * close animation, which ends in closeOp through closeAnimEnd; otherwise closeOp runs at once.
     * mIsClosing stays set until closeOp finishes, so repeated calls in between return early.
     */
    public void hideMe(boolean forQuickClose) {
        if (mIsClosing) {
            return;
        }
        mIsClosing = true;
        mIsAutoOpen = false;
        if (forQuickClose) {
            mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(true, mRootView);
        }
        FlowConfigManager.getInstance(mContext).setSWIPE_MESSAGE_GUIDE_COUNT();
        // Closing after the notification guide has been shown marks the guide done in config, so
        // later setup reads it as done and skips it.
        if (mNotificationGLayout != null && mNotificationGLayout.isNotificationGuideShowed()) {
            FlowConfigManager.getInstance(mContext).setNotificationGuideDone(true);
            hideNotificationGuideTip();
        }

        if (mBaseFaner != null && mBaseFaner.isEditMode()) {
            mBaseFaner.setEditMode(false);
        }
        // The success banner is hidden and its reference dropped, so showAnimFinished does not
        // reveal it again on the next open.
        if (mViewSuccess != null) {
            mViewSuccess.setVisibility(View.GONE);
            mViewSuccess = null;
        }
        if (forQuickClose) {
            stopAllAnim();
            finishCloseAnim(false);
        } else {
            closeOp();
        }

        if (mFavGuideView != null) {
            mFavGuideView.hideTipGuide();
        }
        themeHideSwipeGameAd();
        hideSwipeAngleGuide();
        hideSwipeIntroductionsTv();
        if (mTopContainer != null) {
            mTopContainer.setVisibility(View.INVISIBLE);
        }
        ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
    }


    /**
     * Hides the root and records the session. It writes a fixed flags value into the shared window
     * params and reapplies them while the root is attached, saves the current type as the last
     * one, then reports, hides and schedules the release.
     */
    private void closeOp() {
        if (mIsShowedEmptyActivity) {
            mIsShowedEmptyActivity = false;
            EmptyActivity.finishMe(mContext);
        }
        // showFan stored start times in these two fields; subtracting turns them into elapsed
        // milliseconds. For example, opened at 10,000 and closed at 25,000 gives 15,000.
        mUseSwipeTime = System.currentTimeMillis() - mUseSwipeTime;
        userSpentTime = System.currentTimeMillis() - userSpentTime;
        if (mOnSwiperServiceListener != null) {
            if (mRootView != null && mRootView.getParent() != null) {
                mOnSwiperServiceListener.getWmParams().flags = 264;
                if (mRootView != null && mRootView.getParent() != null) {
                    mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
                }
            }
            mOnSwiperServiceListener.saveLastType(mCurrentType);
            mOnSwiperServiceListener.setLastOpenType(mCurrentType);
        }
        setCurrentType(mCurrentType);
        stopAllAnim();
        if (mBaseFaner != null) {
            mBaseFaner.refreshOnlyForRecent();
        }
        // Reports only when the fan was visible. The newer behavior report is sent only after
        // showAnimFinished has set isReportBehavior for this open.
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            reportCMSwipeBehavior();
            if (isReportBehavior) {
                report_cm_iswipe_behavior_act();
            }
        }
        if (mBaseFaner != null) {
            mBaseFaner.closeOp();
        }
        SwipeUtils.setViewVisibility(mRootView, View.GONE);
        mOnSwiperServiceListener.setWhiteDotTriggerState(true, false);
        // Clears input-method references to views built from this context now that the root, and
        // with it the search field, is gone.
        fixInputMethodManagerLeak(mContext);
        if (mOnSwiperServiceListener.isPortrait() && mOnSwiperServiceListener.isNeedShowEmptyView()) {
            mOnSwiperServiceListener.setAllEmptyViewVisibility(true);
        }
        if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
            ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
        }
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
            ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
        }
        // Posted rather than run inline, so the auto-start tip dialog is shown after the current
        // close work returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSwiperServiceListener.getAutoStartManageTipWindow() != null) {
                    mOnSwiperServiceListener.getAutoStartManageTipWindow().showAutoTipDialog();
                }
            }
        });
        // release the views and cached images three minutes after closing
        mHandler.removeCallbacks(mReleaser);
        mHandler.postDelayed(mReleaser, 3 * 60 * 1000);
        // Cleared only after all teardown, so a nested hideMe triggered from the calls above still
        // returns early.
        mIsClosing = false;
    }


    /**
     * Uses reflection on the platform InputMethodManager to null three private view fields when
     * they hold a view created from destContext. The loop stops at the first field holding a view
     * of another context, leaving later fields untouched. A field that is missing or inaccessible
     * on a platform version only prints a stack trace.
     */
    @SuppressWarnings("deprecation")
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView",
                "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        mIsDestroying = true;
        stopAllAnim();
        recycleAnimView();
        mHandler.removeCallbacks(mReleaser);
        mHandler.post(mReleaser);
    }


    private void recycleAnimView() {
        if (mBaseFaner != null) {
            mBaseFaner.recycleAnimView();
        }
        if (mUFOView != null) {
            mUFOView.recycle();
        }
    }

    @Override
    public void onStartCommand(Intent intent) {
        // A null intent is ignored. Only the close action and the show action do anything; the
        // show action is matched ignoring case, while the other two need an exact match.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.alterel.ACTION_SHOW_MOON_CORNER".equals(action)) {
            // nothing to do for this action
        } else if ("com.alterel.ACTION_CLOSE_MOON_CORNER".equals(action)) {
            hideMe(true);
        } else if ("com.alterel.ACTION_SHOW_CURL".equalsIgnoreCase(action)) {
            onHandle_ACTION_SHOW_CURL(intent);
        }
    }

    private void onHandle_ACTION_SHOW_CURL(Intent intent) {
        // Does nothing unless type 0 has at least one item. The source value picks how to open: 4
        // opens and auto-closes after 2800 ms through mCloseMe, and 10 just opens. 3, 5, 2, 6 and
        // 7 show the finger guide instead of the fan. 8 opens from the right with a success
        // banner, and 9 opens from the left with the angle guide. Other sources, and intents
        // without the extra, only set mIsAutoOpen.
        if (mOnSwiperServiceListener.getDataByType(0) != null
                && mOnSwiperServiceListener.getDataByType(0).size() > 0) {
            mIsAutoOpen = true;
            if (intent != null && intent.hasExtra(":source")) {
                int source = intent.getIntExtra(":source", 0);
                if (4 == source) {
                    showFan(mIsFromLeft);
                    finishShowAnim(false);
                    mHandler.postDelayed(mCloseMe, 2800);
                } else if (10 == source) {
                    showFan(mIsFromLeft);
                    finishShowAnim(false);
                } else if (3 == source
                        || 5 == source
                        || 2 == source
                        || 6 == source
                        || 7 == source) {
                    showFingerGuide();
                } else if (8 == source) {
                    // The banner is inflated once and kept hidden until showAnimFinished reveals
                    // it; tapping it closes the fan and opens the swipe settings.
                    if (mStubShowSuccess != null && mViewSuccess == null) {
                        mViewSuccess = (LinearLayout) mStubShowSuccess.inflate();
                        mViewSuccess.setVisibility(View.GONE);
                        mViewSuccess.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                closeMe(false);
                                ConfigManagerController.getInstance().getSwipeConfigManager().startSwipeSetting(4);
                            }
                        });
                    }
                    showFan(false);
                    finishShowAnim(false);
                } else if (9 == source) {
                    initSwipeAngleGuideView();
                    showFan(true);
                    finishShowAnim(false);
                }
            }
        }
    }

    private void initSwipeAngleGuideView() {
        if (mRootView == null) {
            return;
        }
        // The stub is inflated once per root; a later request shows the same guide again.
        if (mSwipeAngleGuide == null) {
            ViewStub mViewStub = (ViewStub) mRootView.findViewById(R.id.swipe_angle_guide_view);
            mSwipeAngleGuide = (SwipeAngleGuide) mViewStub.inflate();
            mSwipeAngleGuide.setIThemeLayout(this);
            mSwipeAngleGuide.initView();
        }
        mSwipeAngleGuide.setVisibility(View.VISIBLE);

    }

    private void hideSwipeAngleGuide() {
        if (SwipeUtils.isShown(mSwipeAngleGuide)) {
            mSwipeAngleGuide.hide();
        }
    }

    /**
     * Opens without a drag. showFan sets progress to 0, and finishShowAnim either completes the
     * open or leaves it for onInfalted once the faner has inflated.
     */
    public void showFanImed(boolean isFromLeft) {
        showFan(isFromLeft);
        finishShowAnim(false);
    }

    private int mSwipeOpenSource = 0;

    public void setShowCurlSource(int source) {
        // Stored for the next reportCMSwipeBehavior, which sends it and resets it to 0.
        mSwipeOpenSource = source;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object. All delayed view work here goes through it.
     */
    private Handler mHandler = new Handler();

    private int mCurrentType = 0;

    @Override
    public void resetLanguage() {
        // After the search bar, message helper and faner are relabelled, the faner is notified
        // with page 1, the same call the switch items make after a change.
        if (searchLayout != null)
            searchLayout.resetSwipeSearchLanguage();
        if (mSwipeMessageHelper != null)
            mSwipeMessageHelper.setClearButtonText();
        if (mBaseFaner != null) {
            mBaseFaner.resetLanguage();
        }
        notifyCurrentPage(1);
    }

    @Override
    public void onSearchEnableChanged() {
        // Takes effect only once the search layout exists; the setting is re-read from config and
        // the bar redrawn.
        if (searchLayout != null) {
            SwipeConfigManagerInterface mSwipeConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
            if (mSwipeConfigManager != null) {
                mIsShowSearchBar = mSwipeConfigManager.isShowSearchBar();
            }
            searchLayout.setSearchBarStatus();
        }
    }

    @Override
    public void onBalloonEnableChanged() {

    }

    @Override
    public void notifyCurrentPage(int currentPage) {
        if (mBaseFaner != null) {
            mBaseFaner.notifyCurrentPage(currentPage);
        }
    }

    @Override
    public void setSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener mSwiperServiceListener) {

        mOnSwiperServiceListener = mSwiperServiceListener;
    }

    @Override
    public void preparedShowAddDialog() {
        // While an add dialog is up, the search bar is hidden and the fan stops taking touches.
        // dimissedAddDialog and addApps turn touches back on.
        if (searchLayout != null) {
            searchLayout.hideSearchBar();
        }
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(false);
        }
    }

    @Override
    public void dimissedAddDialog() {
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
        }
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(true);
        }
    }

    @Override
    public void addApps(int type, List<SwiperService.SwipeAddData> newList,
                        ArrayList<SwiperService.SwipeAddData> oldList) {
        // Touches are restored first, because preparedShowAddDialog turned them off.
        if (mBaseFaner != null) {
            mBaseFaner.setTouchable(true);
        }
        // Reports the difference between the two lists, compared ignoring case. Each package in
        // newList that is missing from oldList is reported with 2, 2, and each package in oldList
        // missing from newList with 2, 1. newList then becomes the type 2 data and the floating
        // app list, and edit mode is forced off.
        for (SwiperService.SwipeAddData oldData : newList) {
            if (oldList != null && !containsAdded(oldList, oldData.getPackageName())) {
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 2, oldData.getPackageName());
            }
        }
        for (SwiperService.SwipeAddData newData : oldList) {
            if (newList != null && !containsAdded(newList, newData.getPackageName())) {
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 1, newData.getPackageName());
            }
        }
        ArrayList<ItemController> adds = getRepositonList(newList);
        mOnSwiperServiceListener.getSaverByType(2).setData(adds);
        FloatAppManager.getInstance().setApplicationList(adds);
        if (mBaseFaner != null) {
            mBaseFaner.forceExitEditMode();
        }

    }

    private boolean containsAdded(List<SwiperService.SwipeAddData> addList, String pkg) {
        // Linear scan; a duplicate package in the list still counts as a single match.
        for (SwiperService.SwipeAddData item : addList) {
            if (item.getPackageName().equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<ItemController> getRepositonList(
            List<SwiperService.SwipeAddData> list) {
        // Positions follow the index in the input list, so entries that addApp drops still use up
        // a position number.
        ArrayList<ItemController> adds = new ArrayList<ItemController>();
        int index = 0;
        for (SwiperService.SwipeAddData data : list) {
            String pkg = data.getPackageName();
            String editId = data.getAppName();
            addApp(adds, pkg, index, editId, 2);
            index++;
        }
        return adds;
    }

    private void addApp(ArrayList<ItemController> list, String pkg,
                        int positon, String editId, int fromType) {
        // The all-apps placeholder becomes an all-apps item with a localized label, the clean-app
        // placeholder is skipped, and any other package becomes a normal item. Because the caller
        // still advances the index, a list of A, the clean placeholder, B gives A position 0 and B
        // position 2.
        if ("APPLICATION_ALL_APP_PKG".equals(pkg)) {
            ItemController app = FloatAppManager.createAllAppItem(pkg, positon,
                    mContext.getString(R.string.swipe_all_apps),
                    2);
            list.add(app);
        } else if (!"APPLICATION_CLEAN_APP_PKG".equals(pkg)) {
            ItemController app = FloatAppManager.createItem(pkg, positon,
                    editId, fromType);
            list.add(app);
        }
    }

    @Override
    public void dataChangeCallback() {
        // Refreshes the open and guide flags after the service changes data, so the next initAll
        // decides on the notification guide with current values.
        mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
        mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
    }

    @Override
    public void isAdDataReady() {

    }

    @Override
    public void themeHideSwipeGameAd() {

    }

    @Override
    public void showNotificationList() {
        // Messages show only on type 0 with notifications enabled. When that list turns out empty,
        // the search bar is weakened, which hideNotificationList undoes with recoverySearchBar.
        setEmpertyViewStatus();
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
        }
        if (mCurrentType == 0 && mSwipeMessageHelper != null && mOnSwiperServiceListener
                .isNotificationsEnable()) {
            mSwipeMessageHelper.showMessage();
            if (mSwipeMessageHelper.isEmpty()) {
                if (searchLayout != null) {
                    searchLayout.weakenSearchBar();
                }
            }
        }
    }

    @Override
    public void hideNotificationList() {
        setEmpertyViewStatus();
        if (searchLayout != null) {
            searchLayout.setSearchBarStatus();
            searchLayout.recoverySearchBar();
        }
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.hideMessage();
        }
    }

    @Override
    public void themeHideNotifications() {
        hideNotificationList();
    }

    @Override
    public void themeShowNotifications() {
        showNotificationList();
    }

    @Override
    public void themeCloseInvalidate() {
        hideMe(false);
    }

    @Override
    public boolean themeIsShowing() {
        return isShowingMe();
    }

    @Override
    public boolean themeIsShowSearchBar() {
        return mIsShowSearchBar;
    }

    /**
     * Open progress shared with the faner through getCurrentProgress. It is 0 at the start of an
     * open, follows the drag while dragging, and is 1 once the show animation finishes.
     */
    float mCurrentProgress = 0;
    /**
     * One-based position of the last clicked item, sent by report_iswipe_appclick and then reset
     * to 0.
     */
    private int mClickPosition = 0;

    private void initNotificationData() {
        // Inflates the notification guide only while the guide is not done and notifications are
        // off. The stub can be inflated only once per root; the releaser drops the reference, so a
        // rebuilt root inflates a fresh one.
        if (!mIsDoneNotificationGuide) {
            if (!mOnSwiperServiceListener.isNotificationsEnable() && mRootView != null) {
                mNotificationGLayout = (SwipeNotificationGLayout) mStubNotificationGLayout.inflate();
                mNotificationGLayout.addAppIconToNotificationGuideTip();
                // The guide's button sends the user to grant access; the watch then turns
                // notifications on once it is granted.
                mNotificationGLayout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComponentUtils.startActivity(mContext, NotificationServiceUtil.getNotificationServiceSettingIntent());
                        SocialMaskGuideActivity.startMaskGuideActivity(mContext, false);
                        // The monitor's callback polls whether notification access has been
                        // granted, and enables notifications in config once it has.
                        mTimerWork.start();
                        hideMe(true);
                    }
                });
                return;
            }
        }

    }

    private void initSearchBar() {
        // Assumes the root contains the search layout. A search click marks the other-click
        // counter with 2.
        if (mRootView == null) {
            return;
        }
        searchLayout = ((SwipeSearchLayout) mRootView.findViewById(R.id.swipe_search_edit_layout));
        setSearchValue();
        searchLayout.setIThemeLayout(this);
        searchLayout.init();

        searchLayout.setonSearchListener(new SwipeSearchLayout.clickSearchListener() {

            @Override
            public void searchClick() {
                pageOtherClick(2);
            }
        });
        mSearchBar = searchLayout.getSearchbar();
    }

    private void setSearchValue() {
        // Every newly built root shows the search bar. onSearchEnableChanged can later replace
        // this value with the configured one.
        mIsShowSearchBar = true;
    }

    /*
     * Message helper
     */
    private void initMessage() {
        // The message helper is created once in the constructor and bound to each new root here.
        // It starts hidden and switchType decides whether to show it. Clear and notification
        // clicks mark the other-click counter with 4.
        if (mRootView == null) {
            return;
        }
        mSwipeMessageHelper.setIThemeLayout(this);
        mSwipeMessageHelper.setOnClearButtonClickListener(new SwipeMessageHelper.OnClearButtonClickListener() {

            @Override
            public void onClearButtonClick() {
                pageOtherClick(4);
            }

            @Override
            public void onClickNotification() {
                pageOtherClick(4);
            }
        });
        mSwipeMessageHelper.setOnSwiperServiceListener(mOnSwiperServiceListener);
        mSwipeMessageHelper.init(mRootView);
        mSwipeMessageHelper.hideMessage();
    }

    private void setEmpertyViewStatus() {
        // GONE gives the notification header's space to the search bar when the bar is shown;
        // INVISIBLE keeps that space otherwise.
        if (mRootView != null) {
            if (themeIsShowSearchBar()) {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.GONE);
            } else {
                mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hideNotificationGuideTip() {
        // Only acts if the guide was inflated. The search bar is redrawn because it may have been
        // hidden to make room for the guide.
        if (mNotificationGLayout != null) {
            SwipeUtils.setViewVisibility(mNotificationGLayout, View.GONE);
            if (searchLayout != null) {
                searchLayout.setSearchBarStatus();
            }
            isNotificationGuideTipShowing = false;
        }
    }


    private void createAnimView() {
        if (mBaseFaner != null) {
            mBaseFaner.createAnimView();
        }
    }

    private void showInflatedFan() {
        // While the fan is up, this hides the service's empty views, the white dot trigger, the
        // notification red dot and the corner. Animation views are recreated first when the config
        // recycles them, since the releaser recycled them.
        stopAllAnim();
        mOnSwiperServiceListener.setAllEmptyViewVisibility(false);
        mOnSwiperServiceListener.setWhiteDotTriggerState(false, false);
        mOnSwiperServiceListener.hideNotificationsRedDot();
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isRecycleGalaxy()) {
            createAnimView();
        }
        if (mBaseFaner != null) {
            mBaseFaner.showInflatedFan(mIsFromLeft);
        }

        mOnSwiperServiceListener.hideCorner();
    }

    /**
     * Cancels a pending release, resets the per-open counters and timers, and reopens the close
     * guard. With no root, it builds one through initAll and adds it to the window;
     * showInflatedFan then runs from onInfalted. With an existing root, it reapplies the open
     * flags, makes the root visible and calls showInflatedFan directly.
     */
    public void showFan(boolean isFromLeft) {
        mIsClosing = false;
        mHandler.removeCallbacks(mReleaser);
        mIsFromLeft = isFromLeft;
        mOnSwiperServiceListener.setLastOpen(mIsFromLeft);
        mUseSwipeTime = System.currentTimeMillis();
        userSpentTime = System.currentTimeMillis();
        mOpenTime = System.currentTimeMillis();
        mCurrentProgress = 0;
        isReport = true;
        isReportBehavior = false;
        mCurrentPosition = -1;

        // When the launcher is on top, an empty activity is started; closeOp later finishes it
        // through mIsShowedEmptyActivity.
        if (mOnSwiperServiceListener.isCurrentTopLauncher()) {
            mIsShowedEmptyActivity = true;
            EmptyActivity.startDefault(mContext);
        }
        if (mRootView == null) {
            initAll(null);
            mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
            if (mRootView != null && mRootView.getParent() == null) {
                mOnSwiperServiceListener.getWindowManager().addView(mRootView, mOnSwiperServiceListener.getWmParams());
            }
        } else {
            mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
            if (mRootView != null && mRootView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
            }
            SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);
            showInflatedFan();
        }
        // The recorder's answer decides whether the rate dialog may appear after the show
        // animation.
        mIsShowAbusTip = mOnSwiperServiceListener.getUserNullOpRecorder().startShowSwipe(mRootView);
        pageWhenEnter = mOnSwiperServiceListener.getINFOCType();
    }

    public void showAniming(MotionEvent downEvent, MotionEvent currentEvent) {
        // Ignored while the faner's root exists but has not reported inflation. Progress is the
        // straight-line drag distance divided by 304/320 of the window width. Above 1, only a
        // fifth of the excess counts: with a width of 320 the span is 304, so a 380-pixel drag
        // gives 1.25 and then 1.05.
        if (mBaseFaner != null && mBaseFaner.getRootView() !=null) {
            if (!mIsInflated) {
                return;
            }
        }
        float x = Math.abs(currentEvent.getX() - downEvent.getX());
        float y = Math.abs(currentEvent.getY() - downEvent.getY());
        float bar = mOnSwiperServiceListener.getWindowWidth() * 304.0f / 320.0f;
        float baseValue = (float) Math.sqrt(x * x + y * y);
        mCurrentProgress = baseValue / bar;
        if (mCurrentProgress > 1) {
            mCurrentProgress = 1 + (mCurrentProgress - 1) * 0.2f;
        }
        if (mBaseFaner != null) {
            mBaseFaner.playCurrentAnim();
        }
    }

    public void finishShowAnim(boolean fling) {
        // Set before the checks, so that if the faner has not inflated yet, onInfalted can replay
        // the finish once it has.
        mIsCallFinish = true;
        if (mBaseFaner == null || mBaseFaner.getRootView() == null || mCurrentProgress < 0 || !mIsInflated) {
            return;
        }

        mBaseFaner.finishShowAnim(fling);
    }

    private void report_iswipe_appclick() {
        // Sends the current fan's item names in ten fixed slots: missing slots stay empty strings
        // and names past the tenth are dropped. The type is sent one-based, so type 0 goes out as
        // 1.
        String[] items = new String[]{"", "", "", "", "", "", "",
                "", "", ""};
        ArrayList<String> icons = null;
        if (mBaseFaner != null) {
            icons = mBaseFaner.getCurrentFanItems(mCurrentType);
        }
        if (icons == null || icons.isEmpty()) {
            return;
        }

        for (int i = 0; i < icons.size() && i < items.length; i++) {
            items[i] = icons.get(i);
        }
        if (mOnSwiperServiceListener != null) {
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick(getShowingTheme(), mCurrentType + 1, mClickPosition, items[0], items[1], items[2], items[3], items[4], items[5], items[6], items[7], items[8],
                    items[9]);
        }
        mClickPosition = 0;
    }


    private void showTopContainerDelay() {
        // Hides the success banner and drops its reference 2000 ms after showAnimFinished shows
        // it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewSuccess != null) {
                    mViewSuccess.setVisibility(View.GONE);
                    mViewSuccess = null;
                }
            }
        }, 2000);
    }


    /**
     * Per-open counters for reportCMSwipeBehavior. mTurn is 2 until a view switch changes the type
     * and then becomes 1. mPageNums counts those switches, and mIsClick becomes 1 after an item
     * tap. All are reset after each report.
     */
    private int mMaidianClick = 2;
    private int mTurn = 2;
    private int mPageNums = 0;
    private int mIsClick = 0;
    private short mStayTime = 0;
    private long mOpenTime = 0;
    private int isAllappsClicked = 0;

    /**
     * Last position seen by onViewSwitchNotAnim. showFan sets it to -1, so the first position
     * reported after opening always counts as a turn.
     */
    private int mCurrentPosition;
    /**
     * True once per open, so reportCMSwipeAct fires only on the first finished show animation.
     */
    private boolean isReport;

    public void finishCloseAnim(boolean isFling) {
        // A non-fling close ends in closeOp through closeAnimEnd, while a fling close does not.
        // The UFO path relies on that to keep the root in place.
        if (mRootView == null) {
            return;
        }
        if (mBaseFaner != null) {
            mBaseFaner.finishCloseAnim(isFling);
        }
    }

    private void oneTapCleanMemory(int releaseSize, final Rect from, final Rect to) {
        // A clean already running ignores further taps. The clean process starts only if the
        // previous result is not still on screen. Any result view still showing is hidden, then
        // the circle animation runs, and the UFO or the result follows when it ends.
        if (mIsShowUfo) {
            return;
        }
        mIsShowUfo = true;
        if (mCleanResultView != null && !mCleanResultView.isShown()) {
            startCleanProcess();
        }
        if (mCircleImageView != null && mCircleImageView.isRunningAnim()) {
            mCircleImageView.clearAnimation();
        }
        if (mCleanResultView != null && mCleanResultView.isShown()) {
            SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
        }
        if (mCircleImageView != null) {
            mCircleImageView.updateView(releaseSize, from);
            mCircleImageView.startCleanAnim(new CircleImageView.CircleViewListener() {

                @Override
                public void endCircleAnimation() {
                    // Reuses icons gathered earlier when there are any. Otherwise it scans now,
                    // and if there is still nothing to fly it shows the result text straight away.
                    if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                        startShowUFO(from, to);
                    } else {
                        cleanAppIconLists = AppFiltHelper.getInstance(CurlApplication
                                .getInstance().getAppContext()).scanAppIconList();
                        if (cleanAppIconLists != null && !cleanAppIconLists.isEmpty()) {
                            startShowUFO(from, to);
                        } else {
                            showCleanResultView();
                        }
                    }
                }
            });
        }

    }

    private void showCleanResultView() {
        // Sizes above 1 are formatted into the result string, while 0 or 1 shows the fallback tip.
        // The view hides itself 3000 ms later.
        mIsShowUfo = false;
        if (mCleanResultTv != null) {
            if (mReleaseMemorySize > 1) {
                String size = ConfigManagerController.getInstance().getSwipeConfigManager()
                        .formatMemorySize(mReleaseMemorySize, 1);
                String result = String.format(
                        mContext.getString(R.string.swipe_onetap_clean_result), size);
                mCleanResultTv.setText(Html.fromHtml(result));
            } else {
                mCleanResultTv
                        .setText(mContext.getString(R.string.swipe_onetap_clean_result_tip));
            }
        }
        if (mCleanResultTv != null && !mCleanResultView.isShown()) {
            themeHideSwipeGameAd();
            SwipeUtils.setViewVisibility(mCleanResultView, View.VISIBLE);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SwipeUtils.setViewVisibility(mCleanResultView, View.GONE);
                }
            }, 3000);
        }
    }

    private void startShowUFO(final Rect from, final Rect to) {
        // Without a source rectangle nothing happens. Each run adds a fresh UFOView to the window,
        // first removing the previous one if it is still attached.
        if (from == null) {
            return;
        }
        if (mUFOView == null) {
            mUFOView = new UFOView(mContext);
            this.UFOLayoutParams = mUFOView.getUFOLayoutParams();
        } else {
            if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
            }
            mUFOView = new UFOView(mContext);
        }
        mUFOView.initAnimTime();
        mOnSwiperServiceListener.getWindowManager().addView(mUFOView, UFOLayoutParams);
        mUFOView.startUFO(cleanAppIconLists, from, to, new UFOView.IUFOListener() {
            @Override
            public void onStart() {
                themeHideSwipeGameAd();
                hideSwipeIntroductionsTv();
                ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
                mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(false, mRootView);
            }

            @Override
            public void onUFOStay() {
                // While the UFO hovers, the fan plays a fling close. closeAnimEnd skips closeOp
                // for flings, so the root stays in the window for the reopen in onFlyIconEnd.
                if (isShowingMe()) {
                    stopAllAnim();
                    finishCloseAnim(true);
                    if (searchLayout != null) {
                        searchLayout.hideSearchBar();
                    }

                    if (SwipeUtils.isShown(mNotificationGLayout)) {
                        SwipeUtils.setViewVisibility(mNotificationGLayout, View.GONE);
                    }
                    if (mSwipeMessageHelper != null && mSwipeMessageHelper.isEmpty()) {
                        mSwipeMessageHelper.hideMessage();
                    }
                }
            }

            @Override
            public void onPreEnd(long animTime) {

            }

            @Override
            public void onFlyIconEnd() {
                // Reopens on page 0 from progress 0 as a fling finish, then restores messages and
                // either the search bar or the notification guide tip.
                if (isShowingMe()) {
                    notifyCurrentPage(0);
                    mCurrentProgress = 0;
                    finishShowAnim(true);
                    if (mCurrentType == 0 && mSwipeMessageHelper != null && mOnSwiperServiceListener.isNotificationsEnable() && mOnSwiperServiceListener.isNotificationsDisplay()) {
                        mSwipeMessageHelper.showMessage();
                    }
                    if (!isNotificationGuideTipShowing) {
                        if (searchLayout != null) {
                            searchLayout.setSearchBarStatus();
                        }
                    } else {
                        showNotificationGuideTip();
                    }
                }
            }

            @Override
            public void onEnd() {
                // Drops the hardware layer before detaching the view. The message to mCleanHandler
                // then waits for the clean result.
                if (mUFOView != null) {
                    mUFOView.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
                    mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
                }

                mIsShowUfo = false;
                mCleanHandler.sendEmptyMessage(1);
            }
        });
    }

    private boolean cleanFinished = false;
    /**
     * Polls every 200 ms after the UFO ends until the clean callback has set cleanFinished. It
     * then shows the result and clears the size and icon list, so the result is never shown before
     * the freed size is known.
     */
    private Handler mCleanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (cleanFinished) {
                showCleanResultView();
                mReleaseMemorySize = 0;
                if (cleanAppIconLists != null) {
                    cleanAppIconLists.clear();
                }
            } else {
                sendEmptyMessageDelayed(1, 200);
            }

        }

    };

    private long mReleaseMemorySize = 0;

    public void startCleanProcess() {
        // Resets the result state before asking the config manager to clean. The finish callback
        // stores the freed size, sets cleanFinished for mCleanHandler and posts a memory icon
        // refresh.
        mReleaseMemorySize = 0;
        cleanFinished = false;
        if (cleanAppIconLists != null) {
            cleanAppIconLists.clear();
        }
        ConfigManagerController.getInstance().getSwipeConfigManager().startCleanProcess(new
                SwipeConfigManagerInterface.ProcessCleanListener() {
            @Override
            public void finishClean(long releaseSize) {
                mReleaseMemorySize = releaseSize;
                cleanFinished = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshMemorySizeData(false);
                    }
                });
            }
        });
    }

    /**
     * Set when the faner reports inflation and cleared by the releaser; showAniming and
     * finishShowAnim wait for it. mIsCallFinish records that a finish was requested before
     * inflation.
     */
    private boolean mIsInflated = false;
    private boolean mIsCallFinish = false;

    public void startAllAnim() {
        // Skips starting while this class or the service is being destroyed, so animations do not
        // restart during teardown.
        if (!mIsDestroying && (mOnSwiperServiceListener == null || !mOnSwiperServiceListener.isDestroying())) {
            if (mBaseFaner != null) {
                mBaseFaner.startAllAnim();
            }
        }
    }

    public void stopAllAnim() {
        if (mBaseFaner != null) {
            mBaseFaner.stopAllAnim();
        }
    }

    /**
     * Detaches and empties the root, recycles animation views when the config asks for it, and
     * clears the image caches; the Volley cache is kept while the settings screen is showing.
     * Resetting both flags makes the next open wait for a fresh inflation.
     */
    private Runnable mReleaser = new Runnable() {

        @Override
        public void run() {
            if (mRootView != null && mRootView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().removeView(mRootView);
            }
            if (ConfigManagerController.getInstance().getSwipeConfigManager().isRecycleGalaxy()) {
                recycleAnimView();
            }
            setAllViewEmpty();
            if (!ConfigManagerController.getInstance().getSwipeConfigManager().isShowingSettingActivity()) {
                MyVolley.getInstance().clearCache();
            }
            BitmapLoader.getInstance().clearCache();
            ToolsManager.getInstance(mContext).recycleDrawable();
            mIsInflated = false;
            mIsCallFinish = false;
        }
    };

    /**
     * Posted 2800 ms after an open from source 4, so that open closes itself quickly.
     */
    private Runnable mCloseMe = new Runnable() {

        @Override
        public void run() {
            hideMe(true);
        }
    };

    @Override
    public void onClickAdCloseSwipe() {
        closeMe(true);
    }

    private boolean isReportBehavior = false;

    /**
     * Callbacks from the faner into this class. They share mCurrentType, mCurrentProgress and the
     * report counters with the methods above.
     */
    BaseFaner.OnFanOpListener mOnFanOpListener = new BaseFaner.OnFanOpListener() {

        @Override
        public void onViewSwitched(int current) {
            // Only a real change of type counts as a turn for the behavior report. Switching to
            // type 2 may show the favourite tip.
            if (current != mCurrentType) {
                mTurn = 1;
                mPageNums++;
            }
            switchType(current);
            showFavoriteGuideTip();
        }

        @Override
        public void closeMe(int maidian, int swipeTypeNow) {
            // Stores the close markers before the quick close, so they are set before closeOp
            // sends the reports.
            mMaidianHowclose = maidian;
            closeSwipeType = swipeTypeNow;
            hideMe(true);
        }

        @Override
        public void hideMe(boolean showAni) {
            SwipeThemeFaner.this.hideMe(showAni);
        }

        @Override
        public void onInfalted() {
            // Skipped when the fan was closed, or never shown, before inflation finished.
            if (mRootView == null || mRootView.getVisibility() != View.VISIBLE) {
                return;
            }
            showInflatedFan();
            mIsInflated = true;
            if (mIsCallFinish) {
                finishShowAnim(false);
            }
        }

        @Override
        public void onViewSwitchNotAnim(int current) {
            // Counts a page turn each time the reported position differs from the last one.
            if (current != mCurrentPosition) {
                mCurrentPosition = current;
                pageTurnNumbers++;
            }
        }

        @Override
        public float getCurrentProgress() {
            return mCurrentProgress;
        }

        @Override
        public void closeAnimEnd(boolean isFling) {
            // Only a non-fling close finishes with closeOp; a fling close leaves the root in the
            // window.
            if (!isFling) {
                closeOp();
            }
        }

        @Override
        public void showAnimFinished(boolean isFling) {
            // Each successful show marks progress 1, starts the animations and, only on the first
            // finish of this open, sends the act report. From now on closeOp may send the newer
            // behavior report.
            mCurrentProgress = 1;
            startAllAnim();
            showFavoriteGuideTip();

            if (isReport) {
                isReport = false;
                reportCMSwipeAct();
            }
            isReportBehavior = true;
            // After a fling finish, the memory refresh and the delayed extras are skipped, and
            // while a UFO clean runs the search bar is left alone too.
            if (isFling) {
                if (searchLayout != null && mIsShowUfo) {
                    return;
                }
                if (searchLayout != null) {
                    searchLayout.setSearchBarStatus();
                }
                return;
            }
            refreshMemorySizeData(true);
            // Runs 100 ms later so the extras start after the show animation settles. The success
            // banner, when present, takes the place of the notification guide tip.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBaseFaner != null) {
                        mBaseFaner.showAnimEndAndPlayOther();
                    }
                    if (searchLayout != null) {
                        searchLayout.setSearchBarStatus();
                    }
                    if (mTopContainer != null) {
                        mTopContainer.setVisibility(View.VISIBLE);
                    }
                    if (mViewSuccess != null) {
                        mViewSuccess.setVisibility(View.VISIBLE);
                        showTopContainerDelay();
                    } else {
                        showNotificationGuideTip();
                    }
                    if (mSwipeMessageHelper != null) {
                        mSwipeMessageHelper.resetClearAllParams(mIsFromLeft);
                    }
                    // The rate dialog shows only when the notification guide tip is not up,
                    // isChriMas is false and the recorder did not flag mIsShowAbusTip.
                    if (!isNotificationGuideTipShowing && !ComponentUtils.isChriMas() && !mIsShowAbusTip) {
                        ConfigManagerController.getInstance().getSwipeConfigManager().showSmallRateDialog(mRootView, SwipeThemeFaner.this);
                    }
                }
            }, 100);
        }

        @Override
        public int getCurrentType() {
            return mCurrentType;
        }

        @Override
        public CustomBottomFanItemView.OnItemClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }
    };

    /**
     * Polled by mTimerWork; once notification access is on, it enables notifications in config and
     * returns true. onWorkFinish reports either outcome. When the result is false it also sends a
     * red-dot update broadcast and resets the default alert packages, and it always destroys the
     * monitor.
     */
    private TimerWorkMonitor.ITimerCallback callback = new TimerWorkMonitor.ITimerCallback() {
        @Override
        public boolean onWorkSchedule() {
            boolean isOpenNotificationPush;
            isOpenNotificationPush = NotificationServiceUtil.IsNotificationServiceEnable(mContext);
            if (isOpenNotificationPush) {
                ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
                return true;
            }

            return false;
        }

        @Override
        public void onWorkStart() {
        }

        @Override
        public void onWorkFinish(boolean result) {
            if (!result) {
                Intent i = new Intent();
                i.setAction("com.cm.swiper.updatereddot");
                mContext.sendBroadcast(i);
                SwipeNotificationGLayout.initDefaultMsgAlertPkg();
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(1, 1);
            } else {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(2, 2);
            }
            if (mTimerWork != null)
                mTimerWork.onDestroy();
        }
    };
    /**
     * Started from the notification guide's button and destroyed by its own callback when the work
     * finishes.
     */
    private TimerWorkMonitor mTimerWork = new TimerWorkMonitor(callback, 15 * 1000, 1 * 1000);

    private boolean mIsShowedEmptyActivity = false;

    /**
     * Handles taps and long presses on fan items, and the mover drag used in edit mode.
     */
    private CustomBottomFanItemView.OnItemClickListener mOnItemClickListener = new CustomBottomFanItemView
            .OnItemClickListener() {

        @Override
        public void onClick(ItemController mItemController, View mView, int mPosition) {
            if (mItemController == null) {
                return;
            }
            // Taps from a fan page whose type is not the current one are ignored.
            if (mCurrentType != mItemController.getCurrentType()) {
                return;
            }
            mIsClick = 1;
            mMaidianClick = 1;
            // Both report positions are one-based, so the first item is sent as 1.
            mClickPosition = mPosition + 1;
            mAppClickPosition = mPosition + 1;
            mAppClickPosiPkg = mItemController.getPackageName();
            report_iswipe_appclick();
            report_iswipe_appclick_new();
            mOnSwiperServiceListener.notifyRecentAppList(mItemController.getPackageName());

            mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();

            mItemController.onClick();

            boolean mIsEmpty = mItemController instanceof EmptyAppItemController;
            // Empty slots record 2 and real items record 4 in the page click state.
            if (mIsEmpty) {
                pageClick(mCurrentType, 2);
            } else {
                pageClick(mCurrentType, 4);
            }

            if (mItemController instanceof AllAppItemController) {
                isAllappsClicked = 1;
            }
            // Items that leave the fan play the click animation and close 40 ms later, so the
            // animation starts before the fan goes.
            if (mItemController.needJump()) {
                playClickAnim(mView);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        hideMe(false);
                    }
                }, 40);
            } else if (mItemController instanceof MemoryController) {
                // On type 0, a memory item runs the one-tap clean from its own icon towards the
                // first recent item's icon, or towards the second one when isChriMas holds and
                // isUserCarmeraAtRecent is false. On other types the target passed is null.
                if (mView != null && mView instanceof CustomFanItemView) {
                    CustomFanItemView mViewItem = (CustomFanItemView) mView;
                    ImageView mFirstImage = mViewItem.getImageView();
                    int mReleaseSize = ((MemoryController) mItemController).getMemorySize();
                    ImageView mClickView = mBaseFaner.getRecentFirstImageView();
                    if (mCurrentType == 0 && mOnSwiperServiceListener.getDataByType(mCurrentType) != null && !mOnSwiperServiceListener.getDataByType(mCurrentType).isEmpty() && mOnSwiperServiceListener
                            .getDataByType
                            (mCurrentType).get(0) != null) {
                        if (ComponentUtils.isChriMas() && ComponentUtils.isChriMas() && !FlowConfigManager.getInstance(mContext)
                                .isUserCarmeraAtRecent()) {
                            oneTapCleanMemory(mReleaseSize, mItemController.getImageRect(mFirstImage), mOnSwiperServiceListener.getDataByType(mCurrentType).get(1).getImageRect(mClickView));
                        } else {
                            oneTapCleanMemory(mReleaseSize, mItemController.getImageRect(mFirstImage), mOnSwiperServiceListener.getDataByType(mCurrentType).get(0).getImageRect(mClickView));
                        }
                    } else {
                        oneTapCleanMemory(mReleaseSize, mItemController.getImageRect(mFirstImage), null);
                    }
                    mOnSwiperServiceListener.notifyRecentAppList(mItemController.getPackageName());
                }

            } else if (mItemController instanceof SwitchItemController) {
                // Qrcode and capture items close the fan before starting their screens. Other
                // switch items drop their drawable so it is redrawn. Both the qrcode case and the
                // plain case then notify page 1.
                boolean needClose = false;
                if (mItemController instanceof QrcodeController) {
                    closeMe(false);
                    QrcodeController.start();
                    needClose = true;
                } else if (mItemController instanceof CaptureController) {
                    closeMe(false);
                    ScreenCaptureImageActivity.startDefault(getRootView().getContext(), 0);
                } else {
                    mItemController.setDrawable(null);
                    needClose = true;

                }
                if (needClose) {
                    notifyCurrentPage(1);
                }
            } else if (mIsEmpty && mItemController.getCurrentType() == 2) {
                // Empty slots open an add dialog: on type 2 for that slot's position, on type 1
                // for the tools list. Invisible slots do nothing.
                EmptyAppItemController mEmptyItem = (EmptyAppItemController) mItemController;
                if (!mEmptyItem.isInvisible()) {
                    InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(2);
                    InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(0, 3);
                    mOnSwiperServiceListener.showAddDialog(mItemController.getPositionId());
                }
            } else if (mIsEmpty && mItemController.getCurrentType() == 1) {
                EmptyAppItemController mEmptyItem = (EmptyAppItemController) mItemController;
                if (!mEmptyItem.isInvisible()) {
                    mOnSwiperServiceListener.showAddToolsDialog(-10);
                }
            }
        }

        @Override
        public void onLongClick(ItemController mItemController, View mView) {
            // When the current queue maps to position 1 or 2, a long press on a real item enters
            // edit mode with a short vibration. Elsewhere, a switch item that jumps behaves like a
            // tap.
            if (mItemController == null) {
                return;
            }
            if (mCurrentType != mItemController.getCurrentType()) {
                return;
            }
            mMaidianClick = 3;
            pageClick(mCurrentType, 3);
            if (ItemController.getPositionByTypeForNewTheme(mBaseFaner.getCurrentQuene()) == 2
                    || ItemController.getPositionByTypeForNewTheme(mBaseFaner.getCurrentQuene()) == 1) {
                if (mBaseFaner != null && !mBaseFaner.isEditMode()) {
                    if (!(mItemController instanceof EmptyAppItemController)) {
                        mBaseFaner.setEditMode(true);
                        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(1, 1);
                        startDrag();
                    }
                }
            } else {
                if (mItemController instanceof SwitchItemController) {
                    if (mItemController.needJump()) {
                        playClickAnim(mView);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                hideMe(false);
                            }
                        }, 40);
                    }
                }
            }
        }

        @Override
        public void setMumTouchable(boolean touchable) {
            if (mBaseFaner != null) {
                mBaseFaner.setTouchAble(touchable);
            }
        }

        @Override
        public void showMover(ItemController mItemController, int width, int height) {
            // Sizes the mover to the dragged item and loads that item's content into it.
            SwipeUtils.setViewVisibility(mMover, View.VISIBLE);
            if (mMover != null) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMover.getLayoutParams();
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    mMover.setWidth(width);
                    mMover.setLayoutParams(params);
                }
                mMover.reload(mItemController);

            }
        }

        @Override
        public void moveMover(float x, float y) {
            if (mMover != null) {
                mMover.setTranslationX(x);
                mMover.setTranslationY(y);
            }
        }

        @Override
        public void hideMover() {
            SwipeUtils.setViewVisibility(mMover, View.GONE);
        }

        @Override
        public void animBackMover(float x, float y, Animator.AnimatorListener animatorListener) {
            // Slides the mover back over 300 ms; the caller's listener decides what happens when
            // it ends.
            if (mMover != null) {
                ViewPropertyAnimator mAnimator = mMover.animate().translationX(x).translationY(y).setDuration(300);
                mAnimator.setListener(animatorListener);
                mAnimator.start();
            }
        }
    };

    /**
     * Keeps one click state per page type, starting at 1. Once 2 or 4 is recorded, only 4 can
     * replace it. For example, from 1 a long press gives 3, an empty-slot tap gives 2, a later
     * long press is ignored, and an item tap gives 4. Other types are ignored.
     */
    private void pageClick(int type, int click) {
        switch (type) {
            case 0:
                if (mIsrecentClick == 4 && click != 4) {
                    return;
                } else if (mIsrecentClick == 2 && click != 4) {
                    return;
                }
                mIsrecentClick = click;
                break;
            case 1:
                if (mIsToolClick == 4 && click != 4) {
                    return;
                } else if (mIsToolClick == 2 && click != 4) {
                    return;
                }
                mIsToolClick = click;
                break;
            case 2:
                if (mIsFavClick == 4 && click != 4) {
                    return;
                } else if (mIsFavClick == 2 && click != 4) {
                    return;
                }
                mIsFavClick = click;
                break;
            default:
                break;
        }
    }

    /**
     * The first call stores its value, and any call after a stored value above 1 stores 2. So a
     * search click (2) followed by a clear click (4) leaves 2. Starting with clear stores 4, and a
     * later search turns it into 2.
     */
    public void pageOtherClick(int clickother) {
        if (mIsClickother > 1) {
            mIsClickother = 2;
        } else {
            mIsClickother = clickother;
        }
    }

    @Override
    public int getShowingTheme() {
        return mShowingTheme;
    }

    private void showNotificationGuideTip() {

    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void exitEditMode() {
        if (mBaseFaner != null) {
            mBaseFaner.forceExitEditMode();
        }
    }

    private void hideSwipeIntroductionsTv() {
        SwipeUtils.setViewVisibility(mSwipeIntroductionsTv, View.GONE);
    }

    @Override
    public void themeFingerAnimationEnd() {
        showFan(true);
        finishShowAnim(true);
        if (mSwipeIntroductionsTv == null) {
            mSwipeIntroductionsTv = (TextView) mStubSwipeIntroductionsTv.inflate();
        }
        mSwipeIntroductionsTv.setVisibility(View.VISIBLE);
        ObjectAnimator mAnimatior = ObjectAnimator.ofFloat(mSwipeIntroductionsTv, "alpha", 1f, 0F).setDuration(4000);
        mAnimatior.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideSwipeIntroductionsTv();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatior.start();
        if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() != null) {
            mOnSwiperServiceListener.getWindowManager().removeView(mSwipeFingerGuide);
        }
    }

    /**
     * Creates the guide once and adds it to the window only while it is detached, so repeated
     * requests do not add it twice.
     */
    public void showFingerGuide() {

        if (mSwipeFingerGuide == null) {
            mSwipeFingerGuide = new SwipeFingerGuide(mContext);
            mSwipeFingerGuide.setLayerType(View.LAYER_TYPE_NONE, null);
            mSwipeFingerGuide.setThemeSwipeFingerGuide(this);
        }
        if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() == null) {
            mOnSwiperServiceListener.getWindowManager().addView(mSwipeFingerGuide, mSwipeFingerGuide.getLayoutParams());
            mSwipeFingerGuide.startAllAnim();
        }

    }

    /*
     * Favorite Guide
     */
    private void showFavoriteGuideTip() {
        // Each call on type 2 before the tip has shown raises the stored show count. The tip
        // appears only when isOverFiveTime holds, the last favourite slot is empty and
        // isCanShowTip allows it; after that, mIsShowFavGuide stops further attempts. On any other
        // type, a tip that is up is hidden.
        if (mRootView == null || mBaseFaner == null) {
            return;
        }
        if (!mIsShowFavGuide && mCurrentType == 2) {
            if (mFavGuideView == null) {
                mFavGuideView = new SwipeFavoriteGuideTip(mContext);
                mFavGuideView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            mFavGuideView.recordShowFavoriteCount();
            View childAt = null;
            if (mBaseFaner != null) {
                childAt = mBaseFaner.getLastFavouriteChilld();
            }
            if (childAt != null && mFavGuideView.isOverFiveTime()) {
                if (childAt != null && childAt instanceof CustomFanItemView && ((CustomFanItemView)
                        childAt).getItemController() instanceof EmptyAppItemController) {
                    mFavGuideView.setIsLeft(mIsFromLeft);
                    if (mFavGuideView.isCanShowTip()) {
                        mIsShowFavGuide = true;
                        mFavGuideView.updateViewPosition(childAt);
                        mFavGuideView.showTip(mRootView);
                    }
                }
            }
        } else {
            if (mFavGuideView != null) {
                mFavGuideView.hideTipGuide();
            }
        }
    }

    private void reportCMSwipeAct() {
        ConfigManagerController.getInstance().getSwipeConfigManager().cmActReport(1);
    }

    private void reportCMSwipeBehavior() {
        // Stay time is whole seconds since showFan, cast to short, and the theme id is sent one
        // higher. Every counter is reset afterwards so the next open starts clean.
        mStayTime = (short) ((System.currentTimeMillis() - mOpenTime) / 1000);
        ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviorReport(mTurn, mPageNums,
                mOnSwiperServiceListener.getINFOCType(), mIsClick, getShowingTheme()
                        + 1, mStayTime, (byte) 0, isAllappsClicked, mSwipeOpenSource);
        mTurn = 2;
        mPageNums = 0;
        mOpenTime = 0;
        mStayTime = 0;
        mIsClick = 0;
        isAllappsClicked = 0;
        mSwipeOpenSource = 0;
    }

    private int mAppClickPosition = 0;
    private String mAppClickPosiPkg = "";

    private void report_iswipe_appclick_new() {
        // Sends the one-based click position and the package next to the full item list, then
        // clears both. Nothing is sent when the fan has no items.
        ArrayList<String> icons = null;
        if (mBaseFaner != null) {
            icons = mBaseFaner.getCurrentFanItems(mCurrentType);
        }
        if (icons == null || icons.isEmpty()) {
            return;
        }
        ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick_new(2, getShowingTheme()
                + 1, mAppClickPosition, icons, mAppClickPosiPkg);
        mAppClickPosition = 0;
        mAppClickPosiPkg = "";

    }

    private int pageWhenEnter = 0;
    private int pageTurnNumbers = 1;
    private int mIsrecentClick = 1;
    private int mIsToolClick = 1;
    private int mIsFavClick = 1;
    private int mIsClickother = 1;
    private long userSpentTime;

    public void report_cm_iswipe_behavior_act() {
        // Runs on a background thread, reads the counters there and resets them after sending.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Settings.System.canWrite(mContext);
                }
                int isdragup = 2;
                // isdragup is 1 only when nothing happened beyond opening: no extra page turn and
                // every click state still at its start value of 1.
                if (pageTurnNumbers <= 1 && mIsToolClick <= 1 && mIsFavClick <= 1 && mIsrecentClick <= 1 && mIsClickother <= 1) {
                    isdragup = 1;
                }
                // A missing time, or one of an hour or more, is sent as -1.
                if (userSpentTime == 0 || userSpentTime >= 60 * 1000 * 60) {
                    userSpentTime = -1;
                }
                if (mOnSwiperServiceListener != null) {
                    ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviroReportNew(
                            2, getShowingTheme
                            () + 1, pageWhenEnter, mOnSwiperServiceListener.getINFOCType(),
                            pageTurnNumbers, mIsToolClick, mIsrecentClick, mIsFavClick,
                            0, 0,
                            isdragup, closeSwipeType, userSpentTime, mIsClickother);
                }
                pageWhenEnter = 0;
                pageTurnNumbers = 1;
                mIsrecentClick = 1;
                mIsToolClick = 1;
                mIsFavClick = 1;
                mIsClickother = 1;
                userSpentTime = 0;
                mUseSwipeTime = 0;
                closeSwipeType = 0;
            }
        });
    }

    /**
     * On a background thread, finds the first memory item of each of the types 1, 0 and 2, clears
     * and rebuilds its icon, and posts a faner refresh of that type to the main handler. Only the
     * type 1 item recomputes its size, with isRefresh passed through.
     */
    private void refreshMemorySizeData(final boolean isRefresh) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                for (ItemController controller : mOnSwiperServiceListener.getDataByType(1)) {
                    if (!(controller instanceof MemoryController)) {
                        continue;
                    }
                    controller.setDrawable(null);
                    ((MemoryController) controller).refreshMemorySize(isRefresh);
                    controller.getIcon();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBaseFaner != null) {
                                mBaseFaner.refreshMemory(1);
                            }
                        }
                    });
                    break;
                }
                for (ItemController controller : mOnSwiperServiceListener.getDataByType(0)) {
                    if (controller instanceof MemoryController) {
                        controller.setDrawable(null);
                        controller.getIcon();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBaseFaner != null) {
                                    mBaseFaner.refreshMemory(0);
                                }
                            }
                        });
                        break;
                    }
                }
                for (ItemController controller : mOnSwiperServiceListener.getDataByType(2)) {
                    if (controller instanceof MemoryController) {
                        controller.setDrawable(null);
                        controller.getIcon();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBaseFaner != null) {
                                    mBaseFaner.refreshMemory(2);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    private long mUseSwipeTime = 0;

}
