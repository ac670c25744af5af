/*
 * Drives a page-curl overlay that opens from the left or right screen edge and flips through three
 * pages of items (types 0, 1 and 2), together with the guides, clean-memory UFO animation,
 * notification list, ad view and usage reports around it. Each page is drawn off-screen by
 * FloatPage into one shared blank bitmap, and that bitmap is handed to CurlView as a texture.
 * CurlView reports progress back through the SizeChangedObserver installed by
 * setSizeChangedObserver: startAnim pre-renders the next page, and stopAnim reloads FloatPage and
 * updates the title, notifications and guides. setSwiperServiceListener and initAll must run
 * before endInit, because endInit dereferences mRootView, mCurlView and the listener. closeMe
 * posts most of the teardown to mHandler, and session counters are reset after the two behaviour
 * reports are sent.
 */
package com.dalrerio.swiper.theme.flip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.info.InfoManager;
import com.alterel.ui.capture.ScreenCaptureImageActivity;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFingerGuide;
import com.alterel.ui.swipe.SwipeGuideFan;
import com.alterel.ui.swipe.TimerWorkMonitor;
import com.alterel.ui.swipe.TipTextView;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.ad.LoadAdListener;
import com.dalrerio.swiper.ad.PopularGameAdView;
import com.dalrerio.swiper.cleanmemory.CircleImageView;
import com.dalrerio.swiper.cleanmemory.UFOView;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.notify.SwipeMessageHelper;
import com.dalrerio.swiper.notify.SwipeNotificationGLayout;
import com.dalrerio.swiper.search.SwipeSearchLayout;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasTitleFlagView;
import com.dalrerio.swiper.theme.flip.christmas.ChristmasView;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SafeShowView;
import com.drarivik.notificationlib.notificationhelper.ui.SocialMaskGuideActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is registered with CurlView, the search layout, the message helper, the angle and
 * finger guides and the ad view, and all of them call back into it through these interfaces.
 */
public class SwipeThemeFliper implements BaseSwipeTheme, LoadAdListener, IThemeLayout {
	/**
	 * Taken from the first UFOView ever created and reused for every later UFOView added to the
	 * window manager.
	 */
	private   WindowManager.LayoutParams UFOLayoutParams ;
	/**
	 * Static, so it is shared by every instance for the life of the process. Once onError1281 sets
	 * it, getBlankBitmap sizes bitmaps through CurlView.getNextHighestPO2 and the error handler is
	 * not run again.
	 */
	public static boolean sIsError1281 = false;
	/**
	 * Set to 1 when an AllAppItemController is tapped, sent in reportCMSwipeBehavior and then
	 * reset to 0.
	 */
	private int isAllappsClicked = 0;
	/**
	 * Set by setShowCurlSource, sent as the last field of reportCMSwipeBehavior and then reset to
	 * 0.
	 */
	private int mSwipeOpenSource = 0;

	/**
	 * Only stores the context and theme id; no view is touched until initAll runs.
	 */
	public SwipeThemeFliper(Context context, int showingTheme){
		this.mContext = context;
        mShowingTheme = showingTheme;
	}

	private Context mContext;
	private ViewGroup mRootView;
	private CurlView mCurlView;
	/**
	 * Guards showCurl against re-entry while a session is open; cleared by each new down event and
	 * by the posted teardown in closeMe.
	 */
	private boolean mIsShowCurl = false; //是否显示出来
	/**
	 * True from the tap on a memory item until the result view is shown or the UFO ends;
	 * oneTapCleanMemory ignores taps while it is set, and the theme's hide-ad path uses it to
	 * decide whether to show the balloon.
	 */
	private boolean mIsShowUfo = false;
	/**
	 * Drawn off-screen into the blank bitmap for each page; it stays INVISIBLE except in edit
	 * mode, where toEditMode makes it visible so it can be edited directly.
	 */
	private FloatPage mMyView;
	private ChristmasView mChristmasView;

	private ImageView mLeftFlipIcon;
	private ImageView mRightFlipIcon;

	private SwipeFingerGuide mSwipeFingerGuide; //滑动引导
    private TextView mSwipeIntroductionsTv; // 讲解什么是滑动的textView
	private CircleImageView mCircleImageView; // 圆圈动画

	private LinearLayout mCleanResultView;
	private TextView mCleanResultTv;

	// 一键清理时要飞走的应用图标
	private ArrayList<String> cleanAppIconLists;
	/**
	 * Value delivered by finishClean; values above 1 show the formatted size in the result text,
	 * otherwise the generic tip string is shown.
	 */
	private long mReleaseMemorySize;
	/**
	 * Polled by mCleanHandler every 200 ms after the UFO ends, until finishClean sets it.
	 */
	private boolean cleanFinished = false;

	private boolean mIsEditMode = false;
	/**
	 * Pending-refresh flags for the type 1 and type 2 pages, set by refreshMemorySizeData and
	 * consumed by the 150 ms check at the end of stopAnim.
	 */
	private boolean mMemorySizeChangeSwitcher = false;
	private boolean mMemorySizeChangeApplication = false;
	private boolean mIsBallonEnable = false;
	private boolean mIsBallonInited = false;
	/**
	 * Set by onDestroy and cleared by initAll; while set, showCurl and onStartCommand do nothing.
	 */
	private boolean mIsDestroying = false;
	private boolean mIsSaveBattery;
	private boolean mIsAutoOpen = false; //curl自动弹出
	private boolean mIsTouchFromLeft = false; //是否从左侧边唤起
	private boolean mIsExitWithOutRecord = false; //是否不记录操作的退出
	/**
	 * When set, the first texture load finishes the curl fully open instead of leaving it at the
	 * user's drag position; it is cleared after use.
	 */
	private boolean mIsOpenImed; //curl唤起后直接全部展开
	private boolean mIsNeedShowNewIcon; //是否需要显示开启新功能引导
	private boolean mIsDoneNotificationGuide; //通知引导是否完成
	private boolean mIsSwipeBeenOpen; //用户是否开启过扇贝

	/**
	 * Set on the first texture load of a session; before that, closeByAnim closes directly and
	 * handleContinueOpenAnim only sets mIsOpenImed.
	 */
	private boolean mIsLoaded = false; //加载需要的资源是否完成
	/**
	 * True between startAnim and stopAnim, and used to delay deferred page refreshes until no curl
	 * animation is running.
	 */
	private boolean mIsPlayingAnim = false; //是否processline动画在播放
	/**
	 * Marks page 0 as stale; it is consumed either by the deferred check in stopAnim or by
	 * onFakeClose.
	 */
	private boolean mRecentDataChangeFlag = false;

	private boolean mIsShowSearchBar = false;

	private SwipeSearchLayout searchLayout;
    private SwipeNotificationGLayout notificationGLayout;

	private TextView mSearchBar;

	/**
	 * Snapshot taken in toEditMode; exitEditMode compares it with the current list to decide
	 * whether the favourite list must be saved.
	 */
	private String mLastListShoot = "";//进入编辑模式前的列表镜像

	/**
	 * Created on the constructing thread's looper, so every posted UI step runs there in the order
	 * it was posted.
	 */
	private Handler mHandler = new Handler();

	private boolean isShowGuideFan = false;
	private SwipeFavoriteGuideTip mFavGuideView; //收藏引导提示
	/**
	 * Holds three drawables in the order recent, tool, application; showFliper indexes it with the
	 * value returned by getNextType.
	 */
	private ArrayList<CurlFlipDrawable> mFlipers = new ArrayList<CurlFlipDrawable>();

	private int mShowingTheme;
	/**
	 * Set to -1 by showCurl, so the first stopAnim of a session always counts as a page turn.
	 */
	private int mCurrentPosition;
	private boolean mIsShowAbusTip = false;

	private boolean isReportBehavior = false;

	/**
	 * Whole seconds between opening and the behaviour report, truncated to a short.
	 */
	private short mStayTime = 0; // 逗留时间
	/**
	 * Holds the tapped item's positionId plus 1, for example 4 for position 3; it falls back to 11
	 * only after a report is actually sent.
	 */
	private int clickpos = 11;
	/**
	 * Last type passed to notifyCurrentPage; onSingleTap also passes it to pageClick as the page
	 * being tapped.
	 */
	private int type;

	/**
	 * Reports 1 for an opening from the left edge and 2 for one from the right.
	 */
	private void report_cm_iswipe_act_29(boolean isLeft){
		InfoManager.getInstance().getOperateInfoListener().cm_iswipe_act_29(isLeft ? 1 : 2);
	}

	/**
	 * mIsDoneNotificationGuide and mIsSwipeBeenOpen are read again later by dataChangeCallback;
	 * the other two flags are read only here.
	 */
	@Override
	public void initConfigData() {
		mIsSaveBattery = ConfigManagerController.getInstance().getSwipeConfigManager().isSaveBatteryEnable();
		mIsNeedShowNewIcon = FlowConfigManager.getInstance(mContext).isSwipeShowHibernateNewIcon();
		mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
		mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
	}

	private void onHandle_ACTION_SHOW_MOON_CORNER(){
		if(ToolsManager.getInstance(mContext).isDeviceSupportedHibernate()){
			if(!mIsSaveBattery)
			{
			}
		}
	}

	/**
	 * Delegates to CurlView, which closes the curl as if the user had swiped it shut.
	 */
	private void onHandle_ACTION_CLOSE_MOON_CORNER()
	{
		overMe(true);
	}

	/**
	 * Does nothing when page type 0 has no data. The :source extra then picks the action: 4 opens
	 * on the last-used side and schedules a close after 2800 ms, 10 just opens, 2, 3, 5, 6 and 7
	 * show the finger guide instead, and 9 inflates the angle guide and opens from the left.
	 */
	private void onHandle_ACTION_SHOW_CURL(Intent intent) {

		if (mOnSwiperServiceListener.getDataByType(0) == null || mOnSwiperServiceListener.getDataByType(0).size() <= 0) {
			return;
		}

		// Both flags are set before the source is examined, so a null intent (as passed by the
		// timer callback) or one without :source still makes the next showCurl open fully.
		mIsAutoOpen = true;
		mIsOpenImed = true;

		if (intent != null && intent.hasExtra(":source")) {
			int source = intent.getIntExtra(":source", 0);
			if (source == 4) {
				showCurl(mIsTouchFromLeft);
				// The scheduled mCloseMe is cancelled in startAnim when the user curls from the
				// right at position 0 or from the left at position 1.
				mHandler.postDelayed(mCloseMe, 2800);
			}
			if (source == 10) {
				showCurl(mIsTouchFromLeft);
			} else if (source == 3
					|| source == 5
					|| source == 2
					|| source == 6
					|| source == 7) {
				showFingerGuide();
			} else if (source == 9) {
				initSwipeAngleGuideView();
				showCurl(true);
			}
		}
	}

    @Override
    public void setCurrentType(int type) {

    }

    @Override
    public boolean isHanldleSingleTap(MotionEvent e) {
        return false;
    }

    /**
     * Forwards to CurlView; it must only be called after initAll has bound mCurlView.
     */
    public void overMe(boolean bySwipe) {
		mCurlView.overMe(bySwipe);
	}

	/**
	 * Renders the view into the shared blank bitmap while holding that bitmap's lock. Every call
	 * returns the same Bitmap object as long as its size is unchanged, so a caller that keeps it
	 * sees its pixels replaced by the next render; it returns null when getBlankBitmap cannot
	 * allocate because the curl view has no size yet.
	 */
	private Bitmap loadBitmapFromView(View view) {
		int h = view.getHeight();
		int w = view.getWidth();

		Bitmap mBlankBitmap = getBlankBitmap();
		if (mBlankBitmap != null) {
			synchronized (mBlankBitmap) {
				Canvas c = new Canvas(mBlankBitmap);
				if (view != null) {
					// Measuring and laying out at the view's own size is needed because mMyView is
					// invisible and gets no layout pass of its own before being drawn.
					view.measure(View.MeasureSpec.makeMeasureSpec(w,
									View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(h,
									View.MeasureSpec.AT_MOST));
					view.layout(0, 0, w, h);
					// A bitmap recycled by onDestroy is returned undrawn rather than drawn into.
					if (!mBlankBitmap.isRecycled()) {
						view.draw(c);
					}
					return mBlankBitmap;
				}
			}
		}
		return mBlankBitmap;
	}

	/**
	 * Binds every view by id and wires the flip icons and the back key. rootView must be a
	 * KeyCatchView, because it is cast to that type. The flip drawables are created only if the
	 * list is empty, so a second call after onDestroy rebuilds them.
	 */
	@Override
	public void initAll(ViewGroup rootView) {

        if (rootView==null){
            return;
        }
		mIsDestroying = false;
		mRootView = rootView;
		mChristmasView = (ChristmasView) mRootView.findViewById(R.id.flip_christmas_anti);
		mLeftFlipIcon = (ImageView) rootView.findViewById(R.id.flip_left_icon);
		mRightFlipIcon = (ImageView) rootView.findViewById(R.id.flip_right_icon);

		mLeftFlipIcon.setOnTouchListener(mFlipTouchListener);
		mRightFlipIcon.setOnTouchListener(mFlipTouchListener);

		mCurlView = (CurlView) rootView.findViewById(R.id.fc_curl);
		mCurlView.setThemeFliper(this);
		mMyView = (FloatPage) rootView.findViewById(R.id.my_view);

		mFavGuideView = new SwipeFavoriteGuideTip(mContext);
		mTitleFlagView = (AbstractTitleFlagView) rootView.findViewById(R.id.title_flag);
		mFanGuide = (ViewStub) mRootView
				.findViewById(R.id.swipe_stub_guide_fan_view);
		mCircleImageView = (CircleImageView) rootView.findViewById(R.id.circle_image_view);
		mCleanResultView = (LinearLayout) rootView.findViewById(R.id.clean_memory_result_layout);
		mCleanResultTv = (TextView) rootView.findViewById(R.id.clean_memory_result_tv);
        mPopularGameAdView =(PopularGameAdView)mRootView.findViewById(R.id.swipe_popular_game_ad);
        mPopularGameAdView.setLoadAdListener(this);

		mSwipeFingerGuide = new SwipeFingerGuide(mContext);
		mSwipeFingerGuide.setThemeSwipeFingerGuide(this);
        mSwipeIntroductionsTv = (TextView) rootView.findViewById(R.id.swipe_finger_guide_introductions);

		mCurlView.setViewMode(1);
		mCurlView.setChristmasView(mChristmasView);
		mMyView.setBackgroundColor(0xFF36648B);
		// Kept invisible because it is only drawn into bitmaps; exitEditMode puts it back to this
		// state.
		SwipeUtils.setViewVisibility(mMyView, View.INVISIBLE);

		initFlip();
		KeyCatchView keyCatchView = (KeyCatchView) rootView;
		// Each handled case returns false and only the final close returns true; the order decides
		// priority: rate toast, then the two add dialogs, the favourite guide, edit mode and the
		// angle guide. When the overlay is not showing, false is returned.
		keyCatchView.setOnBackListener(new KeyCatchView.OnBackListener() {
			@Override
			public boolean onBack() {
				if (mCurlView != null && isShowingMe()) {
					if (ConfigManagerController.getInstance().getSwipeConfigManager().isBigRateDialogShow()) {
						ConfigManagerController.getInstance().getSwipeConfigManager().hideFireStarToast(mRootView);
						return false;
					}

					if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
						ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();

						return false;
					}
					if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
						ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
						return false;
					}

					// Cleared before the remaining cases, so any back press while showing cancels
					// the auto-open state, even when a guide merely consumes it.
					mIsAutoOpen = false;

					if (isFavGuideShowing()) {
						setFavGuideGone();
						return false;
					}

					if (mIsEditMode) {
						exitEditMode(false);
						return false;
					}

                    // With the angle guide visible, back restarts its finger animation and reports
                    // code 3 instead of closing.
                    if (mSwipeAngleGuide != null && mSwipeAngleGuide.isShown()) {
                        mSwipeAngleGuide.startFingerGuide();
                        mSwipeAngleGuide.reportSwipeAngleGuide(3);
						return false;
                    }

                    themeHideSwipeGameAd();
                    hideSwipeIntroductionsTv();
					// Both values mark a back-key close for the behaviour reports sent from
					// closeMe.
					howclose = 3;
					closeSwipeType = 3;
                    mCurlView.overMe(true);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The order of these calls matters: initMessage needs mRootView and the listener, and
	 * getBlankBitmap allocates only if the curl view already has a size. initSearchBar must run
	 * before any code path uses searchLayout.
	 */
	public void endInit() {
		initMessage();
		initBallonEnable();
		initNotificationData();
		getBlankBitmap();
		mCurlView.getBlankBitmap();
		initSearchBar();
		if (mIsBallonEnable) {
			initBallonSDKConfig();
		}
	}

	/**
	 * Clearing mIsShowCurl lets the gesture that starts here open the overlay again through
	 * showCurl.
	 */
	@Override
	public void handleFisrDownEvent(MotionEvent event) {
		mIsShowCurl = false;
		if (mCurlView != null) {
			mCurlView.handleDown(event);
		}
	}

	/**
	 * Ignored while a session is open or either side is being destroyed. It resets the per-session
	 * report state, then does the full first-page setup only if the root view is not yet visible:
	 * it renders page 0, uploads it as a texture and starts opening once the GL texture is loaded.
	 */
	public void showCurl(boolean isLeft)
	{
		if (mIsShowCurl || mIsDestroying)
		{
			return;
		}

		if (mOnSwiperServiceListener != null && mOnSwiperServiceListener.isDestroying())
		{
			return;
		}

		// isReport lets the first fully-open stopAnim send the act report exactly once per
		// session.
		isReport = true;
		mOpenTime = System.currentTimeMillis();
		mIsTouchFromLeft = isLeft;
		mCurrentPosition = -1;

		isReportBehavior = false;
		mOnSwiperServiceListener.setLastOpen(mIsTouchFromLeft);
		mIsShowCurl = true;
		mIsExitWithOutRecord = false; // 重置是否不记录操作的退出

		if (mChristmasView != null)
		{
			mChristmasView.onCurlViewShow();
		}

		// Cancels the 3-minute recycle scheduled by closeMe, so the ChristmasView is not recycled
		// while it is showing again.
		mHandler.removeCallbacks(mReleaser);

		if (mOnSwiperServiceListener.isReddotShowing()) {
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(3, 3);
		}
        mSwipeMessageHelper.resetClearAllParams(mIsTouchFromLeft);

		if (!isShowingMe())
		{
			mMyView.startFromLeft(isLeft);
			mCurlView.setCurrentLeftPage(isLeft);
            mOnSwiperServiceListener.hideNotificationsRedDot();
			hideBalloon();


            mOnSwiperServiceListener.setAllEmptyViewVisibility(false);
            mOnSwiperServiceListener.setWhiteDotTriggerState(false, false);

			refreshMemorySizeData(true);
			// A type 2 page first reloads its list from FloatAppManager, so the first page shows
			// the current applications.
			if (mOnSwiperServiceListener.getSaverByPosition(0).getType() == 2) {
				mOnSwiperServiceListener.setInitData(2, 0,
						FloatAppManager.getInstance().getApplicationList());
			}

			// Page 0 is rendered into the blank bitmap and that bitmap is stored in saver 0 before
			// CurlView loads it as the page 0 texture.
			mMyView.load(mOnSwiperServiceListener.getDataByPosition(0), mOnSwiperServiceListener.getSaverByPosition(0).getType(), isLeft);
			mOnSwiperServiceListener.getSaverByPosition(0).setBitmap(loadBitmapFromView(mMyView));

			mCurlView.resetPage(mOnSwiperServiceListener.getSaverByPosition(0).getType());
			mCurlView.loadPage(mOnSwiperServiceListener.getSaverByPosition(0).getBitmap(), 0);

            pageWhenEnter = mOnSwiperServiceListener.getINFOCType();

			// onLoad acts only on the first load of a session. With mIsOpenImed set it finishes
			// the curl by the page width toward the opening side: for a 720 px wide view that is
			// (720, -720) from the left and (-720, -720) from the right.
			mCurlView.setOnLoadGlTextureListener(new CurlView.OnLoadGlTextureListener() {
				@Override
				public void onLoad() {
					if (!mIsLoaded) {
						mIsLoaded = true;
						mCurlView.startOpen(0);
						report_cm_iswipe_act_29(isLeft);
						if (mIsOpenImed) {
							mIsOpenImed = false;
							mCurlView.handleFinishCurl(null, isLeft ? mMyView.getWidth() : 0 - mMyView.getWidth(),
									-mMyView.getWidth(), true);
						}
					}
				}

				// Runs at most once per process because of the static flag. After it is set,
				// loadBitmapFromView gets a bitmap sized by getNextHighestPO2, and page 0 is
				// re-rendered and passed to resetForError1281.
				@Override
				public void onError1281() {
					if (!sIsError1281) {
						sIsError1281 = true;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mOnSwiperServiceListener.getSaverByPosition(0).setBitmap(loadBitmapFromView(mMyView));
								mCurlView.resetForError1281(mOnSwiperServiceListener.getSaverByPosition(0).getBitmap(),
										mOnSwiperServiceListener.getSaverByPosition(0).getType());
							}
						});
					}
				}
			});
			mCurlView.onResume();
			mCurlView.setClosing(false);
			mUseSwipeTime = System.currentTimeMillis();

			// Holds the opening timestamp; closeMe turns it into the elapsed time before the
			// behaviour report.
			userSpentTime = System.currentTimeMillis();
			SwipeUtils.setViewVisibility(mRootView, View.VISIBLE);

			mIsShowAbusTip = mOnSwiperServiceListener.getUserNullOpRecorder().startShowSwipe(mRootView);
			// The rate toast needs the config check, no holiday mode and no abuse tip, and is also
			// skipped while the notification guide tip is showing. Only when the first three
			// conditions fail does the fan guide get its chance.
			if(ConfigManagerController.getInstance().getSwipeConfigManager().isShowFanRate(mRootView) &&
					!ComponentUtils.isChriMas() && !mIsShowAbusTip)
			{
				if(!isNotificationGuideTipShowing){
					ConfigManagerController.getInstance().getSwipeConfigManager().showFireStarToast(mRootView, this);
				}
			}else{
				showSwipeGuideFan();
			}
			if (mIsBallonEnable) {
				if(mOnSwiperServiceListener.getConfigManager() != null) {
					mOnSwiperServiceListener.getConfigManager().loadBalloonData();
				}
			}

		}
	}

	/**
	 * Shows the fan guide, if it still needs to be shown.
	 */
	private void showSwipeGuideFan() {
		// Not shown while the angle guide is visible or when SwipeGuideFan.needShow says no.
		if (SwipeUtils.isShown(mSwipeAngleGuide)) {
			return;
		}
		if (!SwipeGuideFan.needShow(mContext)) {
			return;
		}
		// A ViewStub can only be inflated once, so the inflated guide is cached and reused by
		// later calls.
		if (mSwipeGuideFan == null && mFanGuide != null) {
			mSwipeGuideFan = (SwipeGuideFan) mFanGuide.inflate();
		}
		if (mSwipeGuideFan == null) {
			return;
		}
		// The guide's own close request closes the overlay without counting it as a user close.
		mSwipeGuideFan.setICloseSwipe(new SwipeGuideFan.ICloseSwipe() {
			@Override
			public void closeSwipe() {
				closeMe(false);
			}
		});
		mSwipeGuideFan.init();
		checkIsCloseSearchTip();
		mSwipeGuideFan.show(mContext);
		// While isShowGuideFan is true, stopAnim does not show the favourite guide tip.
		isShowGuideFan = true;
        themeHideSwipeGameAd();
	}

	/**
	 * Forwards drag events to CurlView, which draws the curl at the current finger position.
	 */
	public void curling(MotionEvent e1, MotionEvent e2)
	{
		mCurlView.curling(e1, e2);
	}

	@Override
	public void setSwipeDefaulShowDirection(boolean isfromLeft) {
		mIsTouchFromLeft = isfromLeft;
	}

    /**
     * The UFO view is removed only if it is still attached, because removing a detached view from
     * the WindowManager throws.
     */
    @Override
	public void removeAllView(WindowManager windowManager){
		if(mUFOView!=null && mUFOView.getParent() != null){
            windowManager.removeView(mUFOView);
        }
        if (mSwipeGuideFan != null) {
            mSwipeGuideFan.hide();
            isShowGuideFan = false;
        }
	}

	@Override
	public ArrayList<ItemController> getCurrentApps() {
		return mMyView.getCurrentApps();
	}

	/**
	 * Most of the teardown is posted to mHandler so it runs after the current event. The behaviour
	 * reports are sent synchronously, and only for a user close while the root is still visible.
	 * When mRootView is null, only the dialog dismissal and the rate toast handling remain.
	 */
	@Override
	public void closeMe(boolean bByUser) {
        FlowConfigManager.getInstance(mContext).setSWIPE_MESSAGE_GUIDE_COUNT();
		mIsAutoOpen = false;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTitleFlagView != null) {
					mTitleFlagView.close();
				}
			}
		});

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ConfigManagerController.getInstance().getSwipeConfigManager().isAddDialogShowing()) {
					ConfigManagerController.getInstance().getSwipeConfigManager().dissmisAddDialog();
				}
				if (ToolsManager.getInstance(mContext.getApplicationContext()).isAddDialogShowing()) {
					ToolsManager.getInstance(mContext.getApplicationContext()).dismissDialog();
				}
			}
		});
		if(bByUser && mRootView != null && mRootView.getVisibility() == View.VISIBLE){
			reportCMSwipeBehavior();
			//扇贝行为回捞数据
			userSpentTime = System.currentTimeMillis() - userSpentTime;
            // isReportBehavior becomes true only after the curl has fully opened once in stopAnim,
            // so a session that never opened skips this second report.
            if (isReportBehavior){
               report_cm_iswipe_behavior_act();
            }
		}

		if (mRootView != null)
		{
			// Drops the focusable window flags, hides the root, ends null-op recording unless the
			// exit is flagged, clears all three page bitmaps and destroys the curl, then resets
			// the load and show flags so the next showCurl starts fresh.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				    hideSwipeIntroductionsTv();
                    hideSwipeAngleGuide();
                    themeHideSwipeGameAd();
					exitEditMode(false);
					ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);

					mOnSwiperServiceListener.getWmParams().flags =
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					if (mRootView != null && mRootView.getParent() != null) {
						mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
					}

					SwipeUtils.setViewVisibility(mRootView, View.GONE);
                    mOnSwiperServiceListener.setWhiteDotTriggerState(true, false);
					if (!mIsExitWithOutRecord) {
						mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(bByUser,mRootView);
					}
					mCurlView.onPause();
					// With the saved bitmaps cleared, startAnim's null check makes each page be
					// rendered again in the next session.
					mOnSwiperServiceListener.getSaverByType(0).setBitmap(null);
					mOnSwiperServiceListener.getSaverByType(1).setBitmap(null);
					mOnSwiperServiceListener.getSaverByType(2).setBitmap(null);
					mCurlView.destroy();
					mIsLoaded = false;
					mIsShowCurl = false;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Empty views come back 100 ms after hiding, and only in portrait when
							// the service still wants them.
							if (mOnSwiperServiceListener.isPortrait() && mOnSwiperServiceListener.isNeedShowEmptyView()) {
								mOnSwiperServiceListener.setAllEmptyViewVisibility(true);
							}
						}
					}, 100);
					if (mSwipeGuideFan != null) {
						mSwipeGuideFan.hide();
						isShowGuideFan = false;
					}
					hideNotificationGuideTip();
				}
			});

            // Seeing the notification guide once is enough to persist it as done.
            if (notificationGLayout != null && notificationGLayout.isNotificationGuideShowed()) {
                FlowConfigManager.getInstance(mContext).setNotificationGuideDone(true);
            }
			hideFliper();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCurlView != null) {
						mCurlView.setCloseInavalidate(false);
					}
				}
			}, 50);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					checkIsCloseSearchTip();
				}
			});
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideBalloon();
				}
			});
			// The ChristmasView is recycled 180000 ms (3 minutes) after a close unless showCurl
			// cancels the callback first.
			mHandler.removeCallbacks(mReleaser);
			mHandler.postDelayed(mReleaser, 180000);
		}

		if(ConfigManagerController.getInstance().getSwipeConfigManager().isBigRateDialogShow()){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ConfigManagerController.getInstance().getSwipeConfigManager().hideFireStarToast(mRootView);
				}
			});
		}
	}

	/**
	 * Recycles both blank bitmaps, detaches the balloon listener, destroys and empties the flip
	 * drawables, and runs the recycle callback on the next loop pass. It needs the service
	 * listener to have been set, because it dereferences it without a null check.
	 */
	@Override
	public void onDestroy() {
		mIsDestroying = true;
        if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
            mBlankBitmap.recycle();
        }
        mBlankBitmap = null;
		if (mCurlView != null) {
			mCurlView.recycleBlankMap();
		}
		mOnSwiperServiceListener.getConfigManager().setBalloonEventListener(null);

		if (!mFlipers.isEmpty()) {
			for (CurlFlipDrawable fliper : mFlipers) {
				fliper.detroy();
			}
			mFlipers.clear();
		}
		mHandler.removeCallbacks(mReleaser);
		mHandler.post(mReleaser);
		if (mTitleFlagView != null && mTitleFlagView instanceof ChristmasTitleFlagView) {
			((ChristmasTitleFlagView) mTitleFlagView).recycle();
		}
	}

	/**
	 * Null intents and calls made after onDestroy are ignored. The show-curl action is matched
	 * case-insensitively, while the two moon-corner actions must match exactly.
	 */
	@Override
	public void onStartCommand(Intent intent) {

		if (intent == null) {
			return;
		}

		if (mIsDestroying)
        {
            return;
        }

		String action = intent.getAction();

		if ("com.alterel.ACTION_SHOW_MOON_CORNER".equals(action)) {
			onHandle_ACTION_SHOW_MOON_CORNER();
		}
		else if("com.alterel.ACTION_CLOSE_MOON_CORNER".equals(action)) {
			onHandle_ACTION_CLOSE_MOON_CORNER();
		}
		else if ("com.alterel.ACTION_SHOW_CURL".equalsIgnoreCase(action)) {
			onHandle_ACTION_SHOW_CURL(intent);
		}
	}

	@Override
	public void resetLanguage(){
		if(searchLayout!=null){
			searchLayout.resetSwipeSearchLanguage();
		}
		if(mSwipeMessageHelper!=null){
			mSwipeMessageHelper.setClearButtonText();
		}
	}

	/**
	 * Only acts once initSearchBar has created searchLayout; the flag is updated only when a
	 * config manager exists, but the bar status is refreshed either way.
	 */
	@Override
	public void onSearchEnableChanged() {
		if(searchLayout != null){
			SwipeConfigManagerInterface swipeConfigManager = ConfigManagerController.getInstance().getSwipeConfigManager();
			if(swipeConfigManager!=null){
				mIsShowSearchBar = swipeConfigManager.isShowSearchBar();
			}
			searchLayout.setSearchBarStatus();
		}
	}

	@Override
	public void onBalloonEnableChanged() {
		setBalloonStatus();
	}

	@Override
	public void setSwiperServiceListener(OnSwiperServiceListener listener) {
		mOnSwiperServiceListener = listener;
	}


	private int howclose;

	/**
	 * Touch on the page is blocked while the add dialog is shown; dimissedAddDialog restores it.
	 * Both assume searchLayout exists once mMyView does.
	 */
	@Override
	public void preparedShowAddDialog() {
		if (mMyView != null) {
			mMyView.setTouchable(false);
			searchLayout.hideSearchBar();
		}
	}

	@Override
	public void dimissedAddDialog() {

		searchLayout.setSearchBarStatus();
		mMyView.setTouchable(true);
	}
    /**
     * Close reason sent in the new behaviour report: 1 or 2 from infoCloseType, 3 from the back
     * key, and 0 after each report.
     */
    private int closeSwipeType = 0;
    @Override
    public void closetype(int type){
        closeSwipeType = type;
    }
	/**
	 * Reports each added package that is missing from oldData, rebuilds the favourite list through
	 * getRepositonList and shows it without background. Edit mode is then left 100 ms later with
	 * force, so the list is saved even if edit mode had already ended.
	 */
	@Override
	public void addApps(int position, List<SwiperService.SwipeAddData> oldData, ArrayList<SwiperService.SwipeAddData> data) {
		mMyView.setTouchable(true);
		for (SwiperService.SwipeAddData application : data) {
			if (oldData != null && !containsAdded(oldData, application.getPackageName())) {
				ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 1, application.getPackageName());
			}
		}
		ArrayList<ItemController> apps = getRepositonList(position, data, oldData);
		mMyView.loadWithoutBackground(apps, 2);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exitEditMode(true);
			}
		}, 100);
	}

	/**
	 * Matches package names case-insensitively, unlike containsData and containsItem, which use
	 * exact equals.
	 */
	private boolean containsAdded(List<SwiperService.SwipeAddData> datas, String packgaeName) {
		for (SwiperService.SwipeAddData application : datas) {
			if (application.getPackageName().equalsIgnoreCase(packgaeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Before the texture has loaded there is nothing to animate, so the overlay closes at once as
	 * a user close.
	 */
	@Override
	public void closeByAnim(boolean isForce, MotionEvent event) {
		if (mIsLoaded) {
			mCurlView.handleFinishCurl(isForce, event, false);
		}
		else {
			closeMe(true);
		}
	}

	/**
	 * Before the texture has loaded, the request is remembered through mIsOpenImed and carried out
	 * by onLoad.
	 */
	@Override
	public void handleContinueOpenAnim(boolean isForce, MotionEvent event) {
		if (mIsShowCurl) {
			if (mIsLoaded) {
				mCurlView.handleFinishCurl(isForce, event, true);
			}
			else {
				mIsOpenImed = true;
			}
		}
	}

	/**
	 * Builds the favourite list in four passes. For datas [A at 0, X at 1], oldDatas [A, B, C] and
	 * addPosition 4: A keeps position 0 because it is also old, X is not added, B goes to position
	 * 4, C goes to whatever getFirstUnUsePosition returns, and every remaining id below
	 * MAX_FAVRIOUT_TASKS gets an EmptyAppItemController.
	 */
	private ArrayList<ItemController> getRepositonList(int addPosition, ArrayList<SwiperService.SwipeAddData> datas, List<SwiperService.SwipeAddData> oldDatas) {
		ArrayList<ItemController> apps = new ArrayList<ItemController>();
		for (SwiperService.SwipeAddData application : datas) {
			if (containsData(application.getPackageName(), oldDatas)) {
				addApp(apps, application.getPackageName(), application.getPositionId(), application.getAppName(), 2);
			}
		}
		// Only the first old item not yet placed gets addPosition; the break leaves the rest for
		// the next loop.
		for (SwiperService.SwipeAddData application : oldDatas) {
			if (!containsItem(application.getPackageName(), apps)) {
				addApp(apps, application.getPackageName(), addPosition, application.getAppName(), 2);
				ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 2, application.getPackageName());
				break;
			}
		}
		for (SwiperService.SwipeAddData application : oldDatas) {
			if (!containsItem(application.getPackageName(), apps)) {
				addApp(apps, application.getPackageName(), FloatAppManager.getFirstUnUsePosition(apps), application.getAppName(), 2);
				ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(2, 2, application.getPackageName());
			}
		}
		// Slot ids that no item claims are filled with empty type 2 placeholders, so the page
		// always has MAX_FAVRIOUT_TASKS positions.
		for (int i = 0; i < FloatAppManager.MAX_FAVRIOUT_TASKS; i++) {
			boolean has = false;
			for (ItemController app : apps) {
				if (i == app.getPositionId()) {
					has = true;
				}
			}
			if (!has) {
				apps.add(new EmptyAppItemController(i, 2));
			}
		}
		return apps;
	}

	/**
	 * The all-apps marker becomes an all-apps item with a localized label, ignoring
	 * applicationName and type. The clean-app marker produces no item at all. Any other package
	 * becomes a normal item.
	 */
	private void addApp(ArrayList<ItemController> apps, String packgeName, int addPosition, String applicationName, int type) {
		if ("APPLICATION_ALL_APP_PKG".equals(packgeName)) {
			ItemController item = FloatAppManager.createAllAppItem("APPLICATION_ALL_APP_PKG", addPosition, mContext.getString(R.string.swipe_all_apps), 2);
			apps.add(item);
		} else if (!"APPLICATION_CLEAN_APP_PKG".equals(packgeName)) {
			ItemController item = FloatAppManager.createItem(packgeName, addPosition, applicationName, type);
			apps.add(item);
		}
	}

	private boolean containsData(String packageName, List<SwiperService.SwipeAddData> datas) {
		for (SwiperService.SwipeAddData data : datas) {
			if (packageName.equals(data.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private boolean containsItem(String packageName, List<ItemController> datas) {
		for (ItemController data : datas) {
			if (packageName.equals(data.getPackageName())) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Sends at most ten package names, and unused slots stay as the initial placeholders. With no
	 * current apps it returns before reporting, and clickpos then keeps its value instead of being
	 * reset.
	 */
	private void report_iswipe_appclick() {

		String[] applicationName = new String[]{"", "", "", "", "", "", "", "", "", ""};
		ArrayList<ItemController> currentApps = getCurrentApps();
		if (currentApps != null && !currentApps.isEmpty()) {
			for (int i = 0; i < currentApps.size() && i < applicationName.length; i++) {
				applicationName[i] = currentApps.get(i).getPackageName();
			}
		} else {
			return;
		}
		if (mOnSwiperServiceListener != null) {
			ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick(getShowingTheme(),
					mOnSwiperServiceListener.getINFOCType(),
					clickpos, applicationName[0], applicationName[1], applicationName[2],
					applicationName[3], applicationName[4], applicationName[5], applicationName[6],
					applicationName[7], applicationName[8], applicationName[9]);
		}
		clickpos = 11;
	}

	public void setRecentDataChangeFlag(boolean flag) {
		mRecentDataChangeFlag = flag;
	}

	private void checkIsShowSearchTip() {
	}

	/**
	 * Setting mIsOpenImed first makes the first texture load finish the curl fully open.
	 */
	public void showCurlImed(boolean isLeft) {
		mIsOpenImed = true;
		showCurl(isLeft);
	}

	public void setShowCurlSource(int source) {
		mSwipeOpenSource = source;
	}

	/**
	 * Closes the search tip only if it exists and is showing.
	 */
	private void checkIsCloseSearchTip() {
		if (mRootView == null) {
			return;
		}
		if (mSearchTip != null && mSearchTip.isShowing()) {
			mSearchTip.closeTip();
		}
	}

	//相应一键清理的回调
	private void oneTapCleanMemory(final int memsize, final Rect srcRect, final Rect srcDst) {

		// A second tap during a running clean is ignored. Touch on the curl stays disabled until
		// showCleanResultView or onFlyIconEnd enables it again.
		if (mIsShowUfo) {
			return;
		}
		mCurlView.setDisableTouch(true);
		mIsShowUfo = true;

		// A new cleaning run starts only when no previous result is on screen; otherwise the
		// animation replays without a new clean.
		if(mCleanResultView != null && !mCleanResultView.isShown()) {
			// 开启进度判定线程
			startCleanProcess();
		}

		//再次点击一键清理，重新进行动画，动画不播放结束状态再进入该动画
		if(mCircleImageView.isRunningAnim()) {
			mCircleImageView.clearAnimation();
		}
		if(mCleanResultView!=null && mCleanResultView.isShown()) {
			SwipeUtils.setViewVisibility(mCleanResultView,View.GONE);
		}

		// The circle grows from the tapped icon's rectangle, and its end callback decides between
		// the UFO and showing the result directly.
		mCircleImageView.updateView(memsize,srcRect);
		mCircleImageView.startCleanAnim(new CircleImageView.CircleViewListener() {

			@Override
			public void endCircleAnimation() {
				// 开始UFO动画
				if (cleanAppIconLists == null || cleanAppIconLists.isEmpty()) {
					// Icons are scanned only when no list is left from earlier. An empty scan
					// skips the UFO and shows the result at once, possibly before finishClean has
					// delivered a size, in which case the tip text appears.
					cleanAppIconLists = AppFiltHelper.getInstance(CurlApplication.getInstance().getAppContext()).scanAppIconList();
					if (cleanAppIconLists == null || cleanAppIconLists.isEmpty()) {
						showCleanResultView();
					}
					else {
						startShowUFO(srcRect, srcDst);
					}
				}
				else {
					startShowUFO(srcRect, srcDst);
				}
			}
		});
	}

	/**
	 * Started by the UFO's onEnd; it re-sends message 1 every 200 ms until finishClean sets
	 * cleanFinished, then shows the result and clears the size and icon list.
	 */
	private Handler mCleanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(cleanFinished){
				showCleanResultView();
				mReleaseMemorySize = 0;
				if (cleanAppIconLists != null) {
					cleanAppIconLists.clear();
				}
			}else {
				sendEmptyMessageDelayed(1,200);
			}
		}
	};

	/**
	 * When the hibernate guide closes the overlay, the curl is closed through themeCloseInvalidate
	 * before the balloon is shown.
	 */
	private HibernateGuideView.ClickHibernateGuideListener mClickHibernateGuideListener = new HibernateGuideView.ClickHibernateGuideListener() {
		@Override
		public void closeSwipe() {
			themeCloseInvalidate();
			showBalloon();
		}
	};

	/**
	 * Re-enables touch and fills the result text. The view is shown for 3000 ms, and the hide is
	 * scheduled only if it was not already visible, so repeated calls do not stack timers.
	 */
	private void showCleanResultView(){
		mIsShowUfo = false;
		mCurlView.setDisableTouch(false);
		if(mReleaseMemorySize > 1) {
			String size = ConfigManagerController.getInstance().getSwipeConfigManager().formatMemorySize(mReleaseMemorySize, 1);
			String res = String.format(mContext.getString(R.string.swipe_onetap_clean_result), size);
			mCleanResultTv.setText(Html.fromHtml(res));
		}else {
			mCleanResultTv.setText(mContext.getString(R.string.swipe_onetap_clean_result_tip));
		}
		if(!mCleanResultView.isShown()){
			SwipeUtils.setViewVisibility(mCleanResultView,View.VISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SwipeUtils.setViewVisibility(mCleanResultView,View.GONE);
				}
			},3*1000);
		}

	}

	// 开始UFO动画
	private void startShowUFO(final Rect srcRect, final Rect srcDst) {
		// A null source rectangle skips the UFO entirely; srcDst may be null.
		if (srcRect == null) {
			return;
		}
		// The first UFO supplies the layout params. Later runs remove any still-attached UFO
		// before creating a fresh one, so at most one UFO view is in the window.
		if (mUFOView == null){
			mUFOView = new UFOView(mContext);
			UFOLayoutParams = mUFOView.getUFOLayoutParams();
		}else{
		    if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
                mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
            }
            mUFOView = new UFOView(mContext);
        }
		mUFOView.initAnimTime();
		mOnSwiperServiceListener.getWindowManager().addView(mUFOView,UFOLayoutParams);
		mUFOView.startUFO(cleanAppIconLists, srcRect, srcDst, new UFOView.IUFOListener() {

			// When the flight starts, the ad, guides, intro text and rate dialog are hidden and
			// the null-op record is ended as a non-user exit.
			@Override
			public void onStart() {
				themeHideSwipeGameAd();
                hideSwipeAngleGuide();
                hideSwipeIntroductionsTv();
                mOnSwiperServiceListener.getUserNullOpRecorder().endShowSwipe(false,mRootView);
				ConfigManagerController.getInstance().getSwipeConfigManager().hideSmallRateDialog(mRootView);
			}

			@Override
			public void onPreEnd(long memoryRelease) {
			}

			// While the UFO hovers, the curl is fake-closed and page chrome is hidden, but only if
			// the overlay is still showing.
			@Override
			public void onUFOStay() {

				if (isShowingMe()) {
					mTitleFlagView.close();
					mCurlView.fakeClose();
					searchLayout.hideSearchBar();
					hideBalloon();
					if(SwipeUtils.isShown(notificationGLayout)){
						SwipeUtils.setViewVisibility(notificationGLayout, View.GONE);
					}
					if(mSwipeMessageHelper != null && mSwipeMessageHelper.isEmpty()){
						mSwipeMessageHelper.hideMessage();
					}
				}
			}

			// fakeOpen restores the curl. The search bar and balloon return only when the
			// notification guide tip is not showing.
			@Override
			public void onFlyIconEnd() {
				if (isShowingMe()) {
					//摧毁傀儡视图
					mCurlView.fakeOpen();
					if (!isNotificationGuideTipShowing) {
						searchLayout.setSearchBarStatus();
                    	showBalloon();
                	}
					mCurlView.setDisableTouch(false);
				}
			}

			// Removes the UFO window and starts polling mCleanHandler for the clean result.
			@Override
			public void onEnd() {
				mUFOView.setLayerType(View.LAYER_TYPE_NONE, null);

				if (mOnSwiperServiceListener.getWindowManager() != null && mUFOView != null && mUFOView.getParent() != null) {
					mOnSwiperServiceListener.getWindowManager().removeView(mUFOView);
				}

				mIsShowUfo = false;
				mCleanHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Resets the result state before asking the config manager to clean. The result fields are
	 * written directly in the callback, and the memory refresh is posted to mHandler and skipped
	 * while in edit mode.
	 */
	public void startCleanProcess() {
		mReleaseMemorySize = 0;
		cleanFinished = false;
		if (cleanAppIconLists != null) {
			cleanAppIconLists.clear();
		}
		ConfigManagerController.getInstance().getSwipeConfigManager().startCleanProcess(new SwipeConfigManagerInterface.ProcessCleanListener() {
			@Override
			public void finishClean(long releaseSize) {
				mReleaseMemorySize = releaseSize;
				cleanFinished = true;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isEditMode()) {
							refreshMemorySizeData(false);
						}
					}
				});
			}
		});
	}

	/**
	 * A tap on the search bar counts as an outside click with value 2.
	 */
	private void initSearchBar() {
		/*** 初始化搜索设置 */
		searchLayout = (SwipeSearchLayout) mRootView.findViewById(R.id.swipe_search_edit_layout);
		searchLayout.setIThemeLayout(this);
		searchLayout.init();
		searchLayout.setonSearchListener(new SwipeSearchLayout.clickSearchListener() {
			@Override
			public void searchClick() {
				pageOtherClick(2);
			}
		});
		mSearchBar = searchLayout.getSearchbar();
		setSearchValue();
	}

	private void setSearchValue() {
		mIsShowSearchBar = true;
	}

	/**
	 * Re-reads the balloon setting and adds or removes the balloon to match.
	 */
	private void setBalloonStatus() {
		mIsBallonEnable = ConfigManagerController.getInstance().getSwipeConfigManager().isShowBalloon();

		if (mIsBallonEnable) {
			addBalloon();
		}
		else {
			delBalloon();
		}
	}

	/**
	 * Timer callbacks: onWorkSchedule returns true as soon as the notification service is enabled,
	 * which stops the timer. onWorkFinish with workFinishByUser false arms an immediate open,
	 * broadcasts the red-dot update and resets the alert packages; either way it reports and
	 * destroys the timer.
	 */
	private TimerWorkMonitor.ITimerCallback callback = new TimerWorkMonitor.ITimerCallback() {

		@Override
		public void onWorkStart() {

		}

		@Override
		public boolean onWorkSchedule() {
			// 如果监听到用户开了通知权限, 返回true 通知TimerWork立即停止计时器
			if(NotificationServiceUtil.IsNotificationServiceEnable(mContext)) {
				ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
				return true;
			}
			return false;
		}

		@Override
		public void onWorkFinish(boolean workFinishByUser) {
			if(!workFinishByUser) {
				onHandle_ACTION_SHOW_CURL(null);
				Intent intent = new Intent();
				intent.setAction("com.cm.swiper.updatereddot");
				mContext.sendBroadcast(intent);
				SwipeNotificationGLayout.initDefaultMsgAlertPkg();
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(1, 1);
			}else{
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notienable(2, 2);
			}
			if(mTimerWork != null) {
				mTimerWork.onDestroy();
			}
		}
	};

    /**
     * Built with the values 15 * 1000 and 1000; started from toNotificationAuthorizePage and
     * destroyed in onWorkFinish.
     */
    private TimerWorkMonitor mTimerWork = new TimerWorkMonitor(callback, 15 * 1000, 1000);

	/*
	 * 隐藏气泡
	 */
	private void hideBalloon() {
	}

	/*
	 * 删除气泡
	 */
	private void delBalloon() {
		if (mIsBallonInited) {
		}
	}

	/*
	 * 新增气泡
	 */
	private void addBalloon() {
		// The SDK setup runs only until mIsBallonInited is set.
		if (!mIsBallonInited) {
			initBallonSDKConfig();
		}
	}

	/**
	 * The guide's OK button records outside click 5, sends the two guide reports, opens the
	 * permission page and hides the tip. Dropping notificationGLayout afterwards makes later guide
	 * checks skip it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ok) {
				pageOtherClick(5);
				searchLayout.setSearchBarStatus();
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(7, 1);
				toNotificationAuthorizePage();
				hideNotificationGuideTip();
                notificationGLayout = null;
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(2, 1);
			}
		}
	};

	/**
	 * Consumes every touch on the flip icons, but only ACTION_DOWN advances the page.
	 */
	private View.OnTouchListener mFlipTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				handleFinishCurl();
				return true;
			}
			return true;
		}
	};

	/**
	 * Built once per list; the third constructor argument (0, 2, 1) differs from the list order
	 * recent, tool, application.
	 */
	private void initFlip() {
		if (mFlipers.isEmpty()) {
			CurlFlipDrawable recent = new CurlFlipDrawable(mContext, R.drawable.fl_flip_recently, 0);
			CurlFlipDrawable application = new CurlFlipDrawable(mContext, R.drawable.fl_flip_apps, 2);
			CurlFlipDrawable tool = new CurlFlipDrawable(mContext, R.drawable.fl_flip_toolbox, 1);
			mFlipers.add(recent);
			mFlipers.add(tool);
			mFlipers.add(application);
		}
	}

	/**
	 * Mirrors every drawable for the side, picks the one for the page after type, and animates it
	 * on the matching side icon while hiding the other. The left branch checks its icon before
	 * posting, the right branch inside the posted task.
	 */
	private void showFliper(boolean isLeft, int type, boolean isFirst) {
		if (mFlipers.isEmpty()) {
			return;
		}
		for (CurlFlipDrawable fliper : mFlipers) {
			fliper.setFlip(!isLeft);
		}
		final CurlFlipDrawable curFliper = mFlipers.get(mOnSwiperServiceListener.getNextType(type));
		if (isLeft) {
			if (mLeftFlipIcon != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						SwipeUtils.setViewVisibility(mLeftFlipIcon, View.VISIBLE);
						SwipeUtils.setViewVisibility(mRightFlipIcon, View.GONE);
						mLeftFlipIcon.setImageDrawable(curFliper);
						startFlipAnim(mLeftFlipIcon, true);
					}
				});
			}
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mRightFlipIcon != null) {
						SwipeUtils.setViewVisibility(mRightFlipIcon, View.VISIBLE);
						SwipeUtils.setViewVisibility(mLeftFlipIcon, View.GONE);
						mRightFlipIcon.setImageDrawable(curFliper);
						startFlipAnim(mRightFlipIcon, false);
					}
				}
			});
		}
	}

	/**
	 * Clearing the animation is needed because startFlipAnim fills after, which would otherwise
	 * keep the icon at its final scale.
	 */
	private void hideFliper() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRightFlipIcon != null) {
					SwipeUtils.setViewVisibility(mRightFlipIcon, View.GONE);
					mRightFlipIcon.clearAnimation();
				}
				if (mLeftFlipIcon != null) {
					SwipeUtils.setViewVisibility(mLeftFlipIcon, View.GONE);
					mLeftFlipIcon.clearAnimation();
				}
			}
		});
	}

	/**
	 * Only s1 is added to the set: the icon grows from 0 to 1.3 over 600 ms around its bottom
	 * corner on the given side and holds that scale. Touch on the curl is enabled again at the
	 * start and once more 1200 ms later.
	 */
	private void startFlipAnim(View view, boolean isLeft) {
		ScaleAnimation s1 = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, isLeft ? 0.0f : 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		s1.setDuration(600);
		ScaleAnimation s2 = new ScaleAnimation(1.3f, 0.0f, 1.3f, 0.0f,
				Animation.RELATIVE_TO_SELF, isLeft ? 0.0f : 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		s2.setDuration(600);
		s2.setStartOffset(600);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(s1);
		set.setFillEnabled(true);
		set.setFillAfter(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCurlView != null) {
					mCurlView.setDisableTouch(false);
				}
			}
		}, 1200);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (mCurlView != null) {
					mCurlView.setDisableTouch(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(set);
	}

	@Override
	public boolean isEditMode() {
		return mIsEditMode;
	}

	/**
	 * Visibility of the root is the single source of truth for whether the overlay counts as
	 * shown.
	 */
	@Override
	public boolean isShowingMe() {
		return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
	}

	public boolean isFavGuideShowing() {
		return mFavGuideView != null && mFavGuideView.isShowing();
	}

	public boolean isFavGuideShowEnough() {
		return mFavGuideView != null && mFavGuideView.isFavGuideShowEnough();
	}

	/**
	 * Also re-enables curl touch, which the favourite guide disables while shown.
	 */
	public void setFavGuideGone() {
		mFavGuideView.hideTipGuide();
		mCurlView.setDisableTouch(false);
	}

	/**
	 * Falls back to disabled when no config manager exists.
	 */
	private void initBallonEnable() {
		SwipeConfigManagerInterface configManager = ConfigManagerController.getInstance().getSwipeConfigManager();
		if (configManager == null) {
			mIsBallonEnable = false;
			return;
		}
		mIsBallonEnable = configManager.isShowBalloon();
	}

	/**
	 * Installs CurlView's callbacks. The callbacks below carry the page-turn logic, so this must
	 * be called before the curl is used.
	 */
	public void setSizeChangedObserver() {
		mCurlView.setSizeChangedObserver(new CurlView.SizeChangedObserver() {
			@Override
			public void onClose() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mOnSwiperServiceListener.getAutoStartManageTipWindow() != null) {
							mOnSwiperServiceListener.getAutoStartManageTipWindow().showAutoTipDialog();
						}
					}
				});
				mOnSwiperServiceListener.saveLastType(mOnSwiperServiceListener.getLastFirstType());
				mOnSwiperServiceListener.setLastOpenType(mOnSwiperServiceListener.getLastFirstType());
				closeMe(true);
			}

			@Override
			public void startAnim(boolean isFromLeft, final int iPosFir, int iPosSec) {
				mTurn = 1;
				mIsPlayingAnim = true;
				if (mTitleFlagView != null && ((!isFromLeft && iPosSec == 0) || mCurlView.isClosing())) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTitleFlagView.close();
						}
					});
				}
				if ((!isFromLeft && iPosFir == 0) || (iPosFir == 1 && isFromLeft)) {
					mHandler.removeCallbacks(mCloseMe);
				}
				if (mFavGuideView != null && mFavGuideView.isShowing()) {
					mFavGuideView.hideTipGuide();
				}
				hideFliper();
				if (mCurlView.isClosing()) {
					return;
				}
				// For positions 0 and 1, the next page is rendered ahead of time if its saver has
				// no bitmap: at iPosFir 0, position 1 is rendered.
				if (iPosFir < 2) {
					if (mOnSwiperServiceListener.getSaverByPosition(iPosFir + 1).getBitmap() == null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								final SwiperService.DataSaver saver = mOnSwiperServiceListener.getSaverByPosition(iPosFir + 1);
								if (saver.getType() == 2) {
									mOnSwiperServiceListener.setInitData(2, 2,
											FloatAppManager.getInstance().getApplicationList());
								}

								mMyView.load(mOnSwiperServiceListener.getDataByPosition(iPosFir + 1), saver.getType(), false);
								saver.setBitmap(loadBitmapFromView(mMyView));
							}
						});
					}
				}
			}

			// Counts a page turn whenever the first position changes; from -1, opening at 0 counts
			// 1 and flipping on to 1 counts 2. Everything after the closing check updates the
			// shown page: the report, title, notifications, guide flip icon, next texture,
			// FloatPage content, new-icon flag, favourite guide and deferred refreshes.
			@Override
			public void stopAnim(final boolean isOpen, final int iPosFir, int iPosSec) {

				if (mCurrentPosition != iPosFir) {
					mCurrentPosition = iPosFir;
					pageTurnNumbers++;
				}
				mIsPlayingAnim = false;
				if (mCurlView.isClosing()) {
					return;
				}

                // Sends the act report once per session on the first full open, and enables the
                // behaviour report in closeMe.
                if (isReport && isOpen) {
                    isReport = false;
                    isReportBehavior = true;
                    reportCMSwipeAct();
                }

				mOnSwiperServiceListener.setLastFirstType(mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType());

				if (mTitleFlagView != null && !mCurlView.isClosing()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mOnSwiperServiceListener.getSaverByPosition(iPosFir) == null) {
								return;
							}
							mTitleFlagView.setCurrentType(mIsTouchFromLeft, mOnSwiperServiceListener.getLastFirstType(), isOpen && iPosSec == 0);
							if (mOnSwiperServiceListener.getLastFirstType() == 0) {
								themeShowNotifications();
							} else {
								themeHideNotifications();
							}
						}
					});
				}

				// Fully opened with second position 0: the corner is hidden and the notification
				// guide tip is offered.
				if (isOpen) {
					if (iPosSec == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mOnSwiperServiceListener.hideCorner();
								showNotificationGuideTip();
							}
						});
					}

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Each saver shows its flip-icon guide only once, and the type is
							// recorded on the background thread.
							if (!mOnSwiperServiceListener.getSaverByPosition(iPosFir).isShowedGuide()) {
								mOnSwiperServiceListener.getSaverByPosition(iPosFir).setShowedGuide(true);
								showFliper(mCurlView.getCurrentLeftPage(), mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType(), true);

								BackgroundThread.post(new Runnable() {
									@Override
									public void run() {
										int flipperType = mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType();
										recordCurrentPageBeOpen(flipperType);
									}
								});
								if (iPosSec == 0) {
									mSwipeMessageHelper.report_cm_iswipe_notipreview();
								}
							}
						}
					}, 100);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// After a full open at position 0 or 1, the following page's textures are
						// loaded so the next curl has them ready.
						if (isOpen && iPosFir < 2) {
							mCurlView.loadPageAndloadTextureForBack(iPosFir + 1, mOnSwiperServiceListener.getSaverByPosition(iPosFir + 1).getType());
							mCurlView.loadPageAndloadTexture(mOnSwiperServiceListener.getSaverByPosition(iPosFir + 1).getBitmap(), iPosFir + 1, false);
						}
					}
				});
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						switch (iPosFir) {
							case 0:
								mMyView.load(mOnSwiperServiceListener.getDataByPosition(iPosFir), mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType(), false);
								// Reaching position 0 switches the window back to the open-layout
								// flags; closeMe later resets them to not focusable.
								mOnSwiperServiceListener.getWmParams().flags = mOnSwiperServiceListener.getLayoutOpen();
								if (mRootView != null && mRootView.getParent() != null) {
									mOnSwiperServiceListener.getWindowManager().updateViewLayout(mRootView, mOnSwiperServiceListener.getWmParams());
								}
								break;
							case 1:
								mMyView.load(mOnSwiperServiceListener.getDataByPosition(iPosFir), mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType(), false);
								break;

							case 2:
								mMyView.load(mOnSwiperServiceListener.getDataByPosition(iPosFir), mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType(), false);
								// At the last position, back texture slot 3 gets page 0's type.
								mCurlView.loadPageAndloadTextureForBack(3, mOnSwiperServiceListener.getSaverByPosition(0).getType());
								break;
						}

						// On the tools page, if the second child no longer needs a new icon, the
						// flag is persisted so the hint stops. The child is cast to
						// FloatPageItemView.
						if (!mIsNeedShowNewIcon
								&& isOpen
								&& mOnSwiperServiceListener.getSaverByPosition(iPosFir)
								.getType() == 1 && !mMemorySizeChangeSwitcher) {
							if (mMyView == null) {
								return;
							}
							View firstItem = mMyView.getChildAt(1);
							if (firstItem == null) {
								return;
							}

							if (!((FloatPageItemView) firstItem).getFloatPageItem().needShowNewIcon()) {
								FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeShowHibernateNewIcon(true);
							}
						}
					}
				});
				// Each opening of the favourite page is counted. The tip needs the fan guide
				// hidden, at least one child, isOverFiveTime, and an empty slot as the last child.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						/* 显示收藏引导 */
						if (mFavGuideView != null
								&& !mFavGuideView.isShowFavGuide()
								&& isOpen
								&& mOnSwiperServiceListener.getSaverByPosition(iPosFir).getType() == 2) {
							if (mMyView == null) {
								return;
							}

							mFavGuideView.recordShowFavoriteCount();
							if (!isShowGuideFan
									&& mMyView.getChildCount() > 0
									&& mFavGuideView.isOverFiveTime()) {
								View item = mMyView.getChildAt(
										mMyView.getChildCount() - 1);
								if (item == null) {
									return;
								}
								if (((FloatPageItemView) item).getFloatPageItem() instanceof EmptyAppItemController) {
									mFavGuideView.setIsLeft(mIsTouchFromLeft);
									if (mFavGuideView.isCanShowTip()) {
										mFavGuideView.updateViewPosition(item);
										mFavGuideView.showTip(mRootView);
									}

								}
							}
						}
					}
				});
				// 150 ms later, stale pages are re-rendered if no curl animation has started
				// meanwhile and the page is the current first page.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!mIsPlayingAnim && mRecentDataChangeFlag
								&& mOnSwiperServiceListener.getLastFirstType() == 0) {
							notifyCurrentPage(0);
							mRecentDataChangeFlag = false;
						}
						if (!mIsPlayingAnim
								&& mMemorySizeChangeApplication
								&& mOnSwiperServiceListener.getLastFirstType() == 2) {
							notifyCurrentPage(2);
							mMemorySizeChangeApplication = false;
						}
						if (!mIsPlayingAnim
								&& mMemorySizeChangeSwitcher
								&& mOnSwiperServiceListener.getLastFirstType() == 1) {
							notifyCurrentPage(1);
							mMemorySizeChangeSwitcher = false;
						}
					}
				}, 150);
			}

            // Handles a tap on the page. It records the position, updates click state, reports,
            // and runs the item's action except for app items in edit mode. Memory items start the
            // clean animation, and empty slots open an add dialog. Items that jump away close the
            // overlay, while other tool items refresh the tools page.
            @Override
			public boolean onSingleTap(MotionEvent event) {

                View item = mMyView.onSingleTap(event);
                if (item != null) {
					mIsClick = 1;
					final FloatPageItemView view = (FloatPageItemView) item;
					final ItemController floatItem = view.getFloatPageItem();
					clickpos = floatItem.getPositionId() + 1;

					mAppClickPosition = floatItem.getPositionId() + 1;
					mAppClickPosiPkg = floatItem.getPackageName();

					if (floatItem != null && floatItem instanceof EmptyAppItemController) {
						// pageClick gets the type field, which is the last type passed to
						// notifyCurrentPage.
						pageClick(type, 2);
					}else {
						pageClick(type, 4);
					}
					report_iswipe_appclick();
					report_iswipe_appclick_new();
					mOnSwiperServiceListener.notifyRecentAppList(floatItem.getPackageName());
					if (!mIsEditMode || !(floatItem instanceof AppItemController)) {
						floatItem.onClick();
					}

					if (!mIsEditMode && (floatItem instanceof MemoryController)) {
						ImageView imageView = view.getImageView();
						int memorySize = ((MemoryController) floatItem).getMemorySize();
						ImageView fristView = null;
						if (mMyView.getChildCount() > 0) {
							FloatPageItemView floatPageItemView = (FloatPageItemView) mMyView.getChildAt(0);
							fristView = floatPageItemView.getImageView();
						}
						// The UFO target is the first icon only when the current page is type 0
						// and its first item is an app; otherwise null is passed.
						if (mMyView.getCurrentType() == 0
								&& mMyView.getCurrentApps() != null
								&& !mMyView.getCurrentApps().isEmpty()) {
							ItemController temp = mMyView.getCurrentApps().get(0);
							if (temp != null && temp instanceof AppItemController) {
								oneTapCleanMemory(memorySize, floatItem.getImageRect(imageView),
										((ItemController) mMyView.getCurrentApps().get(0)).getImageRect(fristView));
							} else {
								oneTapCleanMemory(memorySize, floatItem.getImageRect(imageView), null);
							}
						} else {
							oneTapCleanMemory(memorySize, floatItem.getImageRect(imageView), null);
						}
					}

					if (floatItem instanceof EmptyAppItemController && floatItem.getCurrentType() == 2) {
						if (!((EmptyAppItemController) floatItem).isInvisible()) {
							InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(2);
							InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(0, 3);
							mOnSwiperServiceListener.showAddDialog(floatItem.getPositionId());
						}
					} else if (floatItem instanceof EmptyAppItemController && floatItem.getCurrentType() == 1) {
						if (!((EmptyAppItemController) floatItem).isInvisible()) {
							mOnSwiperServiceListener.showAddToolsDialog(floatItem.getPositionId());
						}
						// Returning here skips recordUserHasOp and the tools-page refresh below.
						return true;
					} else if (floatItem instanceof CaptureController) {
						closeMe(true);
						ScreenCaptureImageActivity.startDefault(getRootView().getContext(), 0);
					} else if (floatItem instanceof QrcodeController) {
                        closeMe(true);
                        notifyCurrentPage(1);
                        QrcodeController.start();
                    }
					if (floatItem instanceof AllAppItemController) {
						isAllappsClicked = 1;
					}
					mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();
					if (!mIsEditMode
							&& floatItem.needJump()) {
						themeCloseInvalidate();
					} else if (mMyView.getCurrentType() == 1 && !(floatItem instanceof MemoryController)) {
						floatItem.setDrawable(null);
						notifyCurrentPage(1);
					}
					if (mMyView.getCurrentType() == 1) {
						checkIsCloseSearchTip();
					}


					return true;
				}else {
                    themeHideSwipeGameAd();
                }

				return false;
			}

			// Edit mode starts on the favourite page only for app, memory or all-apps items, and
			// on the tools page for any non-empty item; long presses in edit mode are ignored.
			@Override
			public void onlongClick(MotionEvent event) {
				if (mIsEditMode) {
					return;
				}
				View item = mMyView.onlongClick(event);
				if (item != null) {
					final FloatPageItemView view = (FloatPageItemView) item;
					final ItemController floatItem = view.getFloatPageItem();
					pageClick(floatItem.getCurrentType(), 3);
					if (2 == floatItem.getCurrentType()) {
						if (floatItem instanceof AppItemController || floatItem instanceof MemoryController
								|| floatItem instanceof AllAppItemController) {
							toEditMode(2);
						}
					} else if (1 == floatItem.getCurrentType()) {
						if (!(floatItem instanceof EmptyAppItemController)) {
							toEditMode(1);
						}
					}
				}
			}

			@Override
			public void requestNextPageByUser() {
                mOnSwiperServiceListener.getUserNullOpRecorder().recordUserHasOp();
			}

            // A close type of 2 maps to closeSwipeType 2 and any other value to 1; clickPage
            // becomes mPageNums for the behaviour report.
            @Override
            public void infoCloseType(int closeType, int clickPage) {
                howclose = closeType;
                mPageNums = clickPage;
                if (howclose != 2){
                    closeSwipeType = 1;
                } else {
                    closeSwipeType = 2;
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                if (mMyView != null){
                    mMyView.sendTouchEvent(event);
                }
            }

            // Page 0 is refreshed now if it is the current first page; otherwise it is marked
            // stale for the deferred check.
            @Override
            public void onFakeClose(int type) {
                if(mOnSwiperServiceListener.getLastFirstType() == 0){
                    notifyCurrentPage(0);
                }else {
                    mRecentDataChangeFlag = true;
                }
                hideFliper();
            }

            @Override
            public boolean isShowingVisibleMe() {
                return isShowingMe();
            }
		});
	}

	private void recordCurrentPageBeOpen(int type) {
		FlowConfigManager configManager = FlowConfigManager.getInstance(mContext);
		configManager.setCurrentPageBeOpen(type);
	}

	public boolean isPlayingAnim() {
		return mIsPlayingAnim;
	}

	/**
	 * Snapshots the list, stores a render of an empty edit page as this type's texture, then loads
	 * the real data plus empty slots into the now visible mMyView. The texture reload follows, and
	 * a 50 ms vibration marks the start of dragging.
	 */
	private void toEditMode(int type) {
		if (!mIsEditMode) {
			mIsEditMode = true;

			if (type == 2) {
				mLastListShoot = FloatAppManager.getInstance().getCurrentAppsShoot(mMyView.getCurrentApps(), true);
			} else if (type == 1) {
				mLastListShoot = ToolsManager.getInstance(mContext.getApplicationContext()).getCurrentAppsShoot();
			}
			mMyView.load(new ArrayList<ItemController>(), mMyView.getCurrentType(), true);
			mOnSwiperServiceListener.getSaverByType(type).setBitmap(loadBitmapFromView(mMyView));
			mOnSwiperServiceListener.getSaverByType(type).setEditMode(mIsEditMode);

			ArrayList<ItemController> data = mOnSwiperServiceListener.getDataByType(type);
			mOnSwiperServiceListener.addEmptyApp(data, type);
			mMyView.load(data, type, true);
			SwipeUtils.setViewVisibility(mMyView, View.VISIBLE);
			mMyView.toEditMode();
			mCurlView.setEditMode(mIsEditMode);
			mCurlView.loadPageAndloadTexture(
					mOnSwiperServiceListener.getSaverByType(type).getBitmap(),
					mOnSwiperServiceListener.getSaverByType(type).getPosition(), true);
			startDrag();
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_guideedit(1, 1);
		}
	}

	/**
	 * Posted to the curl view. After nextPage the curl is finished at twice the width toward the
	 * opening side: for a 720 px view from the left that is (1440, -1440).
	 */
	private void handleFinishCurl() {
		this.mCurlView.post(new Runnable() {
			@Override
			public void run() {
				mCurlView.nextPage();

				mCurlView.handleFinishCurl(null,
						(mIsTouchFromLeft ? mCurlView.getWidth() : 0 - mCurlView.getWidth()) * 2,
						-mCurlView.getWidth()*2,
						true);

			}
		});
	}


	/**
	 * Runs when in edit mode or when forced. Favourites are saved only when the snapshot differs
	 * or was empty, and never when the current snapshot is null. Tools are always saved and
	 * re-initialised. Icons are then reloaded, the page is re-rendered, and mMyView is hidden and
	 * made touchable again.
	 */
	public void exitEditMode(boolean force) {

		if (mIsEditMode || force) {
			mIsEditMode = false;
			int type = mMyView.getCurrentType();
			String currentShoot = null;
			if (type == 2) {
				currentShoot = FloatAppManager.getInstance().getCurrentAppsShoot(mMyView.getCurrentApps(), true);
				if ((currentShoot != null && !currentShoot.equals(mLastListShoot))
						|| (TextUtils.isEmpty(mLastListShoot) && currentShoot != null)) {
					// Edit data
					FloatAppManager.getInstance().saveEditedFavouriteApps(currentShoot);
				}
				mOnSwiperServiceListener.setInitData(type, mOnSwiperServiceListener.getSaverByType(type).getPosition(),
						FloatAppManager.getInstance().getApplicationList());
			} else if (type == 1) {
				currentShoot = ToolsManager.getInstance(mContext.getApplicationContext()).getCurrentAppsShoot();
				ToolsManager.getInstance(mContext.getApplicationContext()).saveEditedTools(currentShoot);
				ToolsManager.getInstance(mContext).setNotEditMode();
				ToolsManager.getInstance(mContext.getApplicationContext()).initTools(10101001);
			}

			if (mOnSwiperServiceListener.getDataByType(type) != null) {
				for (ItemController item : mOnSwiperServiceListener.getDataByType(type)) {
					item.loadIcon(new SafeShowView(mContext));
				}
			}

			if (mOnSwiperServiceListener.getSaverByType(type) != null) {
				mOnSwiperServiceListener.getSaverByType(type).setEditMode(mIsEditMode);
			}
			mMyView.exitEditMode();
			notifyCurrentPage(type);
			mCurlView.setEditMode(mIsEditMode);
			SwipeUtils.setViewVisibility(mMyView, View.INVISIBLE);
			mMyView.setTouchable(true);
		}
	}

	private Bitmap mBlankBitmap = null;
	private boolean isNotificationGuideTipShowing = false;

	/**
	 * Reallocates only when the bitmap is missing, recycled or of a different height, so a width
	 * change at the same height keeps the old bitmap. A zero-sized view returns the existing
	 * bitmap, possibly null. sWx and sHy scale view size to bitmap size; with a 1024 wide bitmap
	 * for a 720 wide view, sWx is 0.703125.
	 */
	private Bitmap getBlankBitmap() {
		int width;
		int height;
		if (sIsError1281) {
			width = CurlView.getNextHighestPO2(mCurlView.getWidth());
			height = CurlView.getNextHighestPO2(mCurlView.getHeight());
		} else {
			width = mCurlView.getWidth();
			height = mCurlView.getHeight();
		}
		if (mBlankBitmap == null || mBlankBitmap.isRecycled() || mBlankBitmap.getHeight() != height) {
			if (width > 0 && height > 0) {
				if (mBlankBitmap != null && !mBlankBitmap.isRecycled()) {
					mBlankBitmap.recycle();
				}
				mBlankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				if (width != 0) {
					CurlView.sWx = (float) mCurlView.getWidth() / width;
				}
				if (height != 0) {
					CurlView.sHy = (float) mCurlView.getHeight() / height;
				}
			}
		}
		return mBlankBitmap;
	}

	/**
	 * Timed auto-close started by the 2800 ms source; closes without counting as a user close.
	 */
	private Runnable mCloseMe = new Runnable() {
		@Override
		public void run() {
			mIsAutoOpen = false;
			closeMe(false);
		}
	};

	/**
	 * Frees the ChristmasView resources; closeMe schedules it and showCurl cancels it.
	 */
	private Runnable mReleaser = new Runnable() {
		@Override
		public void run() {
			if (mChristmasView != null) {
				mChristmasView.recycle();
			}
		}
	};

	/**
	 * With the search bar on, the notification top area is removed from layout (GONE); otherwise
	 * it keeps its space (INVISIBLE).
	 */
	private  void setEmpertyViewStatus(){
		if(mRootView != null) {

			if (themeIsShowSearchBar()) {
				mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.GONE);
			}else{
				mRootView.findViewById(R.id.swipe_notification_top).setVisibility(View.INVISIBLE);
			}
		}
	}

    private void initNotificationData(){

        // The guide layout is bound only while the guide is not done and notifications are off;
        // otherwise notificationGLayout stays null and guide code skips it.
        if(!mIsDoneNotificationGuide && !mOnSwiperServiceListener.isNotificationsEnable()){
            if(mRootView != null){
                notificationGLayout = (SwipeNotificationGLayout) mRootView.findViewById(R.id.swipe_notification_guide);
                notificationGLayout.addAppIconToNotificationGuideTip();
                notificationGLayout.findViewById(R.id.ok).setOnClickListener(mOnClickListener);
            }

        }
    }

	/**
	 * When the service is off, the settings screen opens 100 ms later, the mask guide is shown,
	 * the timer starts and the overlay closes. When it is already on, the setting is stored and a
	 * toast is shown.
	 */
	private void toNotificationAuthorizePage(){

		if(!NotificationServiceUtil.IsNotificationServiceEnable(mContext)){
			final Intent intent = NotificationServiceUtil.getNotificationServiceSettingIntent();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ComponentUtils.startActivity(mContext, intent);
				}
			}, 100);

			SocialMaskGuideActivity.startMaskGuideActivity(mContext, false);
			mTimerWork.start();
			closeMe(false);

		}else{
			ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeNotificationEnable(true);
			ToastUtils.showToast(mContext, mContext.getString(R.string.swipe_result_open_notification_success_toast));
		}

	}

	/**
	 * Any exception from the vibrator is printed and ignored.
	 */
	private void startDrag() {
		try {
			if (mOnSwiperServiceListener.getVibrator() != null) {
				mOnSwiperServiceListener.getVibrator().vibrate(50L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the guide layout was never bound or was dropped after OK.
	 */
	private void hideNotificationGuideTip(){
		if(notificationGLayout != null){
			SwipeUtils.setViewVisibility(notificationGLayout, View.GONE);
			searchLayout.setSearchBarStatus();
			if(mOnSwiperServiceListener.getLastFirstType() == 0) {
				showBalloon();
			}
			isNotificationGuideTipShowing = false;

		}
	}

	private void showBalloon(){
	}

	private void showNotificationGuideTip() {
	}

	/**
	 * Records the type at once, but re-renders only on the handler and only while showing. The
	 * search tip is checked for the tools page and closed for any other page.
	 */
	@Override
	public void notifyCurrentPage(final int type) {
		this.type = type;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isShowingMe()) {
					mMyView.load(mOnSwiperServiceListener.getDataByType(type), type, true);
					mOnSwiperServiceListener.getSaverByType(type).setBitmap(loadBitmapFromView(mMyView));
					mCurlView.loadPageAndloadTexture(
							mOnSwiperServiceListener.getSaverByType(type).getBitmap(),
							mOnSwiperServiceListener.getSaverByType(type).getPosition(), true);
				}
			}
		});
		if (type == 1 && TipTextView.shouldShowSearchTipInFan()
				&& ( mSearchTip == null || !mSearchTip.isShowing()) ) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					checkIsShowSearchTip();
				}
			});
		}
		if(type != 1){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					checkIsCloseSearchTip();
				}
			});
		}
	}

	private OnSwiperServiceListener mOnSwiperServiceListener;
	private SwipeGuideFan mSwipeGuideFan;
	private AbstractTitleFlagView mTitleFlagView;
    private PopularGameAdView mPopularGameAdView;
    private TipTextView mSearchTip;
    private ViewStub mFanGuide;

    private UFOView mUFOView;
	private SwipeMessageHelper mSwipeMessageHelper;

	/**
	 * Report code 1 means the curl is not shown and code 2 that the notification guide covers the
	 * screen. The ad is shown only if the view allows it, and the balloon is hidden first.
	 */
	@Override
	public void isAdDataReady() {
		if(!mIsShowCurl){
			mPopularGameAdView.reportData(3, 4, 2, 1);
			return ;
		}
		if(SwipeUtils.isShown(notificationGLayout)){
			if(mPopularGameAdView != null) {
				mPopularGameAdView.reportData(3, 4, 2, 2);
			}
		}else if(mPopularGameAdView.isCanShowAd()){
			if(!mIsShowCurl){
				mPopularGameAdView.reportData(3, 4, 2, 1);
				return ;
			}
            if (mPopularGameAdView.isCanShowAd()){
                hideBalloon();
                mPopularGameAdView.showPopularGameAdView();
            }

        }
	}

	@Override
	public void onClickAdCloseSwipe() {
		closeMe(true);

        // 展示气泡
        showBalloon();
	}

	private long mUseSwipeTime;


	/**
	 * Handles only the first MemoryController of each page type, and only the type 1 item has its
	 * size refreshed. needInvalidate false (after cleaning) posts an immediate refresh; true (from
	 * showCurl) leaves the set flags for the deferred checks in stopAnim.
	 */
	private void refreshMemorySizeData(boolean needInvalidate){
		for (ItemController item : mOnSwiperServiceListener.getDataByType(1)) {
			if (!(item instanceof MemoryController)) {
				continue;
			}

			item.setDrawable(null);
			((MemoryController) item).refreshMemorySize(needInvalidate);
			item.getIcon();
			mMemorySizeChangeSwitcher = true;
			if (!needInvalidate) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyCurrentPage(1);
					}
				});
			}
			break;
		}
		for (ItemController item : mOnSwiperServiceListener.getDataByType(0)) {
			if (!(item instanceof MemoryController)) {
				continue;
			}
			item.setDrawable(null);
			item.getIcon();
			mRecentDataChangeFlag = true;

			if (!needInvalidate) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyCurrentPage(0);
					}
				});
			}
			break;
		}
		for (ItemController item : mOnSwiperServiceListener.getDataByType(2)) {
			if (!(item instanceof MemoryController)) {
				continue;
			}

			item.setDrawable(null);
			item.getIcon();
			mMemorySizeChangeApplication = true;
			if (!needInvalidate) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyCurrentPage(2);
					}
				});
			}
			break;
		}
	}

	private void initBallonSDKConfig() {

		if(mRootView == null){
			return;
		}
	}

	/**
	 * Refreshes the two flags that can change while the service runs.
	 */
	@Override
	public void dataChangeCallback() {
		mIsDoneNotificationGuide = FlowConfigManager.getInstance(mContext).getNotificationGuideDone();
		mIsSwipeBeenOpen = FlowConfigManager.getInstance(mContext).isSwipeOpen();
	}

	/**
	 * Messages are shown only when the first page is type 0 and notifications are enabled; an
	 * empty message list weakens the search bar.
	 */
	@Override
	public void showNotificationList() {
		setEmpertyViewStatus();
		showBalloon();
		searchLayout.setSearchBarStatus();
        if (mOnSwiperServiceListener.getLastFirstType() == 0) {
            if (mOnSwiperServiceListener.isNotificationsEnable()) {
                mSwipeMessageHelper.showMessage();
                if (mSwipeMessageHelper.isEmpty()) {
					hideBalloon();
					searchLayout.weakenSearchBar();
				}

            }
        }
	}

	@Override
	public void hideNotificationList() {
		setEmpertyViewStatus();
		hideBalloon();
		searchLayout.setSearchBarStatus();
        if (mSwipeMessageHelper != null) {
            mSwipeMessageHelper.hideMessage();
            searchLayout.recoverySearchBar();
        }
	}

    /**
     * Clear-button and notification clicks count as outside click 4; theme 10204001 gets the
     * christmas_theme_message_bg background.
     */
    private void initMessage(){

		mSwipeMessageHelper = new SwipeMessageHelper(mContext);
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
		if(getShowingTheme() == 10204001){
			View messageList = mRootView.findViewById(R.id.message_list);
			messageList.setBackgroundResource(R.drawable.christmas_theme_message_bg);
		}

	}

	public void setCloseInavalidate(boolean isClose) {
		mCurlView.setCloseInavalidate(isClose);
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}

	/**
	 * Saves the current page type as last type and finishes the curl closed with zero offsets.
	 */
	@Override
	public void themeCloseInvalidate() {
        mIsAutoOpen = false;
        hideSwipeAngleGuide();
        themeHideSwipeGameAd();
        hideSwipeIntroductionsTv();
        mOnSwiperServiceListener.setLastFirstType(mMyView.getCurrentType());
        mOnSwiperServiceListener.saveLastType(mOnSwiperServiceListener.getLastFirstType());
        mOnSwiperServiceListener.setLastOpenType(mOnSwiperServiceListener.getLastFirstType());
        mTitleFlagView.close();
        mCurlView.setClosing(true);
        mCurlView.setCloseInavalidate(true);
        mCurlView.handleFinishCurl(null, 0.0f, 0.0f, false);
	}

	@Override
	public void themeShowNotifications() {
		 this.showNotificationList();
	}

	@Override
	public void themeHideNotifications() {
		this.hideNotificationList();
	}

	/**
	 * Showing the balloon again is skipped while the UFO is running.
	 */
	@Override
	public void themeHideSwipeGameAd() {
        if (SwipeUtils.isShown(mPopularGameAdView)){
            if(!mIsShowUfo){
                showBalloon();
            }
            mPopularGameAdView.hidePopularGameAdView();
        }
	}

	@Override
	public boolean themeIsShowSearchBar() {
		return mIsShowSearchBar;
	}

	@Override
	public boolean themeIsShowing() {
		return isShowingMe();
	}

	private SwipeAngleGuide mSwipeAngleGuide;
	private boolean isAngleGuideShow = false;

	/**
	 * Inflation or setup errors are printed and swallowed.
	 */
	private void initSwipeAngleGuideView() {
		if (mRootView == null) {
			return;
		}
        try {
            ViewStub swipeAngleGuideStub = (ViewStub) mRootView.findViewById(R.id.swipe_angle_guide_view);
            mSwipeAngleGuide = (SwipeAngleGuide) swipeAngleGuideStub.inflate();
            mSwipeAngleGuide.setIThemeLayout(this);
            mSwipeAngleGuide.show();
            mSwipeAngleGuide.initView();
            mSwipeAngleGuide.setIAngleGuideInterface(new SwipeAngleGuide.IAngleGuideInterface() {
                @Override
                public void onGuideShow() {
                    isAngleGuideShow = true;
                }

                @Override
                public void onGuideHide() {
                    isAngleGuideShow = false;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void hideSwipeAngleGuide() {
		if (SwipeUtils.isShown(mSwipeAngleGuide)) {
			mSwipeAngleGuide.hide();
		}
	}

	/**
	 * Shows the intro text, opens from the left and fades the text over 4000 ms before hiding it;
	 * the finger guide window is removed only if attached.
	 */
	@Override
	public void themeFingerAnimationEnd() {
		mSwipeIntroductionsTv.setVisibility(View.VISIBLE);
		showCurl(true);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mSwipeIntroductionsTv, "alpha", 1.0f, 0.0f).setDuration(4000);
		animator.addListener(new Animator.AnimatorListener() {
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
		animator.start();

		if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() != null) {
			mOnSwiperServiceListener.getWindowManager().removeView(mSwipeFingerGuide);
		}
	}

	/**
	 * Added only when not already attached, so the guide is never added to the window twice.
	 */
	public void showFingerGuide() {
		if (mOnSwiperServiceListener.getWindowManager() != null && mSwipeFingerGuide != null && mSwipeFingerGuide.getParent() == null) {
			mOnSwiperServiceListener.getWindowManager().addView(mSwipeFingerGuide, mSwipeFingerGuide.getLayoutParams());
			mSwipeFingerGuide.startAllAnim();
		}
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	@Override
	public int getShowingTheme() {
		return mShowingTheme;
	}

	/**
	 * Always forces exit, so the current list is saved even when mIsEditMode is already false.
	 */
	@Override
	public void exitEditMode() {
       exitEditMode(true);
	}

	/**
	 * Reported by reportCMSwipeBehavior: 1 once startAnim ran in the session, otherwise 2.
	 */
	private int mTurn = 2;

	private void hideSwipeIntroductionsTv() {
        SwipeUtils.setViewVisibility(mSwipeIntroductionsTv, View.GONE);
	}

	private void reportCMSwipeAct() {
		ConfigManagerController.getInstance().getSwipeConfigManager().cmActReport(1);
	}

    private long mOpenTime = 0L;
    private int mPageNums = 0;
    private int mIsClick = 0;

	/**
	 * Stay time is whole seconds: 95500 ms gives 95. The theme id is reported plus 1, and every
	 * counter returns to its default afterwards.
	 */
	private void reportCMSwipeBehavior() {
        mStayTime = (short)((System.currentTimeMillis() - mOpenTime) / 1000);
		ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviorReport(
						mTurn,
						mPageNums,
						mOnSwiperServiceListener.getINFOCType(),
						mIsClick,
						getShowingTheme() + 1,
						mStayTime,
						(byte)0,
						isAllappsClicked,
						mSwipeOpenSource);

        mTurn = 2;
        mPageNums = 0;
        mIsClick = 0;
        mOpenTime = 0;
        mStayTime = 0;
		isAllappsClicked = 0;
		mSwipeOpenSource = 0;
	}

	private int mAppClickPosition = 0;
    private String mAppClickPosiPkg = "";

	/**
	 * Unlike report_iswipe_appclick, sends every current package with no ten-item limit, then
	 * resets position and package.
	 */
	private void report_iswipe_appclick_new() {

		List<String> applicationList = new ArrayList<String>();
		ArrayList<ItemController> currentApps = getCurrentApps();
		if (currentApps != null && !currentApps.isEmpty()) {
			for (int i = 0; i < currentApps.size(); i++) {
				applicationList.add(currentApps.get(i).getPackageName());
			}
		} else {
			return;
		}

		ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_appclick_new(1,
				getShowingTheme() + 1,
				mAppClickPosition,
				applicationList,
				mAppClickPosiPkg
				);

		mAppClickPosition = 0;
		mAppClickPosiPkg ="";
	}

	//用户行为回捞数据(扇贝行为上报)
	private long userSpentTime;//使用扇贝的时间
	/**
	 * Set from the listener's INFOC type when showCurl renders page 0.
	 */
	private int pageWhenEnter = 0;//无论横竖屏进入扇贝时落在那一页
	private int pageTurnNumbers = 0;//用户横滑换页次数
	private int isRecentClick = 1;//最近页的点击状态
	private int isToolClick = 1;//工具页的点击状态
	private int isFavoriateClick = 1;//收藏页的点击状态
	private int isOntherClick = 1;//页面以外的点击状态
	//1 未点击，2 点击了空位，3 长按，4 点击了条目；4 不再被覆盖，2 只能被 4 覆盖
	private void pageClick(int type,int click){
	    // Example: a page in state 2 ignores a long press (3) but takes a later item tap (4). In
	    // case 2 the missing return falls into default, which only returns, and unknown types are
	    // ignored.
	    switch (type){
			case 0:
				if (isRecentClick == 4){
					return;
				}
				if (isRecentClick == 2  && click != 4 ){
					return;
				}
				isRecentClick = click;
				return;
			case 1:
				if (isToolClick == 4){
					return;
				}
				if (isToolClick == 2 && click != 4){
					return;
				}
				isToolClick = click;
				return;
			case 2:
				if (isFavoriateClick == 4){
					return;
				}
				if (isFavoriateClick == 2 && click != 4){
					return;
				}
				isFavoriateClick = click;
			default:
				return;
		}
	}
    //记录页面以外的点击
	public void pageOtherClick(int click){
		// The first call stores its value; once it is above 1, every later call stores 2. For
		// example 5 then 2 gives 5 then 2, and 2 then 5 gives 2 then 2.
		if (isOntherClick > 1){
			isOntherClick = 2;
		} else {
		    isOntherClick = click;
		}
	}

	/**
	 * Armed by showCurl and cleared by the first fully-open stopAnim.
	 */
	private boolean isReport;

    /**
     * Runs on a background thread. ispreviewexit is 1 only when at most one page turn and no
     * clicks were recorded. A spent time of 0 or at least 3600000 ms (one hour) is sent as -1, and
     * all counters are reset after sending.
     */
    public void report_cm_iswipe_behavior_act(){
        BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT > 22) {
					Settings.System.canWrite(mContext);
				}

				int ispreviewexit = pageTurnNumbers <= 1 && isToolClick <= 1 && isFavoriateClick <= 1 && isRecentClick <= 1
						&& isOntherClick <= 1 ? 1 : 2;

				if (userSpentTime == 0 || userSpentTime >= 1000 * 60 * 60) {
					userSpentTime = -1;
				}

				if(mOnSwiperServiceListener != null){
					ConfigManagerController.getInstance().getSwipeConfigManager().cmSwipeBehaviroReportNew(1,
							getShowingTheme() + 1, pageWhenEnter, mOnSwiperServiceListener.getINFOCType(), pageTurnNumbers, isToolClick,
							isRecentClick, isFavoriateClick, 0, 0, ispreviewexit, closeSwipeType,
							userSpentTime, isOntherClick);
				}



				pageWhenEnter = 0;
				pageTurnNumbers = 0;
				isRecentClick = 1;
				isToolClick = 1;
				isFavoriateClick = 1;
				isOntherClick = 1;

				userSpentTime = 0;
				mUseSwipeTime = 0;
				closeSwipeType = 0;
			}
		});
    }

}
