/*
 * Runs the advanced swipe settings screen, where three rows each open an editor whose result is
 * saved through SwipeConfigManager and echoed in that row's description text. The aside-time row
 * opens a three-choice option dialog. The aside-area row opens a two-checkbox dialog with a
 * seekbar, while six gray overlay windows, three per screen side, preview the touch zones at the
 * chosen size. The free-interfere row opens a grid of launcher apps to pick from. onResume calls
 * reSetSettingStatus, which re-reads every stored value and allocates mAside_time_record, so the
 * area dialog relies on a resume having happened first. App names for the grid come from
 * getLabelNameOutNotInService, which can cache labels in mLabelMap keyed by package name and
 * reload them when a package's update time is newer.
 */
package com.dalrerio.swipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.curlfloat.util.system.DimenUtils;
import android.util.ArrayMap;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.bean.LabelNameModel;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.guide.SwipeFloatGuideTipActivity;
import com.dalrerio.swipe.system.ui.MyAlertDialog;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.util.StringUtils;
import com.dalrerio.swipe.widget.AppCategoryAddGridAdapter;
import com.dalrerio.swipe.widget.SwipeSettingMultiOptionDlg;
import com.dalrerio.swipe.widget.SwipeSettingOptionDlg;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles clicks for the title back button and the three settings rows through one onClick that
 * dispatches on view id.
 */
public class AdvanceSettingActivity extends Activity implements View.OnClickListener{
	private ImageButton returnButton;
	private TextView tietleTextView;
	private SwipeConfigManager mSwipeConfigManager = null;
	private SwipeSettingOptionDlg mAsideTimeDlg = null;
	private RelativeLayout mAsideTimeText = null;
	private RelativeLayout mAsideAreaText = null;
	private RelativeLayout mFreeInterfereText = null;
	private TextView mAsideAreaDes = null;
	private TextView mAsideTimeDes = null;
	private TextView mFloatSwipeFreeInterfereShowPkg = null;
	private TextView mFloatSwipeFreeInterfereNum = null;
	
	/**
	 * Static, so one value is shared by all instances. setAsideSetting and reSetSettingStatus
	 * overwrite it with the stored aside-time setting, and getSwipeAsideTime falls back to it only
	 * when there is no config manager.
	 */
	public static int ASIDE_TIME_DEFAULT = 2;
	private SwipeSettingMultiOptionDlg mFilterAsideAreaTypeDlg = null;
	/**
	 * Working copy of the area checkboxes: index 0 is the left corner (area type 1) and index 1
	 * the right corner (type 2). It stays null until reSetSettingStatus runs from onResume; the
	 * dialog callback edits it and onPositiveButton persists it.
	 */
	private boolean[] mAside_time_record;
	/**
	 * Layout params for the six preview overlays. Each pair of params and view is built by a
	 * create method, resized by an update method and nulled by reMoveFloatView.
	 */
	private WindowManager.LayoutParams wmParamsRightTop;
	private WindowManager.LayoutParams wmParamsRightBottom;
	private WindowManager.LayoutParams wmParamsLeftTop;
	private WindowManager.LayoutParams wmParamsLeftBottom;
	private WindowManager.LayoutParams wmParamsRight;
	private WindowManager.LayoutParams wmParamsLeft;
	
	private View mRightTopFloatView;
	private View mRightBottomFloatView;
	private View mLeftTopFloatView;
	private View mLeftBottomFloatView;
	private View mRightFloatView;
	private View mLeftFloatView;

	private WindowManager mWindowManager;
	/**
	 * Display size in pixels, captured in initAsideAreaFileTypeDlg and used as the base of every
	 * overlay size formula.
	 */
	private int mWindowWidth;
	private int mWindowHeight;
	private MyAlertDialog abuserAppdialog;
	private LayoutInflater mLayoutInflater;
	/**
	 * Seekbar value used as a percentage in the overlay formulas: 0 gives each zone its minimum
	 * size and 100 its maximum.
	 */
	private int mProgress;
	private NameComparator mCompareName;
	/**
	 * Trigger mode read once in onCreate; only the value 1 lets the area row become clickable in
	 * initAsideAreaCoror.
	 */
	private int mCurrTouchModeSetting;
	private int mCurrAsideTimeSetting ;
	/**
	 * Labels for aside-time options 0, 1 and 2, indexed by the option value itself.
	 */
	private String[] mAsideTimeName =null;
	/**
	 * Orders checked apps before unchecked ones and treats two apps in the same state as equal, so
	 * on its own it only splits the list into two groups.
	 */
	private Comparator<UninstallAppInfo> mCompareSelectInfo = new Comparator<UninstallAppInfo>() {

        @Override
        public int compare(UninstallAppInfo info, UninstallAppInfo info1) {
            if (!info.isAddAppCheck()) {
                if (info1.isAddAppCheck()) {
                    return 1;
                }
            }
            if (info.isAddAppCheck()) {
                if (!info1.isAddAppCheck()) {
                    return -1;
                }
            }
            return 0;
        }
    };
	/**
	 * The order matters: initView fills mAsideTimeName before initAsideTimeOptionDlg adds those
	 * labels, and initAsideAreaFileTypeDlg measures the display before any overlay is sized.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_setting);
		mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
		mCurrTouchModeSetting = mSwipeConfigManager.getSwipeTriggerMode();
		mCompareName = new NameComparator();
		initView();
		initAsideTimeOptionDlg();
		initAsideAreaFileTypeDlg();
	}
	
	private void initView(){
		
		mLayoutInflater = LayoutInflater.from(this);
		returnButton = (ImageButton)findViewById(com.dalrerio.browser.R.id.title_back);
		returnButton.setOnClickListener(this);
		tietleTextView = (TextView)findViewById(com.dalrerio.browser.R.id.logo_cm);
		tietleTextView.setText(R.string.advacesetting);
		mAsideTimeText = (RelativeLayout)findViewById(com.dalrerio.browser.R.id.float_swipe_aside_time_enable);
		mAsideTimeText.setOnClickListener(this);
		mAsideAreaText = (RelativeLayout)findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable);
		mAsideAreaText.setOnClickListener(this);
		mFreeInterfereText = (RelativeLayout)findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable);
		mFreeInterfereText.setOnClickListener(this);
		mAsideTimeDes = (TextView)findViewById(com.dalrerio.browser.R.id.float_window_aside_time_enable_content_des);
		mAsideAreaDes = (TextView)findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable_content_des);
		mFloatSwipeFreeInterfereShowPkg = (TextView)findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable_content_des);
		mFloatSwipeFreeInterfereNum = (TextView)findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable_content);
		
		// Three fixed labels matching the three option values offered by the aside-time dialog.
		mAsideTimeName = new String[3];
		mAsideTimeName[0] = getString(R.string.homescreen_only);
		mAsideTimeName[1] = getString(R.string.homescreen_add_nonfullapp);
		mAsideTimeName[2] = getString(R.string.homescreen_and_allapp);
		
		mCurrAsideTimeSetting = mSwipeConfigManager
				.getFloatWindowSwipeAsideTimeSetting();
		
	}
	
	@Override
	public void onClick(View v) {
		// A click on any view other than these four ids is ignored.
		int id = v.getId();
		if (id == com.dalrerio.browser.R.id.float_swipe_aside_time_enable) {
			setSwipeEnableTime();
		} else if (id == com.dalrerio.browser.R.id.float_window_aside_area_enable) {
			setSwipeEnableArea();
		} else if (id == com.dalrerio.browser.R.id.float_window_free_interfere_enable) {
			closeSwipeInAppSetting();
		} else if (id == com.dalrerio.browser.R.id.title_back) {
			finish();
		}
	}
	
	/**
	 * With true, shows the stored free-interfere list in its row. With false, it prunes the stored
	 * alert list to packages that still have a launcher entry, saves the pruned list back and
	 * re-reads it, and updates no views. Labels are joined with an ideographic comma, so two
	 * packages labelled A and B give "A、B" with the count suffix "(2)".
	 */
	private void initSelectPkg(boolean isFreeInterfere) {
		List<String> freeInterfereList = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		if(isFreeInterfere) {
			freeInterfereList = mSwipeConfigManager.getSwipeMsgFreeInterfere();
		}else {
			List<String> allList = new ArrayList<String>();
			allList = mSwipeConfigManager.getSwipeMsgAlert();
			List<PackageInfo> pkgInfo = Commons.getVaildPackageInfoList();
			// Iterates over installed launcher packages rather than over the stored list, so the
			// saved result follows the installed package order and drops any stored package that
			// no longer resolves.
			for(int i = 0 ; i < pkgInfo.size() ; i ++) {
				if(allList.contains(pkgInfo.get(i).packageName)) {
					freeInterfereList.add(pkgInfo.get(i).packageName);
				}
			}
			mSwipeConfigManager.setSwipeMsgAlert(freeInterfereList);
			freeInterfereList = mSwipeConfigManager.getSwipeMsgAlert();
		}
		
		String showPkgName = "";
		for (int i = 0; i < freeInterfereList.size(); i++) {
			// A package that can no longer be found is left out of the names but is still counted
			// in showSize.
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						freeInterfereList.get(i), 0);
				if (i == 0) {
					showPkgName = showPkgName
							+ pm.getApplicationLabel(appInfo).toString();
				} else {
					showPkgName = showPkgName + "、"
							+ pm.getApplicationLabel(appInfo).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		
		String showSize = "";
		// An empty list gives no count suffix and an empty name string, which makes the row fall
		// back to its default content text.
		if (freeInterfereList.size() > 0) {
			showSize = "(" + freeInterfereList.size() + ")";
		}else {
			showSize = "";
			showPkgName = "";
		}
		
		if(isFreeInterfere) {
			mFloatSwipeFreeInterfereNum.setText(getString(R.string.block_apps)+showSize);
			if(TextUtils.isEmpty(showPkgName)) {
				mFloatSwipeFreeInterfereShowPkg.setText(R.string.block_apps_content);
			}else {
				mFloatSwipeFreeInterfereShowPkg.setText(showPkgName);
			}
		}

	}
	
	
	/**
	 * Option values 0 to 2 are the same integers stored by setFloatWindowSwipeAsideTimeSetting and
	 * used to index mAsideTimeName; the stored value is preselected.
	 */
	private void initAsideTimeOptionDlg() {
		mAsideTimeDlg = new SwipeSettingOptionDlg(this);
		
		mAsideTimeDlg.setTitle(getString(R.string.float_window_aside_time_enable_content));
		mAsideTimeDlg.addOption(mAsideTimeName[0], 0);
		mAsideTimeDlg.addOption(mAsideTimeName[1], 1);
		mAsideTimeDlg.addOption(mAsideTimeName[2], 2);
		mAsideTimeDlg.checkOriValue(getSwipeAsideTime());
		mAsideTimeDlg.setOnFinishListener(new SwipeSettingOptionDlg.OnFinishListener() {
			@Override
			public void onFinish(int option) {
				// The description is set to the chosen option even when setAsideSetting returns
				// early. Until the next onResume re-reads the stored value, the row can therefore
				// show a choice that was not saved.
				setAsideSetting(option);
				initAsideTimeView(option);
			}
		});
	}
	
	/**
	 * Saves a new aside-time choice; picking the current value does nothing. Example: the stored
	 * value is 2 and the user picks 0 on Lollipop or later without usage access, so the usage
	 * settings guide opens and the setting stays 2.
	 */
	private void setAsideSetting(int aside_time) {
		// Resyncs the shared static with this screen's current setting before comparing.
		ASIDE_TIME_DEFAULT = mCurrAsideTimeSetting;
		if (aside_time == ASIDE_TIME_DEFAULT) {
			return;
		}
		// Home-screen-only mode needs usage stats access on Lollipop and later
		if (aside_time == 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				boolean permit = UsageStatsManagerUtils.isGrantPermission();
				if (!permit) {
					showUsageStatGuide();
					return;
				}
			}
		}
		
		// Reached only for a changed value that passed the permission check; the field and the
		// stored config are updated together.
		mCurrAsideTimeSetting = aside_time;
		mSwipeConfigManager.setFloatWindowSwipeAsideTimeSetting(mCurrAsideTimeSetting);
	}
	
	/**
	 * Values outside 0 to 2 leave the description text unchanged.
	 */
	void initAsideTimeView(int asideTime) {
		if(asideTime == 0) {
				mAsideTimeDes.setText(mAsideTimeName[0]);
		}else if(asideTime == 1) {
				mAsideTimeDes.setText(mAsideTimeName[1]);
		}else if(asideTime == 2) {
				mAsideTimeDes.setText(mAsideTimeName[2]);
		}
	}
	
	private int getSwipeAsideTime() {
		if (mSwipeConfigManager != null) {
			return mSwipeConfigManager.getFloatWindowSwipeAsideTimeSetting();
		}
		return ASIDE_TIME_DEFAULT;
	}
	
	private void setSwipeEnableTime() {
		// Shows the option dialog centered over the settings root layout.
		mAsideTimeDlg.showAtLocation((View) findViewById(com.dalrerio.browser.R.id.float_swipe_setting_layout),
				Gravity.CENTER, 0, 0);
		mAsideTimeDlg.update();
	}
	
	/**
	 * Opens the system usage access settings, then 800 ms later launches the guide tip activity
	 * with the usage-stat tip text.
	 */
	private void showUsageStatGuide() {
		UsageStatsManagerUtils.goToPkgUsageSetting(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SwipeFloatGuideTipActivity.Start(AdvanceSettingActivity.this,
						R.string.cmswipe_guide_float_tip_usage_stat);
			}
		}, 800);
	}
	
	/**
	 * Requires reSetSettingStatus to have allocated mAside_time_record; otherwise it logs and does
	 * nothing. It reloads the stored checkbox states and seekbar value, builds the overlays at
	 * that size, opens the dialog with those values and shows the overlays for the checked sides.
	 */
	private void setSwipeEnableArea() {
		if(mAside_time_record == null) {
			Log.d("#####","mAside_time_record == null");
			return ;
		}
		mAside_time_record[0] = mSwipeConfigManager.isFilterAsideAreaType(1);
		mAside_time_record[1] = mSwipeConfigManager.isFilterAsideAreaType(2);
		mProgress = mSwipeConfigManager.getSwipeAreaSeekbarValue();
		// Must run after mProgress is loaded, because each overlay's size is computed from it at
		// creation.
		createFloatView();
		mFilterAsideAreaTypeDlg.show(mAside_time_record,mProgress);
		showSwipeArea(mAside_time_record);
	}
	
	/**
	 * With neither side checked, the description keeps its previous text.
	 */
	private void initAsideAreaView(boolean[] mTouchModeRecord) {
		if(mTouchModeRecord[0] && mTouchModeRecord[1]) {
			mAsideAreaDes.setText(R.string.left_and_right);
		}else if(mTouchModeRecord[0]) {
			mAsideAreaDes.setText(R.string.bottom_left);
		}else if(mTouchModeRecord[1]) {
			mAsideAreaDes.setText(R.string.bottom_right);
		}
	}
	
	private void initWindowWidthAndHeight() {
		mWindowManager = (WindowManager) getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mWindowWidth = dm.widthPixels;
		mWindowHeight = dm.heightPixels;
	}
	
	/**
	 * Plain gray view used for every preview zone. addView replaces these wrap-content params with
	 * the window params, which set the real size.
	 */
	private View getFloatView() {
		View view = new View(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		view.setBackgroundColor(Color.GRAY);
		return view;
	}
	
	/**
	 * Builds the upper zone of the left side, stacked above the middle and bottom zones. Because
	 * gravity includes BOTTOM, y is the offset from the screen's bottom edge. It needs
	 * wmParamsLeft and wmParamsLeftBottom to exist already, which createFloatView ensures by its
	 * order.
	 */
	private void createLeftTopFloatView() {
		wmParamsLeftTop = new WindowManager.LayoutParams();
		// An application window type needs no overlay permission, and FLAG_NOT_FOCUSABLE keeps key
		// focus away from the overlay.
		wmParamsLeftTop.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsLeftTop.format = PixelFormat.RGBA_8888;
		wmParamsLeftTop.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeftTop.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Width grows linearly from 1/80 to 1/10.4 of the display width as mProgress goes from 0
		// to 100. Example at 1080x1920 and mProgress 50: width 13.5 + 90.35*0.5 = 58, height 106.7
		// + 242.4*0.5 = 227.
		wmParamsLeftTop.width = (int)(mWindowWidth/80f +  ((mWindowWidth/10.4f - mWindowWidth/80f) * mProgress/100));
		wmParamsLeftTop.height = (int)(mWindowHeight/18f +  ((mWindowHeight/5.5f - mWindowHeight/18f) * mProgress/100));
		// Sits on top of the middle zone and the bottom strip; with the example sizes, y = 232 +
		// 44 = 276.
		wmParamsLeftTop.y = wmParamsLeft.height+wmParamsLeftBottom.height;
		// Reuses an existing view and adds it only if it has no parent, so a repeated create does
		// not add it twice. It starts hidden until showSwipeArea or a checkbox reveals it.
		if (mLeftTopFloatView == null) {
			mLeftTopFloatView = getFloatView();
		}
		mLeftTopFloatView.setVisibility(View.GONE);
		if (mLeftTopFloatView.getParent() == null) {
			mWindowManager.addView(mLeftTopFloatView, wmParamsLeftTop);
		}
		
	}
	
	/**
	 * Recomputes size and offset with the same formulas used at creation and relays out the live
	 * window. It does nothing once reMoveFloatView has cleared the view or its params.
	 */
	private void updateLeftTopHeight() {
		
		if (mWindowManager != null && wmParamsLeftTop != null && mLeftTopFloatView != null) {
			wmParamsLeftTop.width = (int)(mWindowWidth/80f +  ((mWindowWidth/10.4f - mWindowWidth/80f) * mProgress/100));
			wmParamsLeftTop.height = (int)(mWindowHeight/18f +  ((mWindowHeight/5.5f - mWindowHeight/18f) * mProgress/100));
			// Reads the lower zones' heights after they were updated, because the seekbar callback
			// updates bottom, middle and top in that order.
			wmParamsLeftTop.y = wmParamsLeft.height+wmParamsLeftBottom.height;
			mWindowManager.updateViewLayout(mLeftTopFloatView, wmParamsLeftTop);
		}
	}
	
	/**
	 * Middle zone of the left side, placed directly above the bottom strip, so wmParamsLeftBottom
	 * must exist first.
	 */
	private void createLeftFloatView() {
		wmParamsLeft = new WindowManager.LayoutParams();
		
		wmParamsLeft.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsLeft.format = PixelFormat.RGBA_8888;
		wmParamsLeft.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeft.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Width spans 1/56 to 1/7.2 of the display width and height spans 1/12 to 1/6.3 of its
		// height; at 1080x1920 and mProgress 50 that is 84 by 232 px.
		wmParamsLeft.width = (int)(mWindowWidth/56f +  ((mWindowWidth/7.2f - mWindowWidth/56f) * mProgress/100));
		wmParamsLeft.height = (int)(mWindowHeight/12f +  ((mWindowHeight/6.3f - mWindowHeight/12f) * mProgress/100));
		wmParamsLeft.y = wmParamsLeftBottom.height;
		if (mLeftFloatView == null) {
			mLeftFloatView = getFloatView();
		}
		mLeftFloatView.setVisibility(View.GONE);
		if (mLeftFloatView.getParent() == null) {
			mWindowManager.addView(mLeftFloatView, wmParamsLeft);
		}
	}
	
	/**
	 * Same sizing as createLeftFloatView; the offset follows the bottom strip's freshly updated
	 * height.
	 */
	private void updateLeftHeight() {
		
		if (mWindowManager != null && wmParamsLeft != null && mLeftFloatView != null) {
			wmParamsLeft.width = (int)(mWindowWidth/56f +  ((mWindowWidth/7.2f - mWindowWidth/56f) * mProgress/100)) ;
			wmParamsLeft.height = (int)(mWindowHeight/12f +  ((mWindowHeight/6.3f - mWindowHeight/12f) * mProgress/100));
			wmParamsLeft.y = wmParamsLeftBottom.height;
			mWindowManager.updateViewLayout(mLeftFloatView, wmParamsLeft);
		}
	}
	
	/**
	 * Bottom strip of the left side at y 0. The other two left zones stack on its height, so it is
	 * created first.
	 */
	private void createLeftBottomFloatView() {
		wmParamsLeftBottom = new WindowManager.LayoutParams();
		wmParamsLeftBottom.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsLeftBottom.format = PixelFormat.RGBA_8888;
		wmParamsLeftBottom.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsLeftBottom.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Wide and thin: width 1/20 to 1/3.1 of the display width, height 1/80 to 1/30 of its
		// height. At 1080x1920 and mProgress 50 that is 201 by 44 px.
		wmParamsLeftBottom.width = (int)(mWindowWidth/20f +  ((mWindowWidth/3.1f - mWindowWidth/20f) * mProgress/100));
		wmParamsLeftBottom.height = (int)(mWindowHeight/80f +  ((mWindowHeight/30f - mWindowHeight/80f) * mProgress/100));
		if (mLeftBottomFloatView == null) {
			mLeftBottomFloatView = getFloatView();
		}
		mLeftBottomFloatView.setVisibility(View.GONE);
		if (mLeftBottomFloatView.getParent() == null) {
			mWindowManager.addView(mLeftBottomFloatView, wmParamsLeftBottom);
		}
	}
	
	/**
	 * Relays out the bottom strip; both its width and height follow mProgress.
	 */
	private void updateLeftBottomWidth() {
		
		if (mWindowManager != null && wmParamsLeftBottom != null && mLeftBottomFloatView != null) {
			wmParamsLeftBottom.width = (int)(mWindowWidth/20f +  ((mWindowWidth/3.1f - mWindowWidth/20f) * mProgress/100)) ;
			wmParamsLeftBottom.height = (int)(mWindowHeight/80f +  ((mWindowHeight/30f - mWindowHeight/80f) * mProgress/100));
			mWindowManager.updateViewLayout(mLeftBottomFloatView, wmParamsLeftBottom);
		}
	}
	
	/**
	 * Mirror of the left top zone with RIGHT gravity; it needs the right middle and bottom params
	 * first.
	 */
	private void createRightTopFloatView() {
		wmParamsRightTop = new WindowManager.LayoutParams();
		wmParamsRightTop.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsRightTop.format = PixelFormat.RGBA_8888;
		wmParamsRightTop.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRightTop.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		wmParamsRightTop.width = (int)(mWindowWidth/80f +  ((mWindowWidth/10.4f - mWindowWidth/80f) * mProgress/100));
		wmParamsRightTop.height = (int)(mWindowHeight/18f +  ((mWindowHeight/5.5f - mWindowHeight/18f) * mProgress/100));
		wmParamsRightTop.y = wmParamsRight.height+wmParamsRightBottom.height;
		if (mRightTopFloatView == null) {
			mRightTopFloatView = getFloatView();
		}
		mRightTopFloatView.setVisibility(View.GONE);
		if (mRightTopFloatView.getParent() == null) {
			mWindowManager.addView(mRightTopFloatView, wmParamsRightTop);
		}
	}
	
	/**
	 * Mirror of updateLeftTopHeight for the right side.
	 */
	private void updateRightTopHeight() {
		
		if (mWindowManager != null && wmParamsRightTop != null && mRightTopFloatView != null) {
			wmParamsRightTop.width = (int)(mWindowWidth/80f +  ((mWindowWidth/10.4f - mWindowWidth/80f) * mProgress/100)) ;
			wmParamsRightTop.height = (int)(mWindowHeight/18f +  ((mWindowHeight/5.5f - mWindowHeight/18f) * mProgress/100));
			wmParamsRightTop.y = wmParamsRight.height+wmParamsRightBottom.height;
			mWindowManager.updateViewLayout(mRightTopFloatView, wmParamsRightTop);
		}
	}
	
	/**
	 * Mirror of createLeftFloatView on the right edge.
	 */
	private void createRightFloatView() {
		wmParamsRight = new WindowManager.LayoutParams();
		wmParamsRight.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsRight.format = PixelFormat.RGBA_8888;
		wmParamsRight.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRight.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		wmParamsRight.width = (int)(mWindowWidth/56f +  ((mWindowWidth/7.2f - mWindowWidth/56f) * mProgress/100));
		wmParamsRight.height = (int)(mWindowHeight/12f +  ((mWindowHeight/6.3f - mWindowHeight/12f) * mProgress/100));
		wmParamsRight.y = wmParamsRightBottom.height;
		if (mRightFloatView == null) {
			mRightFloatView = getFloatView();
		}
		mRightFloatView.setVisibility(View.GONE);
		if (mRightFloatView.getParent() == null) {
			mWindowManager.addView(mRightFloatView, wmParamsRight);
		}
	}

	/**
	 * Mirror of updateLeftHeight for the right side.
	 */
	private void updateRightHeight() {
		
		if (mWindowManager != null && wmParamsRight != null && mRightFloatView != null) {
			wmParamsRight.width = (int)(mWindowWidth/56f +  ((mWindowWidth/7.2f - mWindowWidth/56f) * mProgress/100)) ;
			wmParamsRight.height = (int)(mWindowHeight/12f +  ((mWindowHeight/6.3f - mWindowHeight/12f) * mProgress/100));
			wmParamsRight.y = wmParamsRightBottom.height;
			mWindowManager.updateViewLayout(mRightFloatView, wmParamsRight);
		}
	}
	
	/**
	 * Mirror of createLeftBottomFloatView on the right edge; it must run before the other right
	 * zones read its height.
	 */
	private void createRightBottomFloatView() {
		wmParamsRightBottom = new WindowManager.LayoutParams();
		wmParamsRightBottom.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		wmParamsRightBottom.format = PixelFormat.RGBA_8888;
		wmParamsRightBottom.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParamsRightBottom.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		wmParamsRightBottom.width = (int)(mWindowWidth/20f +  ((mWindowWidth/3.1f - mWindowWidth/20f) * mProgress/100));
		wmParamsRightBottom.height = (int)(mWindowHeight/80f +  ((mWindowHeight/30f - mWindowHeight/80f) * mProgress/100));
		if (mRightBottomFloatView == null) {
			mRightBottomFloatView = getFloatView();
		}
		mRightBottomFloatView.setVisibility(View.GONE);
		if (mRightBottomFloatView.getParent() == null) {
			mWindowManager.addView(mRightBottomFloatView, wmParamsRightBottom);
		}
	}
	
	/**
	 * Mirror of updateLeftBottomWidth for the right side.
	 */
	private void updateRightBottomWidth() {
		
		if (mWindowManager != null && wmParamsRightBottom != null && mRightBottomFloatView != null) {
			wmParamsRightBottom.width = (int)(mWindowWidth/20f +  ((mWindowWidth/3.1f - mWindowWidth/20f) * mProgress/100)) ;
			wmParamsRightBottom.height = (int)(mWindowHeight/80f +  ((mWindowHeight/30f - mWindowHeight/80f) * mProgress/100));
			mWindowManager.updateViewLayout(mRightBottomFloatView, wmParamsRightBottom);
		}
	}
	
	/**
	 * Each side is built bottom, middle, top because each zone's y is the sum of the heights below
	 * it. Any other order would dereference null params.
	 */
	private void createFloatView() {
		createLeftBottomFloatView();
		createLeftFloatView();
		createLeftTopFloatView();
		createRightBottomFloatView();
		createRightFloatView();
		createRightTopFloatView();
	}
	
	/**
	 * 显示滑动热区
	 * @param touchModeRecord
	 */
	private void showSwipeArea(boolean[] touchModeRecord) {
		// Only shows zones; a side that is not checked keeps the hidden state set at creation.
		if (touchModeRecord[0]) {
			if (mLeftTopFloatView != null) {
				mLeftTopFloatView.setVisibility(View.VISIBLE);
			}
			if (mLeftFloatView != null) {
				mLeftFloatView.setVisibility(View.VISIBLE);
			}
			if (mLeftBottomFloatView != null) {
				mLeftBottomFloatView.setVisibility(View.VISIBLE);
			}
		}
		if (touchModeRecord[1]) {
			if (mRightTopFloatView != null) {
				mRightTopFloatView.setVisibility(View.VISIBLE);
			}
			if (mRightFloatView != null) {
				mRightFloatView.setVisibility(View.VISIBLE);
			}
			if (mRightBottomFloatView != null) {
				mRightBottomFloatView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Detaches every overlay and nulls both the view and its params, so the update methods become
	 * no-ops and the next createFloatView builds fresh params.
	 */
	private void reMoveFloatView() {
		if (mWindowManager != null) {
			if (mLeftTopFloatView != null) {
				mWindowManager.removeView(mLeftTopFloatView);
				mLeftTopFloatView = null;
				wmParamsLeftTop = null;
			}
			if (mLeftFloatView != null) {
				mWindowManager.removeView(mLeftFloatView);
				mLeftFloatView = null;
				wmParamsLeft = null;
			}
			if (mLeftBottomFloatView != null) {
				mWindowManager.removeView(mLeftBottomFloatView);
				mLeftBottomFloatView = null;
				wmParamsLeftBottom = null;
			}
			if (mRightTopFloatView != null) {
				mWindowManager.removeView(mRightTopFloatView);
				mRightTopFloatView = null;
				wmParamsRightTop = null;
			}
			if (mRightFloatView != null) {
				mWindowManager.removeView(mRightFloatView);
				mRightFloatView = null;
				wmParamsRight = null;
			}
			if (mRightBottomFloatView != null) {
				mWindowManager.removeView(mRightBottomFloatView);
				mRightBottomFloatView = null;
				wmParamsRightBottom = null;
			}
		}
	}

	/**
	 * Measures the display first, so later overlay sizes have a base. Option ids 1 and 2 are the
	 * area types passed to isFilterAsideAreaType and recordFilterAsideAreaType, and they map to
	 * record indices 0 and 1.
	 */
	private void initAsideAreaFileTypeDlg() {
		initWindowWidthAndHeight();
		mFilterAsideAreaTypeDlg = new SwipeSettingMultiOptionDlg(
				this, getString(R.string.aside_area_setting));
		mFilterAsideAreaTypeDlg.addOption(getString(R.string.bottom_left),
				1);
		mFilterAsideAreaTypeDlg.addOption(getString(R.string.bottom_right),
				2);
		mFilterAsideAreaTypeDlg
				.setCallback(new SwipeSettingMultiOptionDlg.IOnAreaCallback() {
					
					@Override
					public void onCheckStatusChanged(int which, boolean isChecked) {
						// Toggles the three zones of the side matching the checkbox, giving a live
						// preview before anything is saved.
						switch (which) {
						case 1:
							if (isChecked) {
								if (mLeftBottomFloatView != null) {
									mLeftBottomFloatView.setVisibility(View.VISIBLE);
								}
								if (mLeftFloatView != null) {
									mLeftFloatView.setVisibility(View.VISIBLE);
								}
								if (mLeftTopFloatView != null) {
									mLeftTopFloatView.setVisibility(View.VISIBLE);
								}
							} else {
								mLeftBottomFloatView.setVisibility(View.GONE);
								mLeftFloatView.setVisibility(View.GONE);
								mLeftTopFloatView.setVisibility(View.GONE);
							}
							break;
						case 2:
							if (isChecked) {
								if (mRightBottomFloatView != null) {
									mRightBottomFloatView.setVisibility(View.VISIBLE);
								}
								if (mRightFloatView != null) {
									mRightFloatView.setVisibility(View.VISIBLE);
								}
								if (mRightTopFloatView != null) {
									mRightTopFloatView.setVisibility(View.VISIBLE);
								}
							}else {
								mRightBottomFloatView.setVisibility(View.GONE);
								mRightFloatView.setVisibility(View.GONE);
								mRightTopFloatView.setVisibility(View.GONE);
							}
							break;
						}
						// which - 1 turns area type 1 or 2 into index 0 or 1 of the record.
						mAside_time_record[which - 1] = isChecked;
					}
					
					@Override
					public void onSeekbarChanged(boolean fromUser ,int progress) {
						// Only user drags change the size. Each side is relaid bottom first, so
						// the upper zones read updated heights.
						if (fromUser) {
							mProgress = progress;
							updateLeftBottomWidth();
							updateLeftHeight();
							updateLeftTopHeight();
							updateRightBottomWidth();
							updateRightHeight();
							updateRightTopHeight();
						}
					}

					@Override
					public void onSeekbatStopTrackingTouch(int progress) {
						updateLeftBottomWidth();
						updateLeftHeight();
						updateLeftTopHeight();
						updateRightBottomWidth();
						updateRightHeight();
						updateRightTopHeight();
						mProgress = progress;
					}

					@Override
					public void onPositiveButton() {
						// Only the positive button persists the checkbox states and seekbar value.
						// Otherwise the stored values remain, and setSwipeEnableArea reloads them
						// next time.
						mSwipeConfigManager.recordFilterAsideAreaType(1,
								mAside_time_record[0]);
						mSwipeConfigManager.recordFilterAsideAreaType(2,
								mAside_time_record[1]);
						mSwipeConfigManager.setSwipeAreaSeekbarValue(mProgress);
						initAsideAreaView(mAside_time_record);
					}

					@Override
					public void onDialogDismiss() {
						// Tears down the preview overlays when the dialog reports its dismissal.
						reMoveFloatView();
					}
				});
	}
	
	private void closeSwipeInAppSetting() {
			showFreeInterfereDialog();
	}
	
	/**
	 * Two sorts give checked apps first, each group in collator order. For example, names [Beta,
	 * alpha*, Gamma*], where * marks checked, become [alpha, Gamma, Beta].
	 */
	private void showFreeInterfereDialog() {
		List<UninstallAppInfo> appList = getFreeInterferePkgMsg();
		Collections.sort(appList, mCompareName);
		// Must follow the name sort. Collections.sort is stable, so this keeps name order within
		// the checked group and within the unchecked group.
		Collections.sort(appList, mCompareSelectInfo);
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(AdvanceSettingActivity.this);
		View view = mLayoutInflater.inflate(R.layout.app_category_add_layout, null);
		GridView gv = (GridView) view.findViewById(com.dalrerio.browser.R.id.category_add_grid_view);
		final AppCategoryAddGridAdapter adapter = new AppCategoryAddGridAdapter(this);
		adapter.setAppInfoList(appList);
		gv.setAdapter(adapter);
		builder.setView(view, 0, 0, 0, 0);
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Replaces the stored free-interfere list with exactly the selected
						// packages and rebuilds the row text the same way initSelectPkg does. For
						// example, two selections named A and B give "A、B" and "(2)".
						List<UninstallAppInfo> selectAppInfoList = adapter
								.getSelectAppInfoList();
						List<String> pkgList = new ArrayList<String>();
						String showPkgName = "";
						for (int i = 0; i < selectAppInfoList.size(); i++) {
							pkgList.add(selectAppInfoList.get(i).getPackageName());
							if (i == 0) {
								showPkgName = showPkgName
										+ selectAppInfoList.get(i).getAppName();
							} else {
								showPkgName = showPkgName + "、"
										+ selectAppInfoList.get(i).getAppName();
							}
						}

						mSwipeConfigManager.setSwipeMsgFreeInterfere(pkgList);
						
						String showSize = "";
						if (selectAppInfoList.size() > 0) {
							showSize = "(" + selectAppInfoList.size() + ")";
						} else {
							showPkgName = "";
							showSize = "";
						}
						Log.d("#####","showSize = " + showSize + ",showPkgName = " + showPkgName);
						if(TextUtils.isEmpty(showPkgName)) {
							mFloatSwipeFreeInterfereShowPkg.setText(R.string.block_apps_content);
						}else {
							mFloatSwipeFreeInterfereShowPkg.setText(showPkgName);
						}
						mFloatSwipeFreeInterfereNum.setText(getString(R.string.block_apps)+showSize);
					}
				});
		// Cancel has no listener, so it leaves the stored list untouched.
		builder.setNegativeButton(R.string.cancel, null);
		// Each call builds the dialog from the current list; a dialog built by an earlier call is dismissed first.
		if (abuserAppdialog != null) {
			abuserAppdialog.dismiss();
		}
		abuserAppdialog = builder.showIsOutsideCancelable(true);
		
		// The height is set after showing, to 60% of the screen height, for example 1152 px on a
		// 1920 px screen.
		WindowManager.LayoutParams params = abuserAppdialog.getWindow().getAttributes();
		params.height = (int) (DimenUtils.getScreenHeight(AdvanceSettingActivity.this) * 0.6);
		abuserAppdialog.getWindow().setAttributes(params);

	}
	
	/**
	 * Builds one entry per launcher package, named by getLabelNameOutNotInService and checked when
	 * the package is in the stored free-interfere list.
	 */
	private List<UninstallAppInfo> getFreeInterferePkgMsg() {
		final List<UninstallAppInfo> appList = new ArrayList<UninstallAppInfo>();
		PackageManager pm = null;
		List<PackageInfo> packageInfoList = getVaildPackageInfoList();
		List<String> freeInterferePkgList = mSwipeConfigManager.getSwipeMsgFreeInterfere();
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pkg = packageInfoList.get(i);
			UninstallAppInfo appInfo = new UninstallAppInfo();
			appInfo.setPackageName(pkg.packageName);
			String name = getLabelNameOutNotInService(pkg.packageName, pkg);
			// A null name, or one equal to the package name, means no label was found, so the
			// label is loaded directly. The package manager is fetched lazily, only on the first
			// such fallback.
			if (name == null || name.equals(pkg.packageName)) {
				if (pm == null) {
					pm = getPackageManager();
				}
				name = pkg.applicationInfo.loadLabel(pm).toString();
				appInfo.setAppName(name);
			} else {
				appInfo.setAppName(name);
			}
			if(freeInterferePkgList.contains(pkg.packageName)) {
				appInfo.setIsAddAppChecked(true);
			}else {
				appInfo.setIsAddAppChecked(false);
			}
			appList.add(appInfo);
		}
		return appList;
	}
	
	/**
	 * Sorts by locale-aware collation of printable app names, falling back to a case-insensitive
	 * comparison if no collator was obtained.
	 */
	public static class NameComparator implements Comparator<UninstallAppInfo> {

		private Collator mCollator;

		public NameComparator() {
			mCollator = Collator.getInstance();
		}

		@Override
		public int compare(UninstallAppInfo o1, UninstallAppInfo o2) {
			if (mCollator != null) {
				return mCollator.compare(
						StringUtils.getPrintableString(o1.getAppName()),
						StringUtils.getPrintableString(o2.getAppName()));
			} else {
				return (StringUtils.getPrintableString(o1.getAppName())
						.compareToIgnoreCase(StringUtils
								.getPrintableString(o2.getAppName())));
			}
		}

	}
	
	/**
	 * Selects the labelling path in getLabelNameOutNotInService: any value but 3 bypasses
	 * mLabelMap.
	 */
	private int nInitializedStatus = 1;

	/**
	 * Label cache keyed by package name, guarded by the "LabelNameUtil" lock in getLabelName and
	 * addLabelName.
	 */
	private ArrayMap<String, LabelNameModel> mLabelMap = new ArrayMap<String, LabelNameModel>();
	/**
	 * Taken from the application context when the instance is constructed.
	 */
	PackageManager			mPm  = SwipeApplication.getAppContext().getApplicationContext()
				.getPackageManager();
	
	/**
	 * Returns a display label for the package, or the package name itself when no model can be
	 * built. In cache mode, a miss loads and stores the model. A hit is reloaded when its
	 * mLastUpdateTime is older than the package's lastUpdateTime, for example cached 100 against
	 * installed 200; if that reload fails, the cached label is kept.
	 */
	public String getLabelNameOutNotInService(String msPkgName, PackageInfo pkgInfo) {		
		if (nInitializedStatus != 3) {
			LabelNameModel	labelnamemodel = null;
			labelnamemodel = getLableNameModelByNativeInterface(msPkgName, pkgInfo);
			return labelnamemodel == null ? msPkgName
					: labelnamemodel.msLabelName;
		} else {
			LabelNameModel labelName = getLabelName(msPkgName);
			if (labelName == null) {
				labelName = getLableNameModelByNativeInterface(msPkgName,
						pkgInfo);
				if (labelName != null) {
					addLabelName(msPkgName, labelName);
				}
				return labelName == null ? msPkgName
						: labelName.msLabelName;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
						&& pkgInfo != null) {
					// Refresh the cached label when the package was updated
					if (labelName.mLastUpdateTime < getLastUpdateTime(pkgInfo)) {
						LabelNameModel labelName2 = getLableNameModelByNativeInterface(
								msPkgName, pkgInfo);
						if (labelName2 != null) {
							labelName = labelName2;
							addLabelName(msPkgName, labelName);
						}
					}
				}

			}
			return labelName.msLabelName;
	
		}
	}
	
	public long getLastUpdateTime(PackageInfo pkgInfo) {
		return pkgInfo.lastUpdateTime;
	}

	private LabelNameModel getLabelName(String msPkgName) {
		// Synchronizing on a string literal uses its single interned instance, so every lock on
		// "LabelNameUtil" in the process, in any class, shares this monitor.
		synchronized ("LabelNameUtil") {
			return mLabelMap.get(msPkgName);
		}
	}

	private void addLabelName(String msPkgName, LabelNameModel labelNameModel) {
		synchronized ("LabelNameUtil") {
			mLabelMap.put(msPkgName, labelNameModel);
		}
	}

	/**
	 * Builds a model from the given PackageInfo, looking the package up by name when it is null.
	 * It returns null when that lookup fails, since both lookup exceptions are caught silently.
	 */
	@SuppressLint("NewApi")
	private LabelNameModel getLableNameModelByNativeInterface(String msPkgName,
			PackageInfo pkgInfo) {
		LabelNameModel labelNameModel = null;
		if (pkgInfo == null) {
			try {	
				pkgInfo = mPm.getPackageInfo(msPkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {

			} catch (RuntimeException re) {

			}
		}
		if (pkgInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			labelNameModel = new LabelNameModel();
			if (appInfo != null) {
				try {
					if (appInfo.loadLabel(mPm) != null) {
						labelNameModel.msLabelName = (String) (appInfo
								.loadLabel(mPm)).toString();
					}
				} catch (Resources.NotFoundException nfe) {
					labelNameModel.msLabelName = null;
				}
			}

			if (labelNameModel.msLabelName == null) {
				labelNameModel.msLabelName = labelNameModel.msPkgName;
			}

			labelNameModel.msPkgName = msPkgName;
			// lastUpdateTime exists only from Gingerbread on; earlier releases record 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				labelNameModel.mLastUpdateTime = pkgInfo.lastUpdateTime;
			} else {
				labelNameModel.mLastUpdateTime = 0;
			}
		}
		return labelNameModel;
	}
	
	/**
	 * Lists one PackageInfo per package that has a launcher activity, in query order. A package
	 * with several launcher activities appears once, because isExistPkg scans the list before each
	 * add. Packages that cannot be found at lookup time are skipped.
	 */
	public static List<PackageInfo> getVaildPackageInfoList() {
		Context context = SwipeApplication.getAppContext().getApplicationContext();
		List<PackageInfo> listPackages= new ArrayList<PackageInfo>();
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo ri : apps) {
			if (isExistPkg(ri.activityInfo.applicationInfo.packageName, listPackages)) {
				continue;
			}
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(ri.activityInfo.applicationInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pi != null) {
				listPackages.add(pi);
			}
		}
		return listPackages;
	}
	
	/**
	 * Linear scan by package name; an empty name or a null list counts as absent.
	 */
	public static boolean isExistPkg(String packageName, List<PackageInfo> list) {
		if (TextUtils.isEmpty(packageName) || list == null) {
			return false;
		}
		for (PackageInfo pi : list) {
			final String pkgName = pi.packageName;
			if (packageName.equals(pkgName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The area row is enabled and shown in normal colors only when the floating swipe is on and
	 * the trigger mode is 1. Otherwise it is grayed and stops taking clicks.
	 */
	private void initAsideAreaCoror() {
		boolean isSwipeOpen = isSwipeOpen();
		boolean isTouchModeArea2 = mCurrTouchModeSetting == 1;
		if (isSwipeOpen && isTouchModeArea2) {
			setDesTextColor(mAsideAreaDes, true);
			mAsideAreaText.setClickable(true);
			setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable_content),
					true);
		} else {
			setDesTextColor(mAsideAreaDes, false);
			mAsideAreaText.setClickable(false);
			setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable_content),
					false);
		}
	}
	
	private boolean isSwipeOpen() {
		if (mSwipeConfigManager != null) {
			return mSwipeConfigManager
					.isFloatSwipeWindowEnable();
		}
		return false;
	}
	
	/**
	 * Titles use white when enabled and light gray when disabled; descriptions use their own pair
	 * of colors in setDesTextColor.
	 */
	private void setTextColor(TextView textView ,boolean enable) {
		if(textView != null) {
			if(enable){
				textView.setTextColor(getResources().getColor(R.color.white));
			}else {
				textView.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
			}
		}
	}
	
	private void setDesTextColor(TextView textView ,boolean enable) {
		if(textView != null) {
			if(enable){
				textView.setTextColor(getResources().getColor(R.color.text_light_gray));
			}else {
				textView.setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
			}
		}
	}
	
	/**
	 * Re-reads the stored settings into the views and reallocates mAside_time_record, which
	 * setSwipeEnableArea requires. It runs on every resume, so the screen shows stored values
	 * again after returning from another screen.
	 */
	private void reSetSettingStatus() {
		ASIDE_TIME_DEFAULT = mSwipeConfigManager.getFloatWindowSwipeAsideTimeSetting();
		initAsideTimeView(ASIDE_TIME_DEFAULT);
		initAsideAreaCoror();
		mAside_time_record = new boolean[2];
		mAside_time_record[0] = mSwipeConfigManager.isFilterAsideAreaType(1);
		mAside_time_record[1] = mSwipeConfigManager.isFilterAsideAreaType(2);
		initAsideAreaView(mAside_time_record);
		// Passing true refreshes the free-interfere row; the alert-list pruning path is not taken
		// here.
		initSelectPkg(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		reSetSettingStatus();
	}
}
