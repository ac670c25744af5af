package com.dalrerio.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.Commons;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.ui.swipe.AutoStartManageTipWindow;
import com.alterel.ui.swipe.SwipeAbuseTipWindow;
import com.alterel.ui.swipe.SwipeAnimGuideView;
import com.alterel.ui.swipe.WhiteDotTrigger;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.notify.SwipeAbuseConfig;
import com.dalrerio.swiper.notify.SwipeAbuseMonitor;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;
import com.dalrerio.swiper.service.base.ServiceWithComponent;
import com.dalrerio.swiper.sms.SMSBottomBannerView;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.SwipeThemeFaner;
import com.dalrerio.swiper.theme.flip.SwipeThemeFliper;
import com.system.MonitorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe engine: owns the corner hot zones or the white dot, the corners with their red dot,
 * and the panel theme (flip or fan), serves the theme's data and window calls, and follows the
 * settings through ACTION_SETTING_CHANGE.
 */
public class SwiperService extends ServiceWithComponent implements BaseSwipeTheme.OnSwiperServiceListener,
		SMSBottomBannerView.SMSDismissCallback, HomeKeyWatcher.OnHomeKeyPressedListener,
		WhiteDotTrigger.TriggerClickListener, FloatAppManager.IFloatAppChangeObserver,
		SwipeConfigManagerInterface.OnTopTaskCallBack, SwitchItemController.SwitchItemControllerListener {

	/**
	 * The shorter and the longer screen side (see readWindowSize), not the current orientation's
	 * width and height.
	 */
	public static int mWindowWidth;
	public static int mWindowHeight;

	private static final String ACTION_SETTING_CHANGE = "com.alterel.ACTION_SETTING_CHANGE";
	private static final String ACTION_TRIGGER_MODE_CHANGE = "com.alterel.ACTION_TRIGGER_MODE_CHANGE";
	private static final String ACTION_SHOW_ANIM_CURL = "com.alterel.ACTION_SHOW_ANIM_CURL";
	private static final String ACTION_UPDATE_REDDOT = "com.cm.swiper.updatereddot";

	/** Bottom, middle and top strip of one edge: width from W/a to W/b, height from H/c to H/d. */
	private static final float[][] ZONE_SIZES = {{20f, 3.1f, 80f, 30f}, {56f, 7.2f, 12f, 6.3f}, {80f, 10.4f, 18f, 5.5f}};

	private final ArrayList<DataSaver> mDatas = new ArrayList<DataSaver>();
	private final ArrayList<View> mZones = new ArrayList<View>();
	private final UserNullOpRecorder mUserNullOpRecorder = new UserNullOpRecorder();

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParams;
	private BaseSwipeTheme mTheme;
	private int mThemeStyle;
	private boolean mIsSwitchQuene;
	private int mLastFirstType;
	private boolean mIsDestroying;
	private boolean mIsRunning;
	private boolean mIsTopFullScreen;
	private String mTopPackage = "";
	private SwipeCorner mLeftCorner;
	private SwipeCorner mRightCorner;
	private WhiteDotTrigger mWhiteDotTrigger;
	private boolean mWhiteDotFromLeft;
	private HomeKeyWatcher mHomeKeyWatcher;
	private AutoStartManageTipWindow mAutoStartManageTipWindow;
	private SwipeAnimGuideView mAnimGuideView;
	private SMSBottomBannerView mSmsBanner;

	public static void startDefault(Context context, int source, String action) {
		Intent intent = new Intent(context, SwiperService.class);
		intent.setAction(action);
		intent.putExtra(":source", source);
		ConfigManagerController.startSwipeByIntent(context, intent);
	}

	@Override
	public void onCreate() {
		// Components register themselves now, so they get onCreate from the super call.
		new SwipeAbuseMonitor(this);
		new SwipeAbuseTipWindow(this);
		super.onCreate();
		// With swipe off the service stays up with nothing built; mIsRunning stays false, so
		// onStartCommand ignores intents and onDestroy skips the teardown.
		if (!ConfigManagerController.isSwipeEnable()) {
			return;
		}
		mIsRunning = true;
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		readWindowSize();
		getConfigManager().swipeServeiceCreated();
		mAutoStartManageTipWindow = new AutoStartManageTipWindow(this);
		mHomeKeyWatcher = new HomeKeyWatcher(this);
		mHomeKeyWatcher.setOnHomePressedListener(this);
		mHomeKeyWatcher.startWatch();
		IntentFilter filter = new IntentFilter(ACTION_UPDATE_REDDOT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// Registered twice: a filter with the "package" data scheme would not match these
		// data-less broadcasts. unregisterReceiver removes both filters.
		registerReceiver(mReceiver, filter);
		// Keeps the notifications that arrive before a theme builds its message list.
		SwipeMessageManagerWrapper.getInstance().init(this);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		registerReceiver(mReceiver, packageFilter);
		getConfigManager().topTaskInit(this);
		// The theme comes first: newZoneParams copies the window type from mWmParams, which
		// buildTheme creates.
		buildTheme();
		initTrigger();
	}

	private void readWindowSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width and height are taken from the shorter and longer sides, so zone sizes do not
		// change with rotation.
		mWindowWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		mWindowHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Loads the three pages as the guide's splash helper does, then builds the theme the settings
	 * name: the flip theme gets its root inflated and added here, the fan adds its own window.
	 */
	private void buildTheme() {
		mThemeStyle = getConfigManager().getSwipeThemeStyle();
		// The launchable apps are scanned first: the app lists below are filtered by them.
		AppFiltHelper.getInstance(this).init();
		FloatAppManager.getInstance().init(mThemeStyle);
		FloatAppManager.getInstance().setObserver(this);
		ToolsManager.getInstance(getApplicationContext()).init(mThemeStyle);
		CustomThemeCloudConfig.getInstance().initCustomTheme(mThemeStyle);
		loadPageData();
		mWmParams = new WindowManager.LayoutParams();
		// From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY.
		mWmParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mWmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys and the keyboard stay with the app below until the theme changes
		// the flags.
		mWmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		if (isFlipStyle(mThemeStyle)) {
			SwipeThemeFliper fliper = new SwipeThemeFliper(this, mThemeStyle);
			mTheme = fliper;
			fliper.setSwiperServiceListener(this);
			fliper.initConfigData();
			ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(mThemeStyle == 10204001
					? R.layout.swipe_theme_flip_christmas_layout : R.layout.swipe_theme_flip_layout, null);
			// Added hidden, so initAll works on a root that is already in a window without showing
			// it.
			root.setVisibility(View.GONE);
			mWindowManager.addView(root, mWmParams);
			fliper.initAll(root);
			fliper.endInit();
			fliper.setSizeChangedObserver();
		} else {
			mTheme = new SwipeThemeFaner(this, mThemeStyle);
			mTheme.setSwiperServiceListener(this);
			mTheme.initConfigData();
		}
		listenToTools(true);
	}

	/**
	 * While the panel is built its tool tiles watch their settings and report changes here, so
	 * the tools page repaints; dropping the panel stops the watch.
	 */
	private void listenToTools(boolean listen) {
		// Every controller here must be a SwitchItemController; another class would throw
		// ClassCastException.
		for (ItemController item : ToolsManager.getInstance(getApplicationContext()).getAllValidContronllers()) {
			if (listen) {
				((SwitchItemController) item).registerListener(this);
			} else {
				((SwitchItemController) item).unregisterListener(this);
			}
		}
	}

	@Override
	public void onCmdStatusChanged(SwitchItemController controller, boolean value, int value1) {
		if (mTheme != null) {
			mTheme.notifyCurrentPage(ItemController.QUENE_SWITCHER);
		}
	}

	private static boolean isFlipStyle(int style) {
		return style >> 23 == 1;
	}

	private void loadPageData() {
		mIsSwitchQuene = getConfigManager().isSwitchQuene();
		// Tools always sit at 1; the switch setting swaps recent and applications. These are
		// statics of ItemController, so every user of them sees the new order.
		if (mIsSwitchQuene) {
			ItemController.QUENE_APPLICATION = 0;
			ItemController.QUENE_SWITCHER = 1;
			ItemController.QUENE_RECENT = 2;
		} else {
			ItemController.QUENE_RECENT = 0;
			ItemController.QUENE_SWITCHER = 1;
			ItemController.QUENE_APPLICATION = 2;
		}
		// Cleared so setInitData creates fresh savers with type 0, 1, 2, whatever the queue order.
		mDatas.clear();
		setInitData(0, ItemController.QUENE_RECENT, FloatAppManager.getInstance().getRecentList());
		setInitData(1, ItemController.QUENE_SWITCHER, ToolsManager.getInstance(getApplicationContext()).getToolsContronllers());
		setInitData(2, ItemController.QUENE_APPLICATION, FloatAppManager.getInstance().getApplicationList());
		// Then the slots are rotated so the last opened type is at slot 0.
		setLastOpenType(mLastFirstType);
	}

	private void destroyTheme() {
		if (mTheme == null) {
			return;
		}
		// Tool listeners are dropped first, so a setting change during teardown does not reach the
		// theme being destroyed.
		listenToTools(false);
		mTheme.removeAllView(mWindowManager);
		View root = mTheme.getRootView();
		// removeAllView may already have taken the root out; removing a view twice throws.
		if (root != null && root.getParent() != null) {
			mWindowManager.removeView(root);
		}
		mTheme.onDestroy();
		mTheme = null;
		// Cleared here; buildTheme initialises it again for the next theme.
		FloatAppManager.getInstance().destroy();
	}

	/**
	 * Trigger mode 1 puts the hot zones and corners at the enabled bottom edges; mode 0 the white
	 * dot instead.
	 */
	private void initTrigger() {
		// Cleared first, so a mode or edge change never stacks a second set of windows.
		removeTrigger();
		if (getConfigManager().getSwipeTriggerMode() == 0) {
			mWhiteDotTrigger = new WhiteDotTrigger(mWindowManager);
			mWhiteDotTrigger.setTriggerClickListener(this);
			mWhiteDotTrigger.init(false, true);
			mWhiteDotTrigger.setIsFullScreen(mIsTopFullScreen);
			if (isNeedShowEmptyView()) {
				mWhiteDotTrigger.showWhiteDotTrigger(true);
			}
			return;
		}
		int progress = getConfigManager().getSwipeAreaSeekbarValue();
		// Edge type 1 is the left side, 2 the right; either or both may be on.
		if (getConfigManager().isFilterAsideAreaType(1)) {
			mLeftCorner = addEdge(true, progress);
		}
		if (getConfigManager().isFilterAsideAreaType(2)) {
			mRightCorner = addEdge(false, progress);
		}
		setAllEmptyViewVisibility(isNeedShowEmptyView());
	}

	private SwipeCorner addEdge(boolean isLeft, int progress) {
		int y = 0;
		for (float[] size : ZONE_SIZES) {
			WindowManager.LayoutParams lp = newZoneParams(isLeft);
			// Progress 0 gives W/a, 100 gives W/b. E.g. bottom strip, W 1080, progress 50: 54 +
			// (348.4 - 54) * 0.5 = 201 px.
			lp.width = (int) (mWindowWidth / size[0] + (mWindowWidth / size[1] - mWindowWidth / size[0]) * progress / 100);
			lp.height = (int) (mWindowHeight / size[2] + (mWindowHeight / size[3] - mWindowHeight / size[2]) * progress / 100);
			// With BOTTOM gravity y is measured from the bottom edge, so the strips stack upward:
			// bottom, middle, top.
			lp.y = y;
			y += lp.height;
			View zone = new View(this);
			zone.setOnTouchListener(new ZoneTouchListener(isLeft));
			zone.setOnSystemUiVisibilityChangeListener(mSystemUiListener);
			mZones.add(zone);
			mWindowManager.addView(zone, lp);
		}
		SwipeCorner corner = new SwipeCorner(this);
		corner.setFlip(!isLeft);
		WindowManager.LayoutParams lp = newZoneParams(isLeft);
		// Added last and on top of the zones, so it must let touches through to them.
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		// A 24 dp square in the bottom corner of that side.
		lp.width = lp.height = (int) (24 * getResources().getDisplayMetrics().density);
		mWindowManager.addView(corner, lp);
		return corner;
	}

	private WindowManager.LayoutParams newZoneParams(boolean isLeft) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = mWmParams.type;
		lp.format = PixelFormat.RGBA_8888;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		lp.gravity = (isLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM;
		return lp;
	}

	private void removeTrigger() {
		for (View view : mZones) {
			removeWindow(view);
		}
		mZones.clear();
		removeWindow(mLeftCorner);
		removeWindow(mRightCorner);
		mLeftCorner = null;
		mRightCorner = null;
		if (mWhiteDotTrigger != null) {
			mWhiteDotTrigger.hideWhiteDotTrigger();
			mWhiteDotTrigger = null;
		}
	}

	private void removeWindow(View view) {
		// Only a view that is in a window has a parent here; removing one that is not throws.
		if (view != null && view.getParent() != null) {
			mWindowManager.removeView(view);
		}
	}

	private final View.OnSystemUiVisibilityChangeListener mSystemUiListener = new View.OnSystemUiVisibilityChangeListener() {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// Zones stay hidden while the theme shows, whatever the system UI does.
			mIsTopFullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
			setAllEmptyViewVisibility(!isThemeShowing() && isNeedShowEmptyView());
		}
	};

	/**
	 * A drag from a hot zone opens the theme from that side and follows the finger; on release it
	 * opens fully past a sixth of the width, else it closes again.
	 */
	private class ZoneTouchListener implements View.OnTouchListener {
		private final boolean mIsLeft;
		private MotionEvent mDown;
		private boolean mIsOpening;

		ZoneTouchListener(boolean isLeft) {
			mIsLeft = isLeft;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mTheme == null) {
				return false;
			}
			// The zone window is small, so the theme gets a copy in screen coordinates instead.
			MotionEvent screen = MotionEvent.obtain(event);
			screen.setLocation(event.getRawX(), event.getRawY());
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mIsOpening = false;
					mDown = MotionEvent.obtain(screen);
					mTheme.setSwipeDefaulShowDirection(mIsLeft);
					mTheme.handleFisrDownEvent(mDown);
					break;
				case MotionEvent.ACTION_MOVE:
					// A move without a down, e.g. after a cancel, is ignored.
					if (mDown == null) {
						break;
					}
					// Opens only past the touch slop, so a tap never starts the theme.
					if (!mIsOpening && distance(mDown, screen) > ViewConfiguration.get(SwiperService.this).getScaledTouchSlop()) {
						mIsOpening = true;
						openTheme(mIsLeft);
					}
					if (mIsOpening) {
						if (mTheme instanceof SwipeThemeFaner) {
							((SwipeThemeFaner) mTheme).showAniming(mDown, screen);
						} else {
							((SwipeThemeFliper) mTheme).curling(mDown, screen);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mIsOpening) {
						// Opens fully only on release past a sixth of the width, e.g. 180 px when
						// W is 1080; a cancel always closes.
						if (event.getActionMasked() == MotionEvent.ACTION_UP && distance(mDown, screen) > mWindowWidth / 6f) {
							mTheme.handleContinueOpenAnim(false, screen);
						} else {
							mTheme.closeByAnim(false, screen);
						}
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mDown != null) {
						mTheme.isHanldleSingleTap(screen);
					}
					mIsOpening = false;
					mDown = null;
					break;
			}
			// Consuming every event, the down included, keeps the rest of the gesture coming to
			// this zone.
			return true;
		}
	}

	private static float distance(MotionEvent from, MotionEvent to) {
		return (float) Math.hypot(to.getX() - from.getX(), to.getY() - from.getY());
	}

	private void openTheme(boolean isLeft) {
		if (mTheme instanceof SwipeThemeFaner) {
			((SwipeThemeFaner) mTheme).showFan(isLeft);
		} else if (mTheme != null) {
			((SwipeThemeFliper) mTheme).showCurl(isLeft);
		}
	}

	private boolean isThemeShowing() {
		return mTheme != null && mTheme.isShowingMe();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && mIsRunning) {
			String action = intent.getAction();
			// The close extra wins over any action.
			if (intent.getBooleanExtra(":isClose", false)) {
				stopSelf();
			} else if (ACTION_SETTING_CHANGE.equals(action)) {
				onSettingChange(intent.getIntExtra("key_setting_change", -1));
			} else if (ACTION_TRIGGER_MODE_CHANGE.equals(action)) {
				initTrigger();
			} else if (ACTION_SHOW_ANIM_CURL.equals(action)) {
				showAnimGuide();
			} else if (mTheme != null) {
				FlowConfigManager flow = FlowConfigManager.getInstance(this);
				if (!flow.isSwipeOpen()) {
					flow.setSwipeOpen(true);
					flow.setFirstOpenSwipeTime();
				}
				mTheme.onStartCommand(intent);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void onSettingChange(int type) {
		switch (type) {
			case 1:
			case 3:
				setAllEmptyViewVisibility(!isThemeShowing() && isNeedShowEmptyView());
				break;
			case 2:
			case 12:
				initTrigger();
				break;
			case 5:
				if (mTheme != null) {
					if (isNotificationsEnable() && isNotificationsDisplay()) {
						mTheme.showNotificationList();
					} else {
						mTheme.hideNotificationList();
					}
				}
				break;
			// Rebuilds the theme for the new style and hands it a show request right away.
			case 10:
				destroyTheme();
				buildTheme();
				Intent intent = new Intent(this, SwiperService.class).setAction("com.alterel.ACTION_SHOW_CURL");
				intent.putExtra(":source", 10);
				mTheme.onStartCommand(intent);
				break;
			case 11:
				// SMS turned off: the banner showing now goes too.
				if (!getConfigManager().isSwipeSMSEnable()) {
					onSmsToastDismiss();
				}
				break;
		}
	}

	/** The gesture guide over the home screen, shown once. */
	private void showAnimGuide() {
		FlowConfigManager flow = FlowConfigManager.getInstance(this);
		// The flag is set before the guide shows, so it never shows twice; the null check stops a
		// second start while one runs.
		if (flow.getHasShowSwipeAnimGuide() || mAnimGuideView != null) {
			return;
		}
		flow.setHssShowSwipeAnimGuide(true);
		mAnimGuideView = new SwipeAnimGuideView(this);
		mAnimGuideView.setIAnimGuideInterface(new SwipeAnimGuideView.IAnimGuideInterface() {
			@Override
			public void onAnimEnd() {
				removeWindow(mAnimGuideView);
				mAnimGuideView = null;
			}
		});
		mWindowManager.addView(mAnimGuideView, mAnimGuideView.getAnimGuideLayoutParams());
		mAnimGuideView.startGuideAnim(2, 1000, 1200);
		getConfigManager().reportGuideAnim(getConfigManager().getSwipeTriggerMode(), mThemeStyle);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_REDDOT.equals(action)) {
				onSettingChange(5);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Screen off closes an open panel.
				mAutoStartManageTipWindow.screenOff();
				if (isThemeShowing()) {
					mTheme.closeMe(false);
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mAutoStartManageTipWindow.screenOn();
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				AppFiltHelper.getInstance(SwiperService.this).init();
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && intent.getData() != null
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				AppFiltHelper.getInstance(SwiperService.this).init();
				ArrayList<ItemController> recent = FloatAppManager.getInstance()
						.removeUninstallAppByPackageName(intent.getData().getSchemeSpecificPart());
				if (recent != null) {
					onRecentPageChanged(recent, false);
				}
			} else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action) && getConfigManager().isSwipeSMSEnable()) {
				SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
				if (messages != null && messages.length > 0) {
					// A new SMS replaces the banner; only the first part of a multi-part message
					// goes to it.
					onSmsToastDismiss();
					mSmsBanner = new SMSBottomBannerView(SwiperService.this, messages[0]);
					mSmsBanner.setCallback(SwiperService.this);
					mSmsBanner.show();
				}
			}
		}
	};

	@Override
	public void onSmsToastDismiss() {
		if (mSmsBanner != null) {
			if (mSmsBanner.isSmsShowing()) {
				mSmsBanner.hideTranslate();
			}
			mSmsBanner = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setAllEmptyViewVisibility(!isThemeShowing() && isNeedShowEmptyView());
	}

	@Override
	public void onDestroy() {
		// Set first, so callbacks during teardown can see isDestroying().
		mIsDestroying = true;
		// Only what onCreate built is torn down.
		if (mIsRunning) {
			mIsRunning = false;
			destroyTheme();
			removeTrigger();
			removeWindow(mAnimGuideView);
			onSmsToastDismiss();
			mHomeKeyWatcher.stopWatch();
			unregisterReceiver(mReceiver);
			getConfigManager().topTaskUnInit(this);
			getConfigManager().swipeServeiceDestoryed();
		}
		super.onDestroy();
	}

	@Override
	public void onHomePressed() {
		if (isThemeShowing()) {
			mTheme.closeMe(false);
		}
	}

	@Override
	public void onRecentPressed() {
		// Recent apps key acts like Home.
		onHomePressed();
	}

	@Override
	public void onTriggerClickListener(int modeType) {
		if (mTheme == null) {
			return;
		}
		// Opens from the side of the last drag reported by onDragAtDirection.
		mTheme.setSwipeDefaulShowDirection(mWhiteDotFromLeft);
		if (mTheme instanceof SwipeThemeFaner) {
			((SwipeThemeFaner) mTheme).showFanImed(mWhiteDotFromLeft);
		} else {
			((SwipeThemeFliper) mTheme).showCurlImed(mWhiteDotFromLeft);
		}
	}

	@Override
	public void onDragAtDirection(boolean isLeft) {
		mWhiteDotFromLeft = isLeft;
	}

	@Override
	public void onRecentPageChanged(ArrayList<ItemController> list, boolean needSwipeFromRight) {
		DataSaver saver = getSaverByType(0);
		if (saver != null) {
			saver.setData(list);
		}
		if (mTheme != null) {
			mTheme.notifyCurrentPage(0);
		}
	}

	/** The foreground-app poll: feeds the top-app monitors and the "when available" rule. */
	@Override
	public void OnCallBack(String pkg) {
		// Kept for the visibility rules; zones do not change while the theme is showing.
		mTopPackage = pkg;
		MonitorManager.getInstance().notifyMonitors(MonitorManager.TYPE_TOP_ACTIVITY_CHANGE, pkg, null);
		if (!isThemeShowing()) {
			setAllEmptyViewVisibility(isNeedShowEmptyView());
		}
	}

	/** Whether the abuse reminder is on for the app on top (see UserNullOpRecorder). */
	public boolean IsNeedShowEmptyView() {
		// Not the same as isNeedShowEmptyView, which decides zone visibility.
		return mUserNullOpRecorder.isReminding(mTopPackage);
	}

	@Override
	public boolean isNeedShowEmptyView() {
		// Never in landscape nor in the apps listed as blocked. Setting 0 shows only over the
		// launcher, 1 over the launcher or non-full-screen apps, any other value always.
		if (!isPortrait()) {
			return false;
		}
		List<String> blocked = getConfigManager().getSwipeMsgFreeInterfere();
		if (blocked != null && blocked.contains(mTopPackage)) {
			return false;
		}
		switch (getConfigManager().getFloatWindowSwipeAsideTimeSetting()) {
			case 0:
				return isCurrentTopLauncher();
			case 1:
				return isCurrentTopLauncher() || !mIsTopFullScreen;
			default:
				return true;
		}
	}

	@Override
	public void setAllEmptyViewVisibility(boolean bShow) {
		int visibility = bShow ? View.VISIBLE : View.GONE;
		for (View zone : mZones) {
			zone.setVisibility(visibility);
		}
		if (mLeftCorner != null) {
			mLeftCorner.setVisibility(visibility);
		}
		if (mRightCorner != null) {
			mRightCorner.setVisibility(visibility);
		}
	}

	@Override
	public Vibrator getVibrator() {
		return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public boolean isPortrait() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void hideCorner() {
		if (mLeftCorner != null) {
			mLeftCorner.setVisibility(View.GONE);
		}
		if (mRightCorner != null) {
			mRightCorner.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCurrentTheme() {
		return mThemeStyle;
	}

	@Override
	public boolean isCurrentTopLauncher() {
		// An empty top package is never the launcher.
		return !TextUtils.isEmpty(mTopPackage) && mTopPackage.equals(Commons.getLuncherName(this));
	}

	@Override
	public ArrayList<ItemController> getDataByPosition(int position) {
		DataSaver saver = getSaverByPosition(position);
		return saver == null ? null : saver.getData();
	}

	@Override
	public ArrayList<ItemController> getDataByType(int itemType) {
		DataSaver saver = getSaverByType(itemType);
		return saver == null ? null : saver.getData();
	}

	@Override
	public DataSaver getSaverByPosition(int position) {
		for (DataSaver saver : mDatas) {
			if (saver.getPosition() == position) {
				return saver;
			}
		}
		return null;
	}

	@Override
	public DataSaver getSaverByType(int itemType) {
		for (DataSaver saver : mDatas) {
			if (saver.getType() == itemType) {
				return saver;
			}
		}
		return null;
	}

	@Override
	public int getLayoutOpen() {
		// Focusable, so Back reaches the theme's KeyCatchView.
		return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	}

	@Override
	public int getINFOCType() {
		// 0 when there are no pages.
		DataSaver saver = getSaverByPosition(0);
		return saver == null ? 0 : saver.getType();
	}

	@Override
	public boolean isReddotShowing() {
		// A red dot counts only on a visible corner.
		return (mLeftCorner != null && mLeftCorner.isReddot() && mLeftCorner.getVisibility() == View.VISIBLE)
				|| (mRightCorner != null && mRightCorner.isReddot() && mRightCorner.getVisibility() == View.VISIBLE);
	}

	/** Replaces the saver of that type, so each type has one page. */
	@Override
	public void setInitData(int theme, int nLayout, ArrayList<ItemController> data) {
		// theme is matched against page types and nLayout is stored as the slot.
		DataSaver saver = getSaverByType(theme);
		if (saver == null) {
			// The saver holds the caller's list itself, so later changes to it show on the page.
			mDatas.add(DataSaver.CREATE(data, theme, nLayout));
		} else {
			saver.setData(data);
			saver.setPosition(nLayout);
		}
	}

	@Override
	public SwipeConfigManagerInterface getConfigManager() {
		return ConfigManagerController.getInstance().getSwipeConfigManager();
	}

	@Override
	public UserNullOpRecorder getUserNullOpRecorder() {
		return mUserNullOpRecorder;
	}

	@Override
	public int getWindowWidth() {
		return mWindowWidth;
	}

	@Override
	public WindowManager getWindowManager() {
		return mWindowManager;
	}

	@Override
	public WindowManager.LayoutParams getWmParams() {
		return mWmParams;
	}

	@Override
	public void setWhiteDotTriggerState(boolean isTriggered, boolean isNeedRecover) {
		if (mWhiteDotTrigger == null) {
			return;
		}
		// Shown only while triggered and the visibility rule allows it.
		if (isTriggered && isNeedShowEmptyView()) {
			mWhiteDotTrigger.showWhiteDotTrigger(true);
		} else {
			mWhiteDotTrigger.hideWhiteDotTrigger();
		}
	}

	/** An SMS in the notification list puts its sender on the recent page with a red dot. */
	@Override
	public void onSmsAdd(String addStr) {
		if (!TextUtils.isEmpty(addStr)) {
			FloatAppManager manager = FloatAppManager.getInstance();
			onRecentPageChanged(manager.addContactToRecent(manager.createContactItem(addStr, true, true)), false);
		}
	}

	/** Clears the sender's red dot; with no sender (clear all) the banner goes too. */
	@Override
	public void onSmsRemove(String removeStr, boolean isConsider) {
		if (TextUtils.isEmpty(removeStr)) {
			onSmsToastDismiss();
		} else {
			FloatAppManager manager = FloatAppManager.getInstance();
			onRecentPageChanged(manager.addContactToRecent(manager.createContactItem(removeStr, true, false)), false);
		}
	}

	@Override
	public void saveLastType(int nType) {
		mLastFirstType = nType;
	}

	@Override
	public int getLastFirstType() {
		return mLastFirstType;
	}

	@Override
	public void setLastFirstType(int nType) {
		mLastFirstType = nType;
	}

	@Override
	public void notifyRecentAppList(String strPackage) {
		ItemController item = FloatAppManager.getInstance().createAppByPackageName(strPackage, 0);
		// Null when no item can be made for the package; the page is then left as is.
		if (item != null) {
			onRecentPageChanged(FloatAppManager.getInstance().addAppToRecentAppList(item), false);
		}
	}

	@Override
	public boolean isNotificationsEnable() {
		return getConfigManager().isSwipeNotificationEnable();
	}

	@Override
	public boolean isNotificationsDisplay() {
		return NotificationServiceUtil.IsNotificationServiceEnable(this);
	}

	@Override
	public void showNotificationsRedDot() {
		if (mLeftCorner != null) {
			mLeftCorner.setShowType(SwipeCorner.SWIPE_CORNER_TYPE.REDDOT);
		}
		if (mRightCorner != null) {
			mRightCorner.setShowType(SwipeCorner.SWIPE_CORNER_TYPE.REDDOT);
		}
	}

	@Override
	public void hideNotificationsRedDot() {
		if (mLeftCorner != null) {
			mLeftCorner.setShowType(SwipeCorner.SWIPE_CORNER_TYPE.NULL);
		}
		if (mRightCorner != null) {
			mRightCorner.setShowType(SwipeCorner.SWIPE_CORNER_TYPE.NULL);
		}
	}

	@Override
	public void showAddToolsDialog(int position) {
		ToolsManager.getInstance(getApplicationContext()).showAddToolsDialog(position, mTheme);
	}

	/**
	 * The add-app dialog over the panel: the apps that may show, with the current favourites
	 * checked; the choice goes back to the theme, the first new app at the tapped slot.
	 */
	@Override
	public void showAddDialog(final int position) {
		if (mTheme == null) {
			return;
		}
		final ArrayList<SwipeAddData> current = new ArrayList<SwipeAddData>();
		ArrayList<ItemController> favourites = getDataByType(2);
		if (favourites != null) {
			for (ItemController item : favourites) {
				// Empty slots and items without a package do not count as current favourites.
				if (!(item instanceof EmptyAppItemController) && !TextUtils.isEmpty(item.getPackageName())) {
					SwipeAddData data = new SwipeAddData();
					data.setPackageName(item.getPackageName());
					data.setAppName(item.getName());
					data.setPositionId(item.getPositionId());
					current.add(data);
				}
			}
		}
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : PackageManagerWrapper.getInstance().getPkgInfoList()) {
			// The first isShowable call scans launcher apps if no scan ran yet.
			if (AppFiltHelper.getInstance(this).isShowable(info.packageName)) {
				apps.add(info);
			}
		}
		mTheme.preparedShowAddDialog();
		getConfigManager().showAddAppDialog(mTheme.getRootView(), apps, new SwipeConfigManagerInterface.OnAddAppListener() {
			@Override
			public void onAdd(List<SwipeAddData> add) {
				// The dialog may answer after the theme was rebuilt or dropped; current is the
				// list from when it opened.
				if (mTheme != null) {
					mTheme.addApps(position, add, current);
				}
			}

			@Override
			public void onDialogDismiss() {
				if (mTheme != null) {
					mTheme.dimissedAddDialog();
				}
			}
		}, current);
	}

	@Override
	public boolean isDestroying() {
		return mIsDestroying;
	}

	@Override
	public void setLastOpen(boolean isOpen) {
		mWhiteDotFromLeft = isOpen;
	}

	/** Puts the last opened type at slot 0, the others following in their cycle order. */
	@Override
	public void setLastOpenType(int nType) {
		mLastFirstType = nType;
		for (DataSaver saver : mDatas) {
			// Adding 3 keeps Java's remainder non-negative, so slots stay 0..2, e.g. (0 - 2 + 3) %
			// 3 = 1.
			saver.setPosition((ItemController.getPositionByType(saver.getType())
					- ItemController.getPositionByType(nType) + 3) % 3);
		}
	}

	@Override
	public int getNextType(int nCurrType) {
		// Switched queue cycles 0, 2, 1; normal cycles 0, 1, 2. Unknown types give 0.
		if (mIsSwitchQuene) {
			return nCurrType == 0 ? 2 : nCurrType == 1 ? 0 : nCurrType == 2 ? 1 : 0;
		}
		return nCurrType == 0 ? 1 : nCurrType == 1 ? 2 : 0;
	}

	/** Fills each free slot up to MAX_TOOLS_COUNT with an empty item. */
	@Override
	public void addEmptyApp(List<ItemController> list, int nType) {
		// Ids outside 0 to MAX_TOOLS_COUNT - 1 fill no slot; empty items are appended, not sorted
		// in.
		for (int i = 0; i < ToolsManager.MAX_TOOLS_COUNT; i++) {
			boolean used = false;
			for (ItemController item : list) {
				used |= item.getPositionId() == i;
			}
			if (!used) {
				list.add(new EmptyAppItemController(i, nType));
			}
		}
	}

	@Override
	public AutoStartManageTipWindow getAutoStartManageTipWindow() {
		return mAutoStartManageTipWindow;
	}

	/** An app chosen in the add-app dialog. */
	public static class SwipeAddData {
		private String mPackageName;
		private String mAppName;
		private int mPositionId;

		public String getPackageName() {
			return mPackageName;
		}

		public void setPackageName(String packageName) {
			mPackageName = packageName;
		}

		public String getAppName() {
			return mAppName;
		}

		public void setAppName(String appName) {
			mAppName = appName;
		}

		public int getPositionId() {
			return mPositionId;
		}

		public void setPositionId(int positionId) {
			mPositionId = positionId;
		}
	}

	/**
	 * One page of the panel: its type (0 recent, 1 tools, 2 favourites), its slot, its items and,
	 * for the flip theme, the page image.
	 */
	public static class DataSaver {
		private int mType;
		private int mPosition;
		private ArrayList<ItemController> mData;
		private Bitmap mBitmap;
		private boolean mIsEditMode;
		private boolean mIsShowedGuide;

		public static DataSaver CREATE(ArrayList<ItemController> data, int type, int position) {
			DataSaver saver = new DataSaver();
			saver.mData = data;
			saver.mType = type;
			saver.mPosition = position;
			return saver;
		}

		public int getType() {
			return mType;
		}

		public int getPosition() {
			return mPosition;
		}

		public void setPosition(int position) {
			mPosition = position;
		}

		public ArrayList<ItemController> getData() {
			return mData;
		}

		public void setData(ArrayList<ItemController> data) {
			mData = data;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public void setEditMode(boolean isEditMode) {
			mIsEditMode = isEditMode;
		}

		public boolean isShowedGuide() {
			return mIsShowedGuide;
		}

		public void setShowedGuide(boolean isShowedGuide) {
			mIsShowedGuide = isShowedGuide;
		}
	}

	/**
	 * Counts panel opens that end with no user action in the app on top; at the third in a row it
	 * starts the abuse tip for that app, which then offers to stop swiping there.
	 */
	public class UserNullOpRecorder {
		private static final int NULL_OP_LIMIT = 3;
		private boolean mHasOp;
		private String mPackage = "";
		private int mNullOpCount;

		public boolean startShowSwipe(View root) {
			// The op flag is reset for each open; the return says whether the top app is already
			// being reminded about.
			mHasOp = false;
			return isReminding(mTopPackage);
		}

		public void recordUserHasOp() {
			mHasOp = true;
		}

		public void endShowSwipe(boolean byUser, View root) {
			// An action resets the count and keeps the package.
			if (mHasOp) {
				mNullOpCount = 0;
				return;
			}
			// Counts per app: a different top app starts again, so its first empty open counts 1.
			if (!mPackage.equals(mTopPackage)) {
				mPackage = mTopPackage;
				mNullOpCount = 0;
			}
			mNullOpCount++;
			// From the third empty open on, every further one asks SwipeAbuseConfig whether the
			// tip may show again.
			if (isReminding(mPackage) && SwipeAbuseConfig.getInstance().canShowTip(mPackage)) {
				SwipeAbuseTipWindow.start(SwiperService.this, mPackage, true);
			}
		}

		boolean isReminding(String pkg) {
			return !TextUtils.isEmpty(pkg) && pkg.equals(mPackage) && mNullOpCount >= NULL_OP_LIMIT;
		}
	}
}
