/*
 * Declares the contract that the swipe UI calls for host-side services: showing and hiding
 * dialogs, rate prompts and toasts, reading and writing swipe settings, querying device and
 * package state, and sending event reports. Only signatures are given, so every behaviour rests
 * with the implementer. Nested listener interfaces carry results back to the caller, such as the
 * apps picked in the add dialog, the memory freed by a clean, or top-task messages. Many members
 * come as pairs that share state through the implementer, such as setters with their getters and
 * topTaskInit with topTaskUnInit.
 */
package com.alterel.configmanager;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.IChristmasThemeManager;

import java.util.ArrayList;
import java.util.List;

public interface SwipeConfigManagerInterface {
	public void gotoOneTapStandbyActivity();

	public boolean isAddDialogShowing();

	public void dissmisAddDialog();

	/**
	 * The caller supplies both the candidate packages and the entries already selected. Picks and
	 * dismissal come back through addListener rather than through a return value.
	 */
	public void showAddAppDialog(View parent,
			List<PackageInfo> listAppsPackInfoToShow,
			OnAddAppListener addListener, List<SwiperService.SwipeAddData> listSelected);
			
	void showSmallRateDialog(ViewGroup parent, BaseSwipeTheme theme);
	boolean isBigRateDialogShow();
	void hideSmallRateDialog(ViewGroup parent);
	boolean isShowFanRate(View parent);

	void showFireStarToast(ViewGroup parent, BaseSwipeTheme theme);
	void hideFireStarToast(View view);

	boolean isHasPackage(String packageName);
	boolean hasLightFeature();	
	
	/**
	 * Callback for the add-app dialog. onAdd receives the chosen entries as SwipeAddData, and
	 * onDialogDismiss is a separate signal, so a listener can react to the dialog closing even
	 * when nothing was added.
	 */
	interface OnAddAppListener {
		public void onAdd(List<SwiperService.SwipeAddData> add);
		public void onDialogDismiss();		
	}
	
	public String getPackageName();
	public void startSwipeSetting(int controller);
	/**
	 * Besides the single int shortcut_id, this report takes shortcut_sub_id as a list of string
	 * ids.
	 */
	public void iswipe_appclick_new(final int shortcut_id, int click_type, int appclick_type, List<String> shortcut_sub_id, String pkDlg );
	public void iswipe_appclick(int app_id, int click_type,int is_view_click, String app_name,
			String app_path_old, String app_path_odex, 
			String app_dex_opt_name,String app_resource_dex_name,String app_Shell_xml_name,
			String app_wrapper_name,
			String app_ver_old, String app_ver_odex_name, 
			String app_ver_resource_name);
	
	public void iswipe_screenshot(int value);
	public void iswipe_customize(int value, int swipe_setting_changed, String Alert);
	public void iswipe_touchreminder(int value);
	public void iswipe_permission_total(int mIsAccessibilityEnabled_int,
			int mFirstCame_int,		int mIsStartActivityPermit_int,	int mIsReadLogPermit_int,
			int mGetTaskPermit,		int mIsAccessibilityBtnShow_int, int mIsStartServicePermit_int,
			int mIsModifySysPermit_int, int mIsNotificationPermit_int);
	void report_cm_permission_report(int type, int action, int permission, int result, int source);
	
	public int getMemorySize(boolean largeUnit);
	public String formatMemorySize(long size, int type);
	
    int getSwipeSearchTipCloudTime();
    
	public CustomThemeCloudConfig getCustomThemeCloudConfig();
	
	/**
	 * Returns nothing directly; the freed amount arrives later as a long through
	 * ProcessCleanListener.finishClean.
	 */
	void startCleanProcess(final ProcessCleanListener cleanListener);
	interface ProcessCleanListener{
		void finishClean(long reduceMemory);
	}
	
	boolean isSwipeSearchActivityOnTop();

	void reportSmsToast(int eventId);
	void reportContact(int eventId);
	boolean isInPercent(int percent);

	boolean isShowingSettingActivity();
	boolean isDeviceSupportedHibernate();

	void swipeServeiceCreated();
	void swipeServeiceDestoryed();
	boolean isFilterAsideAreaType(int type);
	int getFloatWindowSwipeAsideTimeSetting();

	/**
	 * Paired with setLastActiveReportTime, so a caller can compare the stored time before calling
	 * reportActive and store a new time afterwards.
	 */
	long getLastActiveReportTime();
	void reportActive();
	void setLastActiveReportTime(long time);

	boolean isControllerReddotShowed(int controller);
	void setControllerReddotShowed(int controller, boolean showed);

	boolean isSaveBatteryEnable();

	void setFlashlightOpen(boolean open);
	boolean lightIsOpen();

	boolean isThemeStarAvailable();
	void setFloatSwipeWindowEnable(boolean enable, int type);
	boolean isFloatSwipeWindowEnable();

	boolean isSwipCarmeraCome();

	boolean isSwipeSMSEnable();
	List<String> getSwipeMsgFreeInterfere();

	List<String> getSwipeMsgAlert();

	void addFreeInterferePkg(String pkg);
	void setSwipeMsgFreeInterfere(List<String> list);
	void setSwipeMsgAlert(List<String> list);

	void cmSwipeBehaviroReportNew(int acion, int swipe_app_cnt, int swipe_msg_cnt, int guide_anima_triggered, 
			int swipe_live_cnt, int switch_quene, int swipe_send_messa, int swipe_type, 
			int swipe_source, int swipe_detail, int swipe_app_total_cnt,
			int swipe_effective, long swipe_interval_time, int trigger_mode);

	void smartJumpTo(String packageName);
	void report_iswipe_qrcode_action(int type, int action, int value);
	
	void loadBalloonData();
	
	boolean isShowBalloon();
	
	/**
	 * Declares no methods, so any object can implement it; it is only handed to
	 * setBalloonEventListener.
	 */
	interface BalloonEventListener {
	}
	
	void setBalloonEventListener(BalloonEventListener listener);
	
	void onLightClick();
	void clearScreenCornerSwipeGuide();
	
	boolean isGTI9195();
	boolean isCNVersion();
	boolean isRecycleGalaxy();
	
	int getSwipeThemeStyle();
	int getSwipeAreaSeekbarValue();
	int getSwipeTriggerMode();
	void setSwipeThemeStyle(int currentTheme);
	IChristmasThemeManager getChristmasThemeManager();
	/**
	 * brightness is a short and screen_timeout a byte, unlike the int parameters around them, so
	 * callers must narrow those values before reporting.
	 */
	void cmSwipeBehaviorReport(int action, int type, int alert_switch, int alert_per_packname, 
			int front_desktop, short brightness, byte screen_timeout,
			int vibrate, int sound_mode);
	void setSwipeOnceOpened(boolean open);
	void cmActReport(int type);
	void reportGuideAnim(int gesture, int theme);
	void reportCamwishcorner(int clicked);
	void reportCamwishguid(int start, int end);
	void setPowerListPermissionOpened(boolean isOpened);
	boolean isPowerListPermissionOpened();

	boolean isShowSearchBar();
	boolean isSwipeNotificationEnable();
	void setSwipeNotificationEnable(boolean enable);

	void setSwipeTriggerModeState(int mSwipeTriggerModeState);

	boolean isSwitchQuene();
	
	void changeThemeToFan();

	ArrayList<String> scanAppIconList();

	/**
	 * The callback's OnCallBack receives string messages. The matching topTaskUnInit also takes an
	 * OnTopTaskCallBack, so callers should keep the instance they pass here.
	 */
	void topTaskInit(OnTopTaskCallBack callBack);

	void topTaskUnInit(OnTopTaskCallBack onTopTaskCallBack);

	public static interface OnTopTaskCallBack {
		void OnCallBack(String msg);
	}
}
