/*
 * Keeps the swipe feature's user settings in a private SharedPreferences file and answers the
 * SwipeConfigManagerInterface queries from the stored values. Most setters write a key and then
 * call notifySettingChange, which passes a typed Intent to SwiperService through
 * ConfigManagerController so the running service can react. The class also decides when the small
 * rate card and the add-app popup appear, and tracks memory-clean progress through a SwipeClean
 * instance. A background thread started by the singleton's constructor polls the foreground
 * package once a second and posts changes to the callback registered with topTaskInit. The object
 * is a process-wide singleton, so that thread, the popup reference and the clean state are shared
 * by every caller.
 */
package com.dalrerio.swipe.configmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SharePreferenceUtil;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.ui.CmPopupWindow;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.browser.FocusApplication;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.AdvanceSettingActivity;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.clean.ProcessInfoHelper;
import com.dalrerio.swipe.clean.SwipeClean;
import com.dalrerio.swipe.cloud.SwipeCloudConfig;
import com.dalrerio.swipe.light.LedLightManager;
import com.dalrerio.swipe.light.PermanentService;
import com.dalrerio.swipe.provider.ConflictCommons;
import com.dalrerio.swipe.system.DeviceUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.dalrerio.swipe.util.ComponentUtils;
import com.dalrerio.swipe.util.SizeUtil;
import com.dalrerio.swipe.widget.AddAppWindowView;
import com.dalrerio.swipe.widget.AppCategoryAddGridAdapter;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.IChristmasThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class SwipeConfigManager implements SwipeConfigManagerInterface {

    public final static String TAG = "SwipeConfigManager";
    /**
     * Single instance created lazily by getInstanse; the polling thread's lifetime is tied to it.
     */
    private static SwipeConfigManager mSwipeConfigManager = null;
    /**
     * Backing store for every get and set helper below; it is assigned in the constructor after
     * the polling thread has already been started.
     */
    private SharedPreferences mShardPreferences = null;

    private ArrayList<String> mFreeApps = new ArrayList<String>();
    private int hotKeyCounter = 0;
    /**
     * Last app list handed to the add-app popup through setSwipeData.
     */
    private List<SwiperService.SwipeAddData> datas;

    SwipeClean mSwipeClean;
    private int mCurrentMemorySize;

    private CmPopupWindow mAddWindow;

    /**
     * Foreground-app watcher: it loops forever, checks the top task once a second, and posts a
     * package name to mTopCallBack on the main thread only when the name changes.
     */
    Thread mThread = new Thread(new Runnable() {

        // Package reported last, so an app that stays in front is reported only once; an empty
        // result never replaces it.
        String lastPkg = "";

        @Override
        public void run() {
            while (true) {
                ActivityManager activityManager = (ActivityManager) FocusApplication.getAppContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
                if (activityManager != null) {
                    // Asks for a single task; the result only gates the check below on Lollipop
                    // and later, where the package itself comes from usage stats.
                    runningTaskInfos = activityManager.getRunningTasks(1);
                }
                // A missing ActivityManager or an empty task list skips this round and goes
                // straight to the sleep.
                if (runningTaskInfos != null && runningTaskInfos.size() == 1) {
                    String runningApp = "";
                    // On Lollipop and later the package is the component that moved to the
                    // foreground in the last 1000 ms window, which matches the one-second sleep;
                    // if nothing moved, runningApp stays empty and nothing is reported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        long endTime = System.currentTimeMillis();
                        long beginTime = endTime - 1000;
                        ComponentName componentName = UsageStatsManagerUtils
                                .getMoveToFgComponent(beginTime, endTime);
                        if (componentName != null) {
                            runningApp = componentName.getPackageName();
                        }
                    } else {
                        // Before Lollipop the top activity of the single running task names the
                        // foreground app.
                        ComponentName cn = runningTaskInfos.get(0).topActivity;
                        runningApp = cn.getPackageName();
                    }

                    // Example: polls seeing A, A, B report A once and then B; an empty name
                    // between them is ignored, so A, "", A reports A only once.
                    if (!TextUtils.isEmpty(runningApp) && !runningApp.equals(lastPkg)) {
                        lastPkg = runningApp;

                        // The callback runs on the main looper, and it reads lastPkg at the moment
                        // it runs rather than when it was posted.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTopCallBack != null) {
                                    mTopCallBack.OnCallBack(lastPkg);
                                }
                            }
                        });
                    }
                }
                // An interrupt is only logged; the loop keeps polling afterwards.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Starting the watcher here means exactly one watcher thread exists per process, because
     * getInstanse builds this object only once.
     */
    private SwipeConfigManager(Context context) {
        mThread.start();
        mShardPreferences = context.getApplicationContext().getSharedPreferences(
                "cmcm_iswipe_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lock so only one instance is built; the passed context is ignored and the
     * application context is used instead.
     */
    public static SwipeConfigManager getInstanse(Context context) {
        if (mSwipeConfigManager == null) {
            synchronized (SwipeConfigManager.class) {
                if (mSwipeConfigManager == null) {
                    mSwipeConfigManager = new SwipeConfigManager(FocusApplication.getAppContext());
                }
            }
        }
        return mSwipeConfigManager;
    }

    @Override
    public void setSwipeThemeStyle(int themeStyle) {
        setIntValue("swipe_theme_style", themeStyle);
    }

    /**
     * Unlike setSwipeThemeStyle, this also sends setting-change type 10 with the caller's source
     * code and broadcasts the theme-changed action, limited to this app's own package.
     */
    public void changeSwipeThemeStyle(int themeStyle, int from) {
        setIntValue("swipe_theme_style", themeStyle);
        notifySettingChange(10, from, false);
        FocusApplication.getAppContext().sendBroadcast(new Intent("swipe_theme_changed_action").setPackage(FocusApplication.getAppContext().getPackageName()));
    }

    /**
     * Disabling passes isKill true, so notifySettingChange stops the swipe service rather than
     * starting it; enabling starts it.
     */
    @Override
    public void setFloatSwipeWindowEnable(boolean enable, int from) {
        setBooleanValue("float_swipe_window_enable", enable);
        notifySettingChange(0, from, !enable);
    }

    @Override
    public boolean isFloatSwipeWindowEnable() {
        return getBooleanValue("float_swipe_window_enable", false);
    }

    public void setFloatWindowSwipeAsideTimeSetting(int time) {
        setIntValue("float_window_swipe_aside_time_setting", time);
        notifySettingChange(1, 0, false);
    }

    /**
     * On Lollipop and later the stored value is ignored and ASIDE_TIME_DEFAULT is returned when
     * usage stats are unsupported or the permission is not granted; otherwise the stored value is
     * returned, or 2 when nothing has been saved yet.
     */
    @Override
    public int getFloatWindowSwipeAsideTimeSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Context context = FocusApplication.getAppContext().getApplicationContext();
            if (!com.alterel.curlfloat.util.system.UsageStatsManagerUtils.isSupportUsageStats(context)){
                return AdvanceSettingActivity.ASIDE_TIME_DEFAULT ;
            }else if (!com.alterel.curlfloat.util.system.UsageStatsManagerUtils.isGrantPermission()){
                return AdvanceSettingActivity.ASIDE_TIME_DEFAULT ;
            }
        }
        return getIntValue("float_window_swipe_aside_time_setting", 2);
    }

    public boolean getCloseUserWhiteDot() {
        return getBooleanValue("swipe_white_hava_closed", false);
    }

    public void setCloseUserWhiteDot(boolean closed) {
        setBooleanValue("swipe_white_hava_closed", closed);
    }

    /**
     * Each area type is one bit of an int mask; nType must be 0 to 31 for the shift to stay
     * meaningful.
     */
    public void recordFilterAsideAreaType(int nType, boolean isFilter) {
        int value = getIntValue("swipe_area_type_mask", 0);
        int result;
        if (isFilter) {
            // Sets the type's bit; example: mask 0b010 with nType 2 gives 0b110.
            result = value | (1 << nType);
        } else {
            // Clears the type's bit; example: mask 0b110 with nType 1 gives 0b100.
            result = value & (~(1 << nType));
        }
        setIntValue("swipe_area_type_mask", result);
    }

    /**
     * When no mask is stored, the default 0x06 has bits 1 and 2 set, so types 1 and 2 read as
     * filtered and type 0 does not; the writer above starts from 0 instead of this default.
     */
    @Override
    public boolean isFilterAsideAreaType(int nType) {
        int value = getIntValue("swipe_area_type_mask", 0x06);
        return ((1 << nType) & value) != 0;
    }

    public void setSwipeAreaSeekbarValue(int value) {
        setIntValue("swipe_area_seekbar_vlaue", value);
        notifySettingChange(2, 0, false);
    }

    @Override
    public int getSwipeAreaSeekbarValue() {
        return getIntValue("swipe_area_seekbar_vlaue", 40);
    }

    @Override
    public IChristmasThemeManager getChristmasThemeManager() {
        return ChristmasThemeManager.getInstance();
    }

    @Override
    public void setFlashlightOpen(boolean isOpen) {
        setBooleanValue("is_flashlight_open", isOpen);
    }

    /**
     * Asks PermanentService to handle the light click; a failure to start the service is caught
     * and only logged.
     */
    @Override
    public void onLightClick() {
        Intent intent = new Intent(FocusApplication.getAppContext(), PermanentService.class);
        intent.putExtra("OnAppUsageChangeExc_type", 424);
        intent.putExtra("from", 3);
        try {
            FocusApplication.getAppContext().startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean hasLightFeature() {
        return LedLightManager.getInstance(FocusApplication.getAppContext()).hasFlashLightFeature();
    }

    @Override
    public boolean isGTI9195() {
        return DeviceUtils.isGTI9195();
    }

    @Override
    public List<String> getSwipeMsgFreeInterfere() {
        // Returns a new list parsed from the '#'-joined string, or an empty list when nothing is
        // stored.
        List<String> result = stringToList(getStringValue("swipe_msg_free_interfere", ""));
        return result;
    }

    @Override
    public void setSwipeMsgFreeInterfere(List<String> list) {
        setStringValue("swipe_msg_free_interfere", listToString(list));
        notifySettingChange(3, 0, false);
    }

    @Override
    public List<String> getSwipeMsgAlert() {
        List<String> result = stringToList(getStringValue("swipe_msg_alert", ""));
        return result;
    }

    @Override
    public void setSwipeMsgAlert(List<String> list) {
        setStringValue("swipe_msg_alert", listToString(list));
        notifySettingChange(4, 0, false);
    }

    @Override
    public boolean isCNVersion() {
        return ConflictCommons.isCNVersion();
    }

    public void setSwipeSMSEnable(boolean enable) {
        setBooleanValue("swipe_sms_enable", enable);
        notifySettingChange(11, 0, false);
    }

    /**
     * True only when the SMS switch is on, the notification listener is enabled, the system is not
     * MIUI, and the general notification switch is on.
     */
    @Override
    public boolean isSwipeSMSEnable() {
        if (getBooleanValue("swipe_sms_enable", false)) {
            if (NotificationServiceUtil.IsNotificationServiceEnable(FocusApplication.getAppContext()) && !PhoneModelUtils.isMiuiSystem()) {
                //正常功能，需要具备条件
                //1. SMS开关
                //2. 权限开
                //3. 非MIUI
                //4. notification总开关开启
                return isSwipeNotificationEnable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Read-modify-write of the whole list without a duplicate check, so adding the same package
     * twice stores it twice; each call also sends setting-change type 3.
     */
    @Override
    public void addFreeInterferePkg(String pkg) {
        List<String> list = getSwipeMsgFreeInterfere();
        list.add(pkg);
        setSwipeMsgFreeInterfere(list);
    }

    /**
     * The source code passed in is not used; NEW_TASK is needed because the activity is started
     * from the application context.
     */
    @Override
    public void startSwipeSetting(int from) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(FocusApplication.getAppContext(), FloatSwipeSettingsActivity.class);
        FocusApplication.getAppContext().startActivity(intent);
    }

    @Override
    public boolean lightIsOpen() {
        return getBooleanValue("is_flashlight_open", false);
    }

    @Override
    public String getPackageName() {
        return FocusApplication.getAppContext().getPackageName();
    }

    @Override
    public void showAddAppDialog(View v, List<PackageInfo> packageInfos, final OnAddAppListener listener, List<SwiperService.SwipeAddData> datas) {
        showMsgAlertDialog(v, packageInfos, listener, datas);
    }

    /**
     * mAddWindow is set back to null by the popup's dismiss listener, so this is false both before
     * the first show and after any dismissal.
     */
    @Override
    public boolean isAddDialogShowing() {
        if (mAddWindow != null) {
            return mAddWindow.isShowing();
        }
        return false;
    }

    @Override
    public void dissmisAddDialog() {
        if (mAddWindow != null) {
            if (mAddWindow.isShowing()) {
                mAddWindow.dismiss();
            }
        }
    }

    @Override
    public void setSwipeNotificationEnable(boolean enable) {
        setBooleanValue("swipe_notification_enable", enable);
        notifySettingChange(5, 0, false);
    }

    @Override
    public boolean isSwipeNotificationEnable() {
        return getBooleanValue("swipe_notification_enable", false);
    }

    @Override
    public boolean isSaveBatteryEnable() {
        return false;
    }

    /**
     * Does nothing without Google Play. Users not marked new see the card once the install time is
     * at least three days old; new users see it only the first time, guarded by the star-theme
     * flag. Each time the card is shown, later rate prompts are suppressed.
     */
    @Override
    public void showFireStarToast(ViewGroup root, BaseSwipeTheme themeWindow) {
        if (!ComponentUtils.isGPAvailable(FocusApplication.getAppContext())) {
            return;
        }

        if (!getIsNewUser()) {
            // 3 * 24 * 3600 * 1000 is 259,200,000 ms and fits in an int; with no install time
            // stored the value read is 0, so this test passes at once.
            if ((System.currentTimeMillis() - getSwipeInstallTime()) >= 3 * 24 * 3600 * 1000) {
                showSmallRate(root, themeWindow);
                setIsNotShowRateDialog();
            }
        } else {
            if (!getThemeStarFirst()) {
                showSmallRate(root, themeWindow);
                setThemeStarFirst(true);
                setIsNotShowRateDialog();
            }
        }
    }

    @Override
    public void hideFireStarToast(View root) {
    }

    /**
     * Rate card currently attached to a root, shared by showSmallRate and hideSmallRateDialog.
     */
    private LinearLayout smallRaterelativeLayout;

    /**
     * The getParent check means a card already removed by its own buttons is not removed again;
     * the field is cleared only here.
     */
    @Override
    public void hideSmallRateDialog(ViewGroup root) {
        if (root != null && smallRaterelativeLayout != null && smallRaterelativeLayout.getParent() != null) {
            root.removeView(smallRaterelativeLayout);
            smallRaterelativeLayout = null;
        }
    }

    /**
     * Inflates the rate card with 40 dp top and 30 dp side margins and attaches it to root; cancel
     * only detaches it, while OK also suppresses later prompts, opens the store and closes the
     * theme window.
     */
    public void showSmallRate(final ViewGroup root, final BaseSwipeTheme themeWindow) {
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = DimenUtils.dp2px(FocusApplication.getAppContext(), 40);
        lp.leftMargin = DimenUtils.dp2px(FocusApplication.getAppContext(), 30);
        lp.rightMargin = DimenUtils.dp2px(FocusApplication.getAppContext(), 30);

        smallRaterelativeLayout = (LinearLayout) LayoutInflater.from(FocusApplication.getAppContext())
                .inflate(R.layout.small_swipe_rate_layout, null);

        // The card is added without checking for an earlier one, and the field then refers to the
        // newest card only.
        root.addView(smallRaterelativeLayout, lp);

        ((View) smallRaterelativeLayout.findViewById(com.dalrerio.browser.R.id.swipe_btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (root != null) {
                    root.removeView(smallRaterelativeLayout);
                }
            }
        });

        ((View) smallRaterelativeLayout.findViewById(com.dalrerio.browser.R.id.swipe_btn_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Suppression is recorded before the store is opened, so the card does not come
                // back even if launching the store fails.
                setIsNotShowRateDialog();
                boolean succ = ComponentUtils.startGooglePlay(FocusApplication.getAppContext().getPackageName(),
                        FocusApplication.getAppContext());
                // When the store app cannot be opened, a web store page is opened with NEW_TASK,
                // as required for an activity started outside an activity context.
                if (!succ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.dalrerio.swipe"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentUtils.startActivity(FocusApplication.getAppContext(), intent);
                }

                if (themeWindow != null) {
                    themeWindow.closeMe(false);
                }
                if (root != null) {
                    root.removeView(smallRaterelativeLayout);
                }
            }
        });
    }

    @Override
    public void loadBalloonData() {
    }

    @Override
    public boolean isShowBalloon() {
        return false;
    }

    @Override
    public void setBalloonEventListener(BalloonEventListener listener) {
    }

    /**
     * With nothing stored, the default is the id of the first theme in the cloud config's settings
     * order. Stored values 0 to 3 are rewritten to fixed theme ids and saved, so the rewrite
     * happens once; example: stored 2 is saved as 10204001 and returned, and the next call returns
     * 10204001 straight from the store. Any other value is returned unchanged.
     */
    @Override
    public int getSwipeThemeStyle() {
        int id = getIntValue("swipe_theme_style",
                CustomThemeCloudConfig.getInstance().getOrderThemeforSetting().get(0).getId());

        switch (id){
            case 0:
                setIntValue("swipe_theme_style", 10101001);
                return 10101001;
            case 1:
                setIntValue("swipe_theme_style", 20303001);
                return 20303001;
            case 2:
                setIntValue("swipe_theme_style", 10204001);
                return 10204001;
            case 3:
                setIntValue("swipe_theme_style", 20404001);
                return 20404001;
        }
        return id;
    }

    /**
     * Saves the theme, then saves it again through changeSwipeThemeStyle, which also notifies the
     * service with source 8 and sends the theme-changed broadcast.
     */
    @Override
    public void changeThemeToFan() {
        setSwipeThemeStyle(20303001);
        SwipeConfigManager.getInstanse(FocusApplication.getAppContext()).changeSwipeThemeStyle(20303001, 8);
    }

    @Override
    public boolean isSwipCarmeraCome() {
        return getBooleanValue("SWPIE_CHRIMAS_COME_IS_CHRIMAS", false);
    }

    @Override
    public boolean isShowingSettingActivity(){
        return FloatSwipeSettingsActivity.sIsShowingMe ;
    }

    /**
     * Sends a setting change to SwiperService; type names the change and cmcount, when non-zero,
     * travels as the ":source" extra.
     */
    private void notifySettingChange(int type, int cmcount, boolean isKill) {
        Intent intent = new Intent();
        intent.setClass(FocusApplication.getAppContext(), SwiperService.class);
        intent.setAction("com.alterel.ACTION_SETTING_CHANGE");
        intent.putExtra("key_setting_change", type);
        if (cmcount != 0) {
            intent.putExtra(":source", cmcount);
        }
        // Type 0 with isKill true comes only from disabling the float window; that path goes
        // through stopSwipe, every other call through startSwipeByIntent.
        if (isKill) {
            ConfigManagerController.stopSwipe(FocusApplication.getAppContext(), intent);
        } else {
            ConfigManagerController.startSwipeByIntent(FocusApplication.getAppContext(), intent);
        }

        // Type 0 also starts an implicit service intent limited to this package, type 12 sends the
        // trigger-mode action the same way, and type 4 broadcasts the newly saved alert list
        // string to the notification listener config action.
        if (0 == type) {
            Intent intent2 = new Intent();
            intent2.setAction("com.alterel.ACTION_SETTING_CHANGE");
            intent2.setPackage(FocusApplication.getAppContext().getPackageName());
            intent2.putExtra("key_setting_change", type);
            FocusApplication.getAppContext().startService(intent2);
        } else if (12 == type) {
            Intent intent2 = new Intent();
            intent2.setAction("com.alterel.ACTION_TRIGGER_MODE_CHANGE");
            intent2.setPackage(FocusApplication.getAppContext().getPackageName());
            intent2.putExtra("key_setting_change", type);
            FocusApplication.getAppContext().startService(intent2);
        } else if (4 == type) {
            Intent intent2 = new Intent();
            intent2.setAction("com.alterel.service.NotificationListener.cfg");
            intent2.putExtra("cfg_pkgs", getStringValue("swipe_msg_alert", ""));
            FocusApplication.getAppContext().sendBroadcast(intent2);
        }
    }

    public void setSwipeMsgAlertDefault(boolean isDefault) {
        setBooleanValue("swipe_msg_alert_default", isDefault);
    }

    public boolean getSwipeMsgAlertDefault() {
        return getBooleanValue("swipe_msg_alert_default", false);
    }

    public long getLongValue(String key, long defValue) {
        return mShardPreferences.getLong(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean devValue) {
        return mShardPreferences.getBoolean(key, devValue);
    }

    public int getIntValue(String key, int defValue) {
        return mShardPreferences.getInt(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return mShardPreferences.getString(key, defValue);
    }

    /**
     * All setters build a fresh editor and hand it to SharePreferenceUtil.applyToEditor to save
     * the change.
     */
    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor edit = mShardPreferences.edit();
        edit.putBoolean(key, value);
        SharePreferenceUtil.applyToEditor(edit);
    }

    /**
     * Only long values are also copied into ServiceConfigManager, so install time and last active
     * report time end up in both stores.
     */
    public void setLongValue(String key, long value) {
        SharedPreferences.Editor edit = mShardPreferences.edit();
        edit.putLong(key, value);
        SharePreferenceUtil.applyToEditor(edit);
        getServiceConfigManager().setLongValue(key, value);
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor edit = mShardPreferences.edit();
        edit.putInt(key, value);
        SharePreferenceUtil.applyToEditor(edit);
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor edit = mShardPreferences.edit();
        edit.putString(key, value);
        SharePreferenceUtil.applyToEditor(edit);
    }

    private ServiceConfigManager mServiceConfigManager = null;

    /**
     * Lazily fetches the ServiceConfigManager singleton on the first long write.
     */
    private ServiceConfigManager getServiceConfigManager() {
        if (mServiceConfigManager == null) {
            mServiceConfigManager = ServiceConfigManager.getInstanse(FocusApplication.getAppContext());
        }
        return mServiceConfigManager;
    }

    public void setSwipeInstallTime(long time) {
        setLongValue("swipe_install_time", time);
    }

    /**
     * Returns 0 when no install time has been stored, which makes every elapsed-time check pass.
     */
    public Long getSwipeInstallTime() {
        return getLongValue("swipe_install_time", 0L);
    }

    public void setIsNotShowRateDialog() {
        setBooleanValue("swipe_is_not_show_rate", true);
    }

    public boolean isNotShowRateDialog() {
        return getBooleanValue("swipe_is_not_show_rate", false);
    }

    public void setThemeStarFirst(boolean isFirst) {
        setBooleanValue("swipe_star_theme_first", isFirst);
    }

    public boolean getThemeStarFirst() {
        return getBooleanValue("swipe_star_theme_first", false);
    }

    public void setFanThemeStartFirst(boolean isFirst) {
        setBooleanValue("swipe_star_theme_second", isFirst);
    }

    public boolean getFanThemeStartFirst() {
        return getBooleanValue("swipe_star_theme_second", false);
    }

    /**
     * 设置是否是新用户
     */
    public void setIsNewUser(boolean isNewUser) {
        setBooleanValue("is_new_user", isNewUser);
    }

    public boolean getIsNewUser() {
        return getBooleanValue("is_new_user", false);
    }

    /**
     * 设置当前主题操作
     */
    public void setCurrentUpdateTheme(int currentTheme) {
        setIntValue("current_theme", currentTheme);
    }

    public int getCurrentUpdateTheme() {
        return getIntValue("current_theme", 0);
    }

    /**
     * Saves the mode and sends type 12, which also triggers the trigger-mode action in
     * notifySettingChange.
     */
    public void setSwipeTriggerMode(int mode) {
        setIntValue("swipe_trigger_mode_key", mode);
        notifySettingChange(12, 0, false);
    }

    @Override
    public int getSwipeTriggerMode() {
        return getIntValue("swipe_trigger_mode_key", 1);
    }

    /**
     * The state value is passed as the notifySettingChange type, so it selects which of the extra
     * actions there are sent.
     */
    @Override
    public void setSwipeTriggerModeState(int state) {
        notifySettingChange(state, 0, false);
    }

    @Override
    public void reportContact(int count) {
    }

    @Override
    public void gotoOneTapStandbyActivity() {
    }

    @Override
    public void cmActReport(int count) {
    }

    @Override
    public long getLastActiveReportTime() {
        return getLongValue("is_first_active_report", 0L);
    }

    @Override
    public void setLastActiveReportTime(long time) {
        setLongValue("is_first_active_report", time);
    }

    @Override
    public void reportSmsToast(int flag) {
    }

    @Override
    public void report_cm_permission_report(int flag, int from, int source, int type, int subType) {
    }

    @Override
    public void iswipe_appclick(int dbStyle, int createdDbStyle, int isChecked, String strIsSwitchQueue, String strNewStrategy, String strIsSameScence, String strForce,
                                String strSlope, String strAlgorithm, String strPercent, String strTimetask, String strPercentTimer, String strIsPercent) {
    }

    @Override
    public void iswipe_customize(int mainswitch, int toolbarlayoutshow, String toolbarlayoutorder) {
    }

    @Override
    public void iswipe_permission_total(int nativeapp, int browser, int swipe_sms, int swipe_screenshot, int swipe_batterymode, int draw_appear_on_top, int playtype_chargelevel,
                                        int playtype_phoneused, int playtype_pushup) {
    }

    @Override
    public void swipeServeiceCreated() {
    }

    @Override
    public void swipeServeiceDestoryed() {
    }

    public void setSwipeData(List<SwiperService.SwipeAddData> datas) {
        this.datas = datas;
    }

    /**
     * Builds the add-app popup around an AddAppWindowView filled with the given apps, and keeps it
     * in mAddWindow so isAddDialogShowing and dissmisAddDialog can reach it.
     */
    @SuppressWarnings("deprecation")
    private void showMsgAlertDialog(View v, List<PackageInfo> packageInfos, final OnAddAppListener listener, List<SwiperService.SwipeAddData> datas) {
        setSwipeData(datas);
        AddAppWindowView addWindow = new AddAppWindowView(FocusApplication.getAppContext());
        addWindow.setAllAppList(datas, packageInfos);
        final AppCategoryAddGridAdapter adapter = addWindow.getHeaderAdapter();

        // The popup is 82% of the screen width and 1.5 times that tall; example: a 1080 px screen
        // gives 885 by 1327 px after the int casts.
        int width = (int) (com.alterel.curlfloat.util.system.DimenUtils.getScreenWidth(FocusApplication.getAppContext()) * 0.82);

        RelativeLayout content = (RelativeLayout) LayoutInflater.from(FocusApplication.getAppContext()).inflate(
                R.layout.swipe_add_layout, null);

        FrameLayout grid = (FrameLayout) content.findViewById(com.dalrerio.browser.R.id.adder);
        // Index -1 appends the app view to the end of the container.
        grid.addView(addWindow, -1);

        mAddWindow = new CmPopupWindow(content, width, (int) (width * 1.5f));
        ((View) (content.findViewById(com.dalrerio.browser.R.id.swipe_btn_ok))).setOnClickListener(new View.OnClickListener() {

            // OK passes the adapter's selected packages to onAdd before dismissing, so the
            // selection is read while the popup is still up.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    List<SwiperService.SwipeAddData> list = adapter.getSelectedPackages();
                    listener.onAdd(list);
                }

                if (mAddWindow != null) {
                    mAddWindow.dismiss();
                }
            }
        });

        ((View) (content.findViewById(com.dalrerio.browser.R.id.swipe_btn_cancel))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddWindow != null) {
                    mAddWindow.dismiss();
                }

                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });

        // Clearing mAddWindow here is what lets the show-state check and dismiss ignore a popup
        // that is already closed.
        mAddWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAddWindow = null;
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });

        mAddWindow.setAnimationStyle(com.dalrerio.swiper.R.style.AddAppPopupAnimation);
        mAddWindow.update();
        // Centred over the window that v belongs to; v only has to be attached so its window can
        // be found.
        mAddWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Joins entries with '#'; example: ["a","b","c"] gives "a#b#c", and a null or empty list gives
     * "".
     */
    private String listToString(List<String> list) {
        String result = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    result += list.get(i);
                } else {
                    String temp = "#" + list.get(i);
                    result += temp;
                }
            }
        } else {
            return "";
        }
        return result;
    }

    /**
     * Splits on '#'; example: "a#b" gives [a, b]. A null or empty string gives an empty list,
     * trailing empty parts are dropped by split, and an entry that itself held '#' comes back as
     * two entries.
     */
    private List<String> stringToList(String strs) {
        String str[] = null;
        List<String> list = new ArrayList<String>();

        if (strs == null) {
            return list;
        }
        if (strs.length() > 0) {
            str = strs.split("#");
        }
        if (str == null) {
            return list;
        }

        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }

        return list;
    }

    @Override
    public void setPowerListPermissionOpened(boolean opened) {
        setBooleanValue("SWIPE_POWER_LIST_PERMISSION_OPENED", opened);
    }

    @Override
    public boolean isPowerListPermissionOpened() {
        return getBooleanValue("SWIPE_POWER_LIST_PERMISSION_OPENED", false);
    }

    @Override
    public void iswipe_touchreminder(int i) {

    }

    @Override
    public void iswipe_screenshot(int i) {

    }

    @Override
    public void iswipe_appclick_new(int mainswitch, int pop, int popUpAction, List<String> popUpApps, String actionName) {

    }

    @Override
    public boolean isHasPackage(String swipePackage) {
        return false;
    }

    @Override
    public boolean isShowSearchBar(){
        return false;
    }

    @Override
    public boolean isSwipeSearchActivityOnTop(){
        return false;
    }

    @Override
    public int getSwipeSearchTipCloudTime(){
        return 0;
    }

    /**
     * The stored int packs an index in bits 16 to 31 and the shown flag in bit 0; a matching index
     * with bit 0 set is the only case that returns true.
     */
    @Override
    public boolean isControllerReddotShowed(int index){
        int data = getIntValue("SWIPE_CONTROLLER_REDDOT_SHOWED",0);
        int savedIndex = ((data >> 16) & 0xffff) ;
        if (index != savedIndex){
            return false;
        }
        return (data & 1) == 1;
    }

    @Override
    public void setControllerReddotShowed(int index, boolean shown){
        // Example: index 3 shown true stores (3 << 16) | 1 = 196609, and reading with index 3
        // returns true. The index is masked to 16 bits, so indexes outside 0 to 65535 never match
        // when read back.
        int data = ((index & 0xffff) << 16) | (shown ? 1 :0);
        setIntValue("SWIPE_CONTROLLER_REDDOT_SHOWED", data);
    }

    @Override
    public void clearScreenCornerSwipeGuide() {
    }

    @Override
    public boolean isRecycleGalaxy(){
        return true;
    }

    @Override
    public boolean isInPercent(int testPercent){
        return false;
    }

    @Override
    public ArrayList<String> scanAppIconList(){
        return null;
    }

    @Override
    public void cmSwipeBehaviorReport(int brushResult, int planResult, int happenTime, int soundMode,
                                      int vibrateMode, short from, byte flag, int t2, int mTime) {
    }

    @Override
    public void cmSwipeBehaviroReportNew(int brushResult, int planResult, int happenTime, int soundMode,
                                         int vibrateMode, int from, int flag, int t2, int extra1,
                                         int extra2, int extra3, int extra4, long extraLong,
                                         int extra5) {
    }

    @Override
    public void reportCamwishcorner(int x){
    }

    @Override
    public void reportGuideAnim(int theme,int time){
    }

    @Override
    public void report_iswipe_qrcode_action(int version, int themestyle, int action){
    }

    @Override
    public void reportCamwishguid(int count,int scanning){
    }

    @Override
    public void reportActive(){
    }

    @Override
    public boolean isSwitchQuene(){
        return false;
    }

    @Override
    public boolean isThemeStarAvailable(){
        return true;
    }

    /**
     * True only when a popup view is given, Google Play is available and rate prompts have not
     * been suppressed.
     */
    @Override
    public boolean isShowFanRate(View pop){
        return pop != null && ComponentUtils.isGPAvailable(FocusApplication.getAppContext()) && !isNotShowRateDialog();
    }

    @Override
    public boolean isBigRateDialogShow(){
        return false;
    }

    /**
     * Requires a root and Google Play, and every branch also requires that prompts are not
     * suppressed. When the current update theme is not 20303001 the three-day rule applies.
     * Otherwise theme style 20404001 defers to showFireStarToast, and any other style uses a
     * two-step schedule.
     */
    @Override
    public void showSmallRateDialog(ViewGroup root, BaseSwipeTheme theme){
        if(root != null && ComponentUtils.isGPAvailable(FocusApplication.getAppContext())){
            if(getCurrentUpdateTheme() != 20303001 && !isNotShowRateDialog()){
                if((System.currentTimeMillis() - getSwipeInstallTime()) >= 3*24*3600*1000){
                    showSmallRate(root, theme);
                    setIsNotShowRateDialog();
                }
            }else if(getSwipeThemeStyle() == 20404001 && !isNotShowRateDialog()){
                showFireStarToast(root, theme);
            }else if(!isNotShowRateDialog()){
                // First step, at least three days after install: set the fan flag, reset the
                // install time to now and show the card without suppressing later prompts.
                if(!getFanThemeStartFirst()){
                    if((System.currentTimeMillis() - getSwipeInstallTime()) >= 3*24*3600*1000){
                        setFanThemeStartFirst(true);
                        setSwipeInstallTime(System.currentTimeMillis());
                        showSmallRate(root, theme);
                    }
                }else if((System.currentTimeMillis() - getSwipeInstallTime()) >= 12*3600*1000){
                    setIsNotShowRateDialog();
                    showSmallRate(root, theme);
                }
            }
        }
    }

    /**
     * Builds the theme config from the cloud section: the settings order is a JSON array of key
     * names, and each name is looked up again in the same section to get its value. Example:
     * ["t1","t2"] fills orders with the values stored under t1 and t2. An empty order leaves
     * orders null.
     */
    @Override
    public CustomThemeCloudConfig getCustomThemeCloudConfig(){
        final String cloudThemeOrder = SwipeCloudConfig.getStringValue("swipe_theme_cloud_config", "themeOrdersForSettings", "");
        final String cloudThemeOrderForPopupWindow = SwipeCloudConfig.getStringValue("swipe_theme_cloud_config", "themeOrdersForPopupWindow", "");
        final boolean isOnWifi = SwipeCloudConfig.getBooleanValue("swipe_theme_cloud_config", "isOnlyWifi", false);

        String[] orders = null;

        if(!TextUtils.isEmpty(cloudThemeOrder)){
            JSONArray array;
            try{
                array = new JSONArray(cloudThemeOrder);
                // The array is allocated before the loop, so a parse error in the middle leaves
                // the entries after it null; a JSON syntax error in the constructor leaves orders
                // null. Both errors are swallowed.
                orders = new String[array.length()];

                for(int i = 0; i < orders.length; i++){
                    String order = array.getString(i);
                    orders[i] = SwipeCloudConfig.getStringValue("swipe_theme_cloud_config", order, "");

                }
            }catch (Exception e){
            }
        }

        final CustomThemeCloudConfig mCustomThemeCloudConfig = new CustomThemeCloudConfig(isOnWifi, cloudThemeOrder, cloudThemeOrderForPopupWindow, orders);

        // The theme zip download is queued on a background thread and runs after this method has
        // returned the config.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                SwipeThemeConfigManager.getInstance().downloadThemeZip(mCustomThemeCloudConfig);
            }
        });

        return mCustomThemeCloudConfig;
    }

    /**
     * A null callback starts nothing and keeps any earlier SwipeClean; otherwise a new cleaner
     * replaces the previous one, and getMemorySize uses it from then on.
     */
    @Override
    public void startCleanProcess(ProcessCleanListener callBack) {
        if (callBack == null) {
            return;
        }
        mSwipeClean = new SwipeClean();
        mSwipeClean.setMemoryCleanCallBack(callBack);
        mSwipeClean.startClean();
        return;
    }

    /**
     * Before any clean this returns the live used-memory percentage. After a clean, a refresh
     * re-reads the live value. Otherwise the cached value is read live if it is unset, then
     * lowered by the cleaned bytes as a share of total memory, but only when more than 1% was
     * cleaned. Example: 4,000,000,000 total bytes and 200,000,000 cleaned take 60 down to 55.
     */
    @Override
    public int getMemorySize(boolean isRefresh) {
        int ret = 0;
        if (mSwipeClean == null) {
            ret = ProcessInfoHelper.getUsedMemoryPercentage();
        } else {
            long size = mSwipeClean.getCleanSize();
            if (isRefresh) {
                mCurrentMemorySize = ProcessInfoHelper.getUsedMemoryPercentage();
            } else {
                if (mCurrentMemorySize <= 0) {
                    mCurrentMemorySize = ProcessInfoHelper.getUsedMemoryPercentage();
                }
                if (size > ProcessInfoHelper.getTotalMemoryByte() / 100) {
                    mCurrentMemorySize -= (int) ((100 * size) / ProcessInfoHelper.getTotalMemoryByte());
                }
            }
            ret = mCurrentMemorySize;
        }
        return ret;
    }

    @Override
    public String formatMemorySize(long size, int precision) {
        return SizeUtil.formatSize(size, precision);
    }

    @Override
    public boolean isDeviceSupportedHibernate() {
        return false;
    }

    /**
     * Set by topTaskInit and read on the main thread by the watcher's posted runnable; while it is
     * null, detected package changes are dropped.
     */
    private SwipeConfigManagerInterface.OnTopTaskCallBack mTopCallBack;

    @Override
    public void topTaskInit(SwipeConfigManagerInterface.OnTopTaskCallBack callBack) {
        mTopCallBack = callBack;
    }

    @Override
    public void topTaskUnInit(SwipeConfigManagerInterface.OnTopTaskCallBack callBack) {
    }

    @Override
    public void setSwipeOnceOpened(boolean opened) {
    }

    @Override
    public void smartJumpTo(String target) {
    }
}
