/*
 * Declares, with no implementation, the operations a swipe theme exposes and a nested callback
 * interface through which the theme reaches its host. The host wires the two together by passing
 * an OnSwiperServiceListener to setSwiperServiceListener. The theme's other methods work on views,
 * window managers, motion events, intents and item lists that the caller supplies.
 */
package com.dalrerio.swiper;

import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.swipe.AutoStartManageTipWindow;

import java.util.ArrayList;
import java.util.List;

public interface BaseSwipeTheme {

	public void resetLanguage();

	public void initConfigData();

	/**
	 * initAll receives the parent ViewGroup and removeAllView takes the WindowManager, so
	 * attaching and detaching the theme's views are separate calls using containers the caller
	 * supplies.
	 */
	public void initAll(ViewGroup parent);

	public View getRootView();

	public void removeAllView(WindowManager wm);
	
	public ArrayList<ItemController> getCurrentApps();

	public int getShowingTheme();//显示的类型

	public void setCurrentType(int newCurrType);

	public void notifyCurrentPage(int newCurrType);

	public void hideNotificationList();

	public void showNotificationList();

	public boolean isShowingMe();

	public boolean isEditMode();

	public void onDestroy();

	public void onStartCommand(Intent data);

	public void onSearchEnableChanged();

	public void exitEditMode();

	public void onBalloonEnableChanged();

	/**
	 * These names are spelled as declared (handleFisrDownEvent, isHanldleSingleTap), and any
	 * implementer must match them exactly. Both take the raw MotionEvent.
	 */
	public void handleFisrDownEvent(MotionEvent evt);

	public boolean isHanldleSingleTap(MotionEvent evt);

	/**
	 * closeByAnim takes a side flag and the triggering event, while closeMe takes only a flag, so
	 * only the animated close is tied to a touch.
	 */
	public void closeByAnim(boolean bLeft, MotionEvent evt);

	public void closetype(int itemType);

	public void closeMe(boolean defaultParams);

	public void setSwipeDefaulShowDirection(boolean isLeft);

	public void preparedShowAddDialog();

	void dimissedAddDialog();

	/**
	 * The items to add arrive as a List and the items to remove as an ArrayList, both of
	 * SwiperService.SwipeAddData, together with an int type.
	 */
	void addApps(int type, List<SwiperService.SwipeAddData> addData, ArrayList<SwiperService.SwipeAddData> removeData);

	void handleContinueOpenAnim(boolean defaultParams, MotionEvent event);

	void dataChangeCallback();

	void setSwiperServiceListener(OnSwiperServiceListener swiperServiceListener);

	/**
	 * The host implements this interface. Data lookups come in pairs, one keyed by an int position
	 * and one by an int item type, and return either ItemController lists or
	 * SwiperService.DataSaver objects.
	 */
	public interface OnSwiperServiceListener {
		public Vibrator getVibrator();

		public boolean isPortrait();

		public void hideCorner();

		public int getCurrentTheme();

		public boolean isCurrentTopLauncher();

		public ArrayList<ItemController> getDataByPosition(int position);

		public ArrayList<ItemController> getDataByType(int itemType);

		public SwiperService.DataSaver getSaverByPosition(int position);

		public SwiperService.DataSaver getSaverByType(int itemType);

		public void setAllEmptyViewVisibility(boolean bShow);

		public int getLayoutOpen();

		public int getINFOCType();

		public boolean isReddotShowing();

		/**
		 * Passes the theme, the layout and the item list together in one call.
		 */
		public void setInitData(int theme,int nLayout,ArrayList<ItemController> data);

		public SwipeConfigManagerInterface getConfigManager();

		public SwiperService.UserNullOpRecorder getUserNullOpRecorder(); 

		/**
		 * These three give the theme the host window's width, its manager and its layout params.
		 */
		public int getWindowWidth();
		
		public WindowManager getWindowManager();
		
		public WindowManager.LayoutParams getWmParams();
		
		public void setWhiteDotTriggerState(boolean isTriggered, boolean isNeedRecover);
		
		public void onSmsAdd(String addStr);
		
		public void onSmsRemove(String removeStr, boolean isConsider);

		public void saveLastType(int nType);
		
		public int getLastFirstType();

		public void setLastFirstType(int nType);
		
		public void notifyRecentAppList(String strPackage);

		public boolean isNeedShowEmptyView();

		public boolean isNotificationsEnable();

		public boolean isNotificationsDisplay();

		public void showNotificationsRedDot();

		public void hideNotificationsRedDot();

		public void showAddToolsDialog(int position);

		public void showAddDialog(int position);

		public boolean isDestroying();

		public void setLastOpen(boolean isOpen);

		public void setLastOpenType(int nType);

		/**
		 * getNextType maps one type int to another. addEmptyApp returns void, so its effect lands
		 * on the given list or on host state.
		 */
		public int getNextType(int nCurrType);
		
		public void addEmptyApp(List<ItemController> list, int nType);

		public AutoStartManageTipWindow getAutoStartManageTipWindow();
	}
}
