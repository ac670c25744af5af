/*
 * Wraps one SharedPreferences file with typed getters and setters, plus accessors for specific
 * keys. The singleton uses the holder idiom: getInstanse stores the application context in a
 * static field before it touches InnerConfigManager. The class initialization that runs the
 * constructor can then read that field. Writes go through SharePreferenceUtil.applyToEditor.
 */
package com.dalrerio.swipe.configmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.configmanager.SharePreferenceUtil;
import com.dalrerio.swipe.SwipeApplication;

public class ServiceConfigManager {
    private String mSharedPreferenceName = null;
    private SharedPreferences mShardPreferences = null;
    private static Context context;
    private static class InnerConfigManager {
        /**
         * Created once, when the holder class is first initialized, so only the context from the
         * first getInstanse call shapes the instance.
         */
        private final static ServiceConfigManager instance = new ServiceConfigManager(context);
    }

    private ServiceConfigManager(Context context) {

        // packageName + "_preferences" is the file name Android's PreferenceManager uses for
        // default preferences, so this shares that file. The file itself is opened from
        // SwipeApplication's context, not the passed one.
        this.mSharedPreferenceName = new String(context.getPackageName() + "_preferences");
        this.mShardPreferences = SwipeApplication.getAppContext().getSharedPreferences(this.mSharedPreferenceName, Context.MODE_PRIVATE);
    }

    public static ServiceConfigManager getInstanse(Context context) {
        // This must come before the holder access below. Swapped, the first call would run the
        // constructor with a null context and throw.
        ServiceConfigManager.context = context.getApplicationContext();
        return InnerConfigManager.instance;
    }

    private SharedPreferences getSharedPreference() {
        return this.mShardPreferences;
    }


    public int getIntValue(String key, int defaultValue) {
        return getSharedPreference().getInt(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return getSharedPreference().getLong(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return getSharedPreference().getBoolean(key, defaultValue);
    }



    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(key, value);

        applyToEditor(editor);
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(key, value);

        applyToEditor(editor);
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(key, value);
        applyToEditor(editor);
    }

    public boolean getSwipeGuideShowed() {
        return getBooleanValue("cm_swipe_guide_showed", false);
    }

    public void setSwipeGuideShowed(boolean showed) {
        setBooleanValue("cm_swipe_guide_showed", showed);
    }


    /**
     * Returned by getPermanentNotifSwitch when the key has not been written.
     */
    public static final int PERMANENT_NOTIFICATION_UNKNOWN = -1;


    /**
     * Default for the LED-light new-user flag while its key is unset.
     */
    public static final int LED_LIGHT_CONFIGING = -1;



    public int getPermanentNotifSwitch() {

        return getIntValue("permanent_notif_switch", PERMANENT_NOTIFICATION_UNKNOWN);

    }


    public void setIsLedLightNewUserFlag(int userFlag) {
        setIntValue("is_led_light_new_user_flag", userFlag);
    }
    public int getIsLedLightNewUserFlag() {
        return getIntValue("is_led_light_new_user_flag", LED_LIGHT_CONFIGING);
    }



    public int getPreInstAppVersionCode() {

        return getIntValue("AppVerCode_previous", 0);
    }

    public long getLastCleanTime() {
        return getLongValue("task_cleartime", 0L);
    }


    private void applyToEditor(SharedPreferences.Editor editor) {
        SharePreferenceUtil.applyToEditor(editor);
    }

}
