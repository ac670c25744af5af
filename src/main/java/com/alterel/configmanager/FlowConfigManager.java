/*
 * Persists swipe settings, guide flags, ad counters and timestamps in the private
 * SharedPreferences file "flow_preferences", reached through a lazily created singleton. Each
 * public accessor maps to one fixed key through the private typed get/set helpers, and every write
 * is handed to SharePreferenceUtil.applyToEditor. Only setNotificationGuideDone and setSwipeOpen
 * notify the registered IDataChangeInterface after writing, so a listener hears of no other key
 * changing.
 */
package com.alterel.configmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FlowConfigManager {
	/**
	 * Opened from the application context, so the instance keeps no reference to the Context
	 * passed to getInstance.
	 */
	private SharedPreferences mshardPreferences = null;
	private static FlowConfigManager mInstance = null;
	/**
	 * Optional listener; while it is null the two notifying setters only write.
	 */
	private IDataChangeInterface mDataChangeCallback;

	public void setDataChangeCallback(IDataChangeInterface callback) {
		mDataChangeCallback = callback;
	}

	private FlowConfigManager(Context context) {
		mshardPreferences = context.getApplicationContext()
				.getSharedPreferences(
						"flow_preferences",
						Context.MODE_PRIVATE);
	}

	/**
	 * The Context is used only on the first call; later calls return the existing instance
	 * whatever Context they pass.
	 */
	public static synchronized FlowConfigManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FlowConfigManager(context);
		}
		return mInstance;
	}

	private String getStringValue(String key, String defaultVlue) {
		return mshardPreferences.getString(key, defaultVlue);
	}

	private int getIntValue(String key, int defaultValue) {
		return mshardPreferences.getInt(key, defaultValue);
	}

	private long getLongValue(String key, long defaultValue) {
		return mshardPreferences.getLong(key, defaultValue);
	}

	private boolean getBooleanValue(String key, boolean defaultValue) {
		return mshardPreferences.getBoolean(key, defaultValue);
	}

	private void setBooleanValue(String key, boolean value) {
		Editor editor = mshardPreferences.edit();
		editor.putBoolean(key, value);
		// Each setter opens a fresh Editor for one key, so consecutive setter calls are separate
		// writes rather than one batch.
		SharePreferenceUtil.applyToEditor(editor);
	}

	private void setIntValue(String key, int value) {
		Editor editor = mshardPreferences.edit();
		editor.putInt(key, value);
		SharePreferenceUtil.applyToEditor(editor);
	}

	private void setLongValue(String key, Long value) {
		Editor editor = mshardPreferences.edit();
		editor.putLong(key, value);
		SharePreferenceUtil.applyToEditor(editor);
	}

	private void setStringValue(String key, String value) {
		Editor editor = mshardPreferences.edit();
		editor.putString(key, value);
		SharePreferenceUtil.applyToEditor(editor);
	}

	public void setAutoStartDialogShowed() {
		setBooleanValue("swipe_show_auto_start_dialog", true);
	}

	public boolean isShowAutoStartDialogShowed() {
		return getBooleanValue(
				"swipe_show_auto_start_dialog", false);
	}

	public void setSwipeToolsShowTip() {
		setBooleanValue("SWIPE_TOOLS_SHOW_TIPS", true);
	}

	public boolean isSwipeToolsShowTip() {
		return getBooleanValue("SWIPE_TOOLS_SHOW_TIPS", false);
	}

	public void setFavouriteEditedApps(String favorite) {
		setStringValue("SWIPE_FAVOURITE_EDITED_APPS",
				favorite);
	}

	public void setEditedTools(String tools) {
		setStringValue("SWIPE_TOOLS_EDITED_APPS",
				tools);
	}

	public String getToolsEditedApps() {
		// Returns the marker ":default" until setEditedTools stores a value, so an unsaved list
		// can be told apart from any stored string.
		return getStringValue("SWIPE_TOOLS_EDITED_APPS",
				":default");
	}

	public String getFavouriteEditedApps() {
		return getStringValue("SWIPE_FAVOURITE_EDITED_APPS",
				":default");
	}

	/**
	 * The listener runs after the write is passed to applyToEditor, and it is called whether the
	 * value changed or not.
	 */
	public void setNotificationGuideDone(boolean done) {
		setBooleanValue("SWIPE_NOTIFICATION_GUIDE_DONE", done);
		if (mDataChangeCallback != null) {
			mDataChangeCallback.dataChangeCallback();
		}

	}

	public boolean getNotificationGuideDone() {
		return getBooleanValue("SWIPE_NOTIFICATION_GUIDE_DONE",
				false);
	}

	public void setSwipeOpen(boolean isOpen) {
		setBooleanValue("SWIPE_HAS_BEEN_OPEN", isOpen);
		if (mDataChangeCallback != null) {
			mDataChangeCallback.dataChangeCallback();
		}
	}

	public boolean isSwipeOpen() {
		return getBooleanValue("SWIPE_HAS_BEEN_OPEN", false);
	}

	public void setSwipeShowFavGuide(boolean ishow) {
		setBooleanValue(
				"SWIPE_HAS_SHOW_FAV_TIP_GUIDE", ishow);
	}

	public boolean isSwipeShowFavGuide() {
		return getBooleanValue(
				"SWIPE_HAS_SHOW_FAV_TIP_GUIDE", false);
	}

	public void setSwipeShowHibernateNewIcon(boolean isshow) {
		setBooleanValue(
				"SWIPE_HAS_HIBERNATE_NEW_ICON", isshow);
	}

	public boolean isSwipeShowHibernateNewIcon() {
		return getBooleanValue(
				"SWIPE_HAS_HIBERNATE_NEW_ICON", false);
	}

	/**
	 * Ad counters and intervals default to 0 and are stored exactly as callers give them; no
	 * counting, limiting or day rollover happens in this class.
	 */
	public int getSwipeGameAdShowTotalCount() {
		return getIntValue(
				"SWIPE_GAME_AD_SHOW_TOTAL_COUNT", 0);
	}

	public int getSwipeGameAdEverydayShowCount() {
		return getIntValue(
				"SWIPE_GAME_AD_EVERYDAY_SHOW_COUNT", 0);
	}

	public long getSwipeGameAdShowIntervalTime() {
		return getLongValue(
				"SWIPE_GAME_AD_SHOW_INTERVAL_TIME", 0l);
	}

	public void setSwipeGameAdShowTotalCount(int count) {
		setIntValue(
				"SWIPE_GAME_AD_SHOW_TOTAL_COUNT", count);
	}

	public void setSwipeGameAdEverydayShowCount(int count) {
		setIntValue(
				"SWIPE_GAME_AD_EVERYDAY_SHOW_COUNT", count);
	}

	public void setSwipeGameAdShowIntervalTime(long value) {
		setLongValue("SWIPE_GAME_AD_SHOW_INTERVAL_TIME",
				value);
	}

	public long getSwipeAdShowLocalIntervalTime() {
		return getLongValue(
				"SWIPE_SHOW_AD_LOCAL_TIME_INTERVAL", 0l);
	}

	public void setSwipeAdShowLocalIntervalTime(long value) {
		setLongValue(
				"SWIPE_SHOW_AD_LOCAL_TIME_INTERVAL", value);
	}

	public void setClickSwipeAd(boolean isClick) {
		setBooleanValue("SWIPE_GAME_AD_SHOW_IS_CLICK",
				isClick);
	}

	public boolean isClickSwipeAd() {
		return getBooleanValue(
				"SWIPE_GAME_AD_SHOW_IS_CLICK", false);
	}

	/**
	 * Stores the current wall-clock time in milliseconds, replacing any earlier timestamp under
	 * this key.
	 */
	public void setSwipeScreenAngleTipShowTimestamp() {
		setLongValue(
				"SWIPE_HAS_SCREEN_ANGLE_TIP_GUIDE_INTERVAL_TIME",
				System.currentTimeMillis());
	}

	/**
	 * Positions 0, 1 and 2 each have their own flag defaulting to false; any other pos, such as 3
	 * or -1, returns false without reading preferences.
	 */
	public boolean isCurrentPageBeOpen(int pos) {
		switch (pos) {
		case 0:
			return getBooleanValue(
					"PAGE_ZERO",
					false);
		case 1:
			return getBooleanValue(
					"PAGE_FIRST",
					false);
		case 2:
			return getBooleanValue(
					"PAGE_SECOND",
					false);
		default:
			break;
		}
		return false;
	}

	/**
	 * Only ever sets a page flag to true, and positions outside 0 to 2 write nothing, so no method
	 * in this class clears a page once marked.
	 */
	public void setCurrentPageBeOpen(int pos) {
		switch (pos) {
		case 0:
			setBooleanValue(
					"PAGE_ZERO",
					true);
			break;
		case 1:
			setBooleanValue(
					"PAGE_FIRST",
					true);
			break;
		case 2:
			setBooleanValue(
					"PAGE_SECOND",
					true);
			break;
		default:
			break;
		}
	}

	/**
	 * Carries no arguments, so a listener learns that something changed but not which key, and
	 * must re-read the values it needs.
	 */
	public static interface IDataChangeInterface {
		public void dataChangeCallback();
	}

	/**
	 * Defaults to true: the fan guide counts as needed until setSWIPE_FAN_GUIDE_NEED stores false,
	 * which it always does.
	 */
	public boolean getSWIPE_FAN_GUIDE_NEED() {
		return getBooleanValue(
				"swipe_fan_guide_need", true);
	}

	public void setSWIPE_FAN_GUIDE_NEED() {
		setBooleanValue("swipe_fan_guide_need",
				false);
	}

	public long getSWIPE_FAN_GUIDE_TIME() {
		// A result of -1 means setSWIPE_FAN_GUIDE_TIME has never run, since a real stored value is
		// a current-time millisecond count.
		return getLongValue("swipe_fan_guide_time", -1);
	}

	public void setSWIPE_FAN_GUIDE_TIME() {
		setLongValue("swipe_fan_guide_time",
				System.currentTimeMillis());
	}

	public int getSWIPE_FAN_GUIDE_COUNT() {
		return getIntValue("swipe_fan_guide_count", 0);
	}

	/**
	 * Read-then-write increment: an empty store writes 1, and a stored 2 becomes 3.
	 */
	public void setSWIPE_FAN_GUIDE_COUNT() {
		int value = getSWIPE_FAN_GUIDE_COUNT();
		setIntValue("swipe_fan_guide_count", value + 1);
	}

	public int getSWIPE_MESSAGE_GUIDE_COUNT() {
		return getIntValue("message_guide_count", 0);
	}

	/**
	 * Increments only from 0, so the stored count never goes above 1: the first call writes 1 and
	 * every later call writes nothing.
	 */
	public void setSWIPE_MESSAGE_GUIDE_COUNT() {
		int count = getSWIPE_MESSAGE_GUIDE_COUNT();
		if (count == 0) {
			setIntValue("message_guide_count",
					count + 1);
		}
	}

	public void setSwipeSearchTipCloseTime(long time) {
		setLongValue("swipe_search_tip_close_time_key", time);
	}

	public long getSwipeSearchTipCloseTime() {
		return getLongValue("swipe_search_tip_close_time_key",
				0);
	}

	public void setSwipeFavouriteGuideTipTime(long time) {
		setLongValue("SWIPE_FAVOURITE_GUIDE_TIP_TIME", time);
	}

	public long getSwipeFavouriteGuideTipTime() {
		return getLongValue(
				"SWIPE_FAVOURITE_GUIDE_TIP_TIME", 0);
	}

	/**
	 * The tip count is stored as passed; callers do their own incrementing via
	 * getSwipeFavouriteGuideTipCount.
	 */
	public void setSwipeFavouriteGuideTipCount(int count) {
		setIntValue("SWIPE_FAVOURITE_GUIDE_TIP_COUNT",
				count);
	}

	public int getSwipeFavouriteGuideTipCount() {
		return getIntValue(
				"SWIPE_FAVOURITE_GUIDE_TIP_COUNT", 0);
	}

	public void setRecordUserOpenedTheme(String size) {
		setStringValue("RECORD_USER_OPENED_THEME", size);
	}

	public String getRecordUserOpenedTheme() {
		return getStringValue(
				"RECORD_USER_OPENED_THEME", "");
	}

	public boolean getHasShowSwipeAnimGuide() {
		return getBooleanValue(
				"swipe_anim_guide_key", false);
	}

	public void setHssShowSwipeAnimGuide(boolean isShow) {
		setBooleanValue("swipe_anim_guide_key",
				isShow);
	}

	/**
	 * X defaults to -1 while Y defaults to 0, so X alone shows whether a trigger position has ever
	 * been saved.
	 */
	public int getTriggerModeLastPositionX() {
		return getIntValue(
				"SWIPE_TRIGGER_MODE_POSITION_X", -1);
	}

	public int getTriggerModeLastPositionY() {
		return getIntValue(
				"SWIPE_TRIGGER_MODE_POSITION_Y", 0);
	}

	public void setTriggerModeLastPositionX(int posX) {
		setIntValue("SWIPE_TRIGGER_MODE_POSITION_X",
				posX);
	}

	public void setTriggerModeLastPositionY(int posY) {
		setIntValue("SWIPE_TRIGGER_MODE_POSITION_Y",
				posY);
	}

	/**
	 * Reads SWIPE_NO_USER_CAMERA with a false default; no method in this class writes that key.
	 */
	public boolean isUserCarmeraAtRecent() {
		return getBooleanValue("SWIPE_NO_USER_CAMERA",
				false);
	}

	public void setFirstEnableClassicThemeTime(long time) {
		setLongValue("swipe_classic_theme_first_enable_time", time);
	}
	public long getFirstEnableClassicThemeTime() {
		return getLongValue("swipe_classic_theme_first_enable_time", 0);
	}
	public void setSwipeHasShowCameraTipGuide(boolean isshow) {
		setBooleanValue(
				"CHRIMAS_CAMWISH_GUID_TIP_HAS_SHOW",
				isshow);
	}
	/**
	 * Stores the current time on every call, replacing any earlier value; getFirstOpenSwipeTime
	 * returns 0 until this has run once.
	 */
	public void setFirstOpenSwipeTime() {
		setLongValue("SWIPE_FIRST_OPEN_TIME", System.currentTimeMillis());
	}
	
	public long getFirstOpenSwipeTime() {
		return getLongValue("SWIPE_FIRST_OPEN_TIME", 0);
	}
}
