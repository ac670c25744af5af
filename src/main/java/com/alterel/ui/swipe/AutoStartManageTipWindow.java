/*
 * Shows a full-screen overlay that asks MIUI users to allow auto-start, then opens the matching
 * MIUI permission screen. The constructor decides eligibility once: it reads the persisted shown
 * flag and checks whether a MIUI V5, V6 or V7 auto-start screen can be resolved. showAutoTipDialog
 * shows the overlay at most once and only while the screen is on, and it persists that fact before
 * adding the window. Confirming launches the settings screen and, if that works, briefly shows a
 * guide activity. screenOff removes the overlay and blocks further showing until screenOn.
 */
package com.alterel.ui.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.MiuiHelper;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.R;

public class AutoStartManageTipWindow implements View.OnClickListener{
	private View mRootView;
	private Context mContext;
	WindowManager mWindowManager;
	/**
	 * Starts true; screenOff and screenOn toggle it, and isShowAutoStartDialog refuses to show
	 * while it is false.
	 */
	private boolean mIsScreenOn = true;
	private Handler mHandler = new Handler();
	private boolean mIsShowedDialog = false;
	/**
	 * Computed once in initConfig, so a MIUI setting that changes later is not picked up by this
	 * instance.
	 */
	private boolean mIsShouldShowWithMiUi = false;
	public AutoStartManageTipWindow(Context context) {
		mContext = context;
		initConfig();
	}
	private void initConfig(){
		FlowConfigManager flowConfig =  FlowConfigManager.getInstance(mContext);
		mIsShowedDialog = flowConfig.isShowAutoStartDialogShowed();
        // True if any of the three MIUI variants has a resolvable auto-start screen; the checks
        // short-circuit from left to right.
        mIsShouldShowWithMiUi = shouldShowMIUIV5AutoStartHint(mContext) || shouldShowMIUIV6AutoStartHint(mContext) || shouldShowMIUIV7AutoStartHint(mContext);
	}
	View findViewById(int id){
		// Valid only after init has inflated mRootView; before that, the call throws a
		// NullPointerException.
		return mRootView.findViewById(id);
	}
	private void init() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mRootView = View.inflate(mContext, R.layout.activity_auto_start_setting_tips, null);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The root gets a listener so backdrop taps reach onClick, but onClick has no branch for
		// this id, so such taps do not close the overlay.
		findViewById(R.id.rootview).setOnClickListener(this);
		((KeyCatchView) findViewById(R.id.rootview)).setOnBackListener(new KeyCatchView.OnBackListener() {
			@Override
			public boolean onBack() {
				finish();
				return true;
			}
		});
	}

	public void showAutoTipDialog() {
		if(!isShowAutoStartDialog()) {
			return ;
		}
		init();
		// The flag is set in memory and persisted before the window is added, so the tip is not
		// offered again even if addView fails.
		mIsShowedDialog = true;
		FlowConfigManager flowConfig =  FlowConfigManager.getInstance(mContext);
		flowConfig.setAutoStartDialogShowed();
		addView(mRootView);
		InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(5);
	}
	private void addView(View view) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.format = PixelFormat.RGBA_8888;
		// Window type by API level: 20 to 23 use TYPE_TOAST, 26 and up use
		// TYPE_APPLICATION_OVERLAY, and the rest (19 and below, 24, 25) use TYPE_SYSTEM_ALERT; for
		// example, API 25 falls to the else branch.
		if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
			p.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else if (Build.VERSION.SDK_INT >= 26) {
			p.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		p.gravity = Gravity.LEFT|Gravity.TOP;
		p.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN ;
		try {
			// A refused add is only logged, so nothing is shown and, with the shown flag already
			// set, nothing retries.
			mWindowManager.addView(view,p);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void finish() {
		// Removes the view only when it is actually attached, so repeated calls, or calls before
		// showAutoTipDialog, do nothing; mRootView is cleared only after a removal.
		if(mRootView != null && mWindowManager!= null && mRootView.getParent() != null) {
			mWindowManager.removeView(mRootView);
			mRootView = null;
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_ok) {
			// The overlay is closed afterwards whether or not the settings launch succeeded.
			goToAutoRunSettingInMiui(mContext);

			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(5,1);
			finish();
		} else if (id == R.id.btn_cancel) {
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(5,2);
			finish();
		}
	}

	private void goToAutoRunSettingInMiui(Context context) {
		// V6 and V7 share the OP_AUTO_START action, while V5 instead opens the app permission
		// editor for this package's uid.
		if (MiuiHelper.isMiuiV6() || MiuiHelper.isMiuiV7()) {
			Intent intent = new Intent();
			intent.setAction("miui.intent.action.OP_AUTO_START");
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			boolean success = ComponentUtils.startActivity(context, intent);
			if (success) {
				show();
			}
		} else if (MiuiHelper.isMiuiV5()) {
			String packageName = mContext.getPackageName();
			// Falls back to the package name held by the swipe config; if both are empty, nothing
			// is launched.
			if (TextUtils.isEmpty(packageName)) {
				packageName = ConfigManagerController.getInstance()
						.getSwipeConfigManager().getPackageName();
			}
			if (TextUtils.isEmpty(packageName)) {
				return;
			}

			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			final PackageInfo pi = getPackageInfo(packageName,
					0);
			// The explicit class name routes the intent to that component regardless of its
			// action.
			intent.setClassName("com.android.settings",
					"com.miui.securitycenter.permission.AppPermissionsEditor");
			intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
			boolean success = ComponentUtils.startActivity(context, intent);
			if (success) {
				show();
			}
		}
	}

	private synchronized void show() {
		// Defaults to the V6 text, so any version other than V5, V7 included, shows the V6 string.
		int resId = R.string.swipe_auto_start_tips_v6;
		if (MiuiHelper.isMiuiV6()) {
			resId = R.string.swipe_auto_start_tips_v6;
		} else if (MiuiHelper.isMiuiV5()) {
			resId = R.string.swipe_auto_start_tips_v5;
		}
		SwipeFloatGuideTipActivity.Start(mContext, resId);
		// The guide activity is closed 3000 ms after it starts, on the handler created with this
		// object.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					SwipeFloatGuideTipActivity.finishMe(mContext);
				}
			}
		}, 3000); // 3秒后取消提示
		
		InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview(6);
	}
	private boolean isShowAutoStartDialog(){
		// A screen that is off, or a dialog already shown, blocks the dialog before eligibility is
		// considered.
		if (!mIsScreenOn) {
			return false;
		}
		if (mIsShowedDialog) {
			return false;
		}
		if(mIsShouldShowWithMiUi){
			return true;
		}
		return false;
	}
	private boolean shouldShowMIUIV5AutoStartHint(Context context) {
		// Unlike the V6 and V7 checks, this one gates on auto-start being disabled rather than on
		// a version test, then on the permission editor being resolvable.
		if (!MiuiHelper.isAutoStartDisable(context)) {
			return false;
		}

		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!(isIntentLaunchable(context, intent))) {
			return false;
		}
		return true;
	}

	private boolean shouldShowMIUIV7AutoStartHint(Context context) {
		if (!MiuiHelper.isMiuiV7()) {
			return false;
		}

		Intent intent = new Intent();
		intent.setAction("miui.intent.action.OP_AUTO_START");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		if (isIntentLaunchable(context, intent)) {
			return true;
		}
		return false;
	}

	private boolean shouldShowMIUIV6AutoStartHint(Context context) {
		if (!MiuiHelper.isMiuiV6()) {
			return false;
		}

		Intent intent = new Intent();
		intent.setAction("miui.intent.action.OP_AUTO_START");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		if (isIntentLaunchable(context, intent)) {
			return true;
		}
		return false;
	}

	private boolean isIntentLaunchable(Context context, Intent intent) {
		try {
			// MATCH_DEFAULT_ONLY limits matches to activities declaring CATEGORY_DEFAULT; any
			// exception from the package manager counts as not launchable.
			return !context.getPackageManager().queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}
	private PackageInfo getPackageInfo(String packageName, int flag) {
		final PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		// Returns null when the package is not found; the exception is logged.
		try {
			packageInfo = packageManager.getPackageInfo(packageName, flag);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	public void screenOff(){
		mIsScreenOn = false;
		// Turning the screen off also removes a visible overlay.
		finish();
	}
	public void screenOn(){
		mIsScreenOn = true;
	}


}
