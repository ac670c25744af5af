/*
 * Shows and edits the swipe notification settings: a notification switch, an SMS switch and a
 * per-app alert list, all stored through SwipeConfigManager. Each onResume first brings the stored
 * flags in line with the system (float window availability and notification-listener access), then
 * redraws the switches, enabled states, text colors and alert summary from those flags. Turning
 * notifications on without listener access opens the permission screen; on success the flag is set
 * and this activity is brought back to the front. A handler can also poll that access every half
 * second. The alert dialog lists installed apps, preselects the stored ones and writes the checked
 * packages back on OK.
 */
package com.dalrerio.swipe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.system.ui.MyAlertDialog;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swipe.util.LabelNameUtil;
import com.dalrerio.swipe.util.StringUtils;
import com.dalrerio.swipe.widget.AppCategoryAddGridAdapter;
import com.dalrerio.swipe.widget.CommonSwitchButton;
import com.dalrerio.swiper.notify.NotificationServiceUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Settings screen that routes every click through onClick; the switches never hold state
 * themselves and are always redrawn from SwipeConfigManager.
 */
public class NotificationActivity extends Activity implements View.OnClickListener {

    private ImageButton returnButton = null;
    private RelativeLayout mAlertMsgText = null;
    private TextView tietleTextView = null;

    /**
     * Shows the stored swipe notification flag; clicking it either toggles the flag or, without
     * listener access, starts the permission request.
     */
    private CommonSwitchButton mSwipeNotificationSwitch = null;
    /**
     * Shows the SMS flag, which only counts as on while listener access is granted; its row is
     * hidden on MIUI.
     */
    private CommonSwitchButton mSMSSwitch = null;

    private TextView mFloatSwipeAlertMsgViewNum = null;
    private TextView mFloatSwipeAlertMsgViewShowPkg = null;

    private SwipeConfigManager mSwipeConfigManager = null;

    /**
     * Static, so every instance of this activity shares one poll count; switchSMSToast and
     * backSettingPage reset it to zero.
     */
    private static int smsCounter = 0;
    // Polls every 500 ms (up to 60 times) until notification access is granted; message 1 stops polling
    private Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Jumping the count to the limit ends an already queued poll: if access is still
                // off at that point, the next message sees 60, resets the count to 0 and returns
                // without scheduling another.
                smsCounter = 60;
            } else {
                if (isNotificationServiceEnable()) {
                    // On MIUI the SMS row is hidden, so only the page return happens there;
                    // elsewhere granting access also turns SMS on.
                    if (!isMiui) {
                        mSwipeConfigManager.setSwipeSMSEnable(true);
                        changeSettingEnable(mSMSSwitch, true);
                    }
                    backSettingPage();
                } else {
                    if (smsCounter >= 60) {
                        smsCounter = 0;
                        return;
                    } else {
                        smsCounter++;
                        sendEmptyMessageDelayed(0, 500);
                    }
                }
            }
        }
    };

    private LayoutInflater mLayoutInflater = null;
    private MyAlertDialog allMessageDialog = null;

    /**
     * Puts checked apps before unchecked ones and treats two apps of the same state as equal, so
     * it leaves their existing order alone.
     */
    private Comparator<UninstallAppInfo> mCompareSelectInfo = new Comparator<UninstallAppInfo>() {

        @Override
        public int compare(UninstallAppInfo p1, UninstallAppInfo p2) {

            boolean p1Selected = p1.isAddAppCheck();
            boolean p2Selected = p2.isAddAppCheck();

            if (!p1Selected && p2Selected) {
                return 1;
            } else if (p1Selected && !p2Selected) {
                return -1;
            }

            return 0;
        }
    };

    /**
     * Set once in onCreate; it hides the SMS row and stops the SMS switch from being set or made
     * clickable automatically.
     */
    private boolean isMiui = false;

    /**
     * Orders apps by display name with the default-locale Collator; the case-insensitive compare
     * is only a fallback for when no collator was obtained.
     */
    public static class NameComparator implements Comparator<UninstallAppInfo> {

        private Collator mCollator;

        public NameComparator() {
            mCollator = Collator.getInstance();
        }

        public final int compare(UninstallAppInfo a, UninstallAppInfo b) {
            if (mCollator != null) {
                return mCollator.compare(StringUtils.getPrintableString(a.getAppName()),
                        StringUtils.getPrintableString(b.getAppName()));
            } else {
                return StringUtils
                        .getPrintableString(a.getAppName())
                        .compareToIgnoreCase(
                                StringUtils.getPrintableString(b.getAppName()));
            }
        }
    }

    /**
     * Created in onCreate, so it exists before any dialog can be opened.
     */
    private NameComparator mCompareName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Must come before initView and onResume, because almost every helper below reads or
        // writes through this manager.
        mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
        isMiui = PhoneModelUtils.isMiuiSystem();
        mCompareName = new NameComparator();
        initView();
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);

        // Devices without notification-message support never see the alert row.
        if (!NotificationServiceUtil.IsSystemSupportNotifyMsg()) {
            findViewById(com.dalrerio.browser.R.id.settings_swipe_message_alert).setVisibility(
                    View.GONE);
        }

        returnButton = (ImageButton) findViewById(com.dalrerio.browser.R.id.title_back);
        returnButton.setOnClickListener(this);
        tietleTextView = (TextView) findViewById(com.dalrerio.browser.R.id.logo_cm);
        tietleTextView.setText(R.string.notification);
        mSwipeNotificationSwitch = (CommonSwitchButton) findViewById(
                com.dalrerio.browser.R.id.settings_float_swipe_message_icon);
        mSwipeNotificationSwitch.setOnClickListener(this);

        if (isMiui) {
            findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch_root).setVisibility(View.GONE);
        }


        mSMSSwitch = (CommonSwitchButton) findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch);
        mSMSSwitch.setOnClickListener(this);
        mAlertMsgText = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable);
        mAlertMsgText.setOnClickListener(this);
        mFloatSwipeAlertMsgViewNum = (TextView) findViewById(
                com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content);
        mFloatSwipeAlertMsgViewShowPkg = (TextView) findViewById(
                com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content_des);

    }

    /**
     * Builds the alert row summary: a count such as "(2)" after the title and the app labels
     * joined by "、", for example "Mail、Chat". When isFreeDisturb is false, the stored alert list
     * is first trimmed to packages still present in the valid package list and saved again, so
     * uninstalled apps drop out.
     */
    private void initSelectPkg(boolean isFreeDisturb) {
        PackageManager pm = getPackageManager();
        List<String> showIconPkgList = null;

        if (isFreeDisturb) {
            showIconPkgList = mSwipeConfigManager.getSwipeMsgFreeInterfere();
        } else {
            List<String> notAllowList = new ArrayList<String>();
            List<String> curList = mSwipeConfigManager.getSwipeMsgAlert();
            List<PackageInfo> gridData = Commons.getVaildPackageInfoList();
            for (int i = 0; i < gridData.size(); i++) {
                if (curList.contains(gridData.get(i).packageName)) {
                    notAllowList.add(gridData.get(i).packageName);
                }
            }
            mSwipeConfigManager.setSwipeMsgAlert(notAllowList);
            showIconPkgList = mSwipeConfigManager.getSwipeMsgAlert();

        }
        ApplicationInfo appInfo = null;
        String settingStatus = "";
        // A package whose info cannot be found adds no label but still counts in the list size
        // used for the number below.
        for (int i = 0; i < showIconPkgList.size(); i++) {
            try {
                appInfo = pm.getApplicationInfo(showIconPkgList.get(i), 0);
                if (i == 0) {
                    settingStatus += pm.getApplicationLabel(appInfo).toString();
                } else {
                    settingStatus += "、" + pm.getApplicationLabel(appInfo).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        String statusNumStr = "";
        // An empty list clears both the number and the label text, so the row shows only its
        // title.
        if (showIconPkgList.size() > 0) {
            statusNumStr = "(" + showIconPkgList.size() + ")";
        } else {
            statusNumStr = "";
            settingStatus = "";
        }

        // Without listener access only the plain title is shown and the package label text is not
        // updated.
        if (isNotificationServiceEnable()) {
            mFloatSwipeAlertMsgViewShowPkg.setText(settingStatus);
            mFloatSwipeAlertMsgViewNum.setText(getString(R.string.app_notifications) + statusNumStr);
        } else {
            mFloatSwipeAlertMsgViewNum.setText(getString(R.string.app_notifications));
        }
    }

    /**
     * Called from onResume after the config sync, so the summary uses the trimmed stored list.
     */
    private void reSetSettingStatus() {
        initSelectPkg(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalrerio.browser.R.id.title_back) {
            finish();
        } else if (id == com.dalrerio.browser.R.id.float_swipe_message_alert_enable) {
            swipeNotificationsDisturbSetting();
        } else if (id == com.dalrerio.browser.R.id.settings_float_swipe_message_icon) {
            switchNotification();
        } else if (id == com.dalrerio.browser.R.id.swipe_setting_sms_switch) {
            switchSMSToast();
        }
    }

    /**
     * With listener access, flips the stored notification flag and then sets every control that
     * depends on it: the SMS switch is only shown on if notifications end up on and SMS was
     * already on. Without access it stops any running poll and asks for access with request code
     * 9.
     */
    private void switchNotification() {
        if (isNotificationServiceEnable()) {

            if (isNotificationOpen()) {
                mSwipeConfigManager.setSwipeNotificationEnable(false);
                changeSettingEnable(mSMSSwitch, false);
            } else {
                mSwipeConfigManager.setSwipeNotificationEnable(true);
                if (isSmsOpen()) {
                    changeSettingEnable(mSMSSwitch, true);
                } else {
                    changeSettingEnable(mSMSSwitch, false);
                }
            }

            // Read back from the config instead of reusing the branch result, so the UI matches
            // whatever was actually stored.
            boolean enable = isNotificationOpen();
            changeSettingEnable(mSwipeNotificationSwitch, enable);
            setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content),
                    enable);
            setDesTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content_des),
                    enable);
            // The alert row and SMS switch only accept clicks while notifications are on.
            mAlertMsgText.setClickable(enable);

            setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch_text), enable);
            mSMSSwitch.setEnabled(enable);
            mSMSSwitch.setClickable(enable);
        } else {
            smsHandler.sendEmptyMessage(1);
            try{
                SwipePermissionRequesterUtils.openNotifycationAccessPermission(this, 9, new CmPermissionManager.IPermissionRequestCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            return;
                        }

                        // Set only after a successful grant; a refused request leaves the config
                        // as it was.
                        mSwipeConfigManager.setSwipeNotificationEnable(true);

                        // The flags bring the existing instance back to the top rather than
                        // stacking a new one, so its onResume redraws with the new state.
                        Intent intent = new Intent();
                        intent.setClass(NotificationActivity.this, NotificationActivity.class);
                        //bring the existing instance back to the top
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);

                        Intent intent3 = new Intent();
                        // Broadcast so other components listening for this action can refresh
                        // their badge state.
                        intent3.setAction("com.cm.swiper.updatereddot");
                        sendBroadcast(intent3);

                    }
                });
            } catch (ActivityNotFoundException e) {
                // A device without the permission screen only logs the failure; no setting is
                // changed.
                e.printStackTrace();
                Log.e("Exception", "ActivityNotFoundException in FloatSwipeSettingActivity");
            }
        }
    }

    /**
     * Toggles the stored SMS flag and its switch; it does nothing when listener access is missing,
     * because the SMS switch cannot then count as on.
     */
    private void switchSMSToast() {
        smsCounter = 0;

        if (isNotificationServiceEnable()) {
            if (isSmsOpen()) {
                mSwipeConfigManager.setSwipeSMSEnable(false);
                changeSettingEnable(mSMSSwitch, false);
            } else {

                    mSwipeConfigManager.setSwipeSMSEnable(true);
                    changeSettingEnable(mSMSSwitch, true);
            }
        }
    }

    /**
     * Returns the user to this settings page after access is granted and resets the shared poll
     * count for the next request.
     */
    private void backSettingPage() {
        smsCounter = 0;
        Intent intent = new Intent();
        intent.setClass(NotificationActivity.this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Reports whether the system currently grants this app notification-listener access; it is
     * asked again each time rather than cached, since the user can change it in system settings.
     */
    public boolean isNotificationServiceEnable() {
        return NotificationServiceUtil.IsNotificationServiceEnable(this);
    }

    /**
     * False before the config manager exists, so early UI calls never switch anything on.
     */
    private boolean isNotificationOpen() {
        boolean isOpen = false;
        if (mSwipeConfigManager != null) {
            isOpen = mSwipeConfigManager.isSwipeNotificationEnable();
        }
        return isOpen;
    }

    /**
     * True only when the stored SMS flag is set and listener access is currently granted; for
     * example, a stored true with access revoked gives false.
     */
    private boolean isSmsOpen() {
        boolean isOpen = false;
        if (mSwipeConfigManager != null) {
            isOpen = mSwipeConfigManager.isSwipeSMSEnable();
            if (isOpen && isNotificationServiceEnable()) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        }
        return isOpen;
    }

    /**
     * Titles are white when active and light gray when inactive; null views, such as rows absent
     * from this layout, are ignored.
     */
    private void setTextColor(TextView textView, boolean isOn) {
        if (textView != null) {
            if (isOn) {
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(
                        getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
            }
        }
    }

    /**
     * Same as setTextColor but for description lines, which use a lighter gray when active.
     */
    private void setDesTextColor(TextView textView, boolean isOn) {
        if (textView != null) {
            if (isOn) {
                textView.setTextColor(getResources().getColor(R.color.text_light_gray));
            } else {
                textView.setTextColor(
                        getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
            }
        }
    }

    /**
     * The alert dialog only opens while notifications are on; the row is also made non-clickable
     * otherwise.
     */
    private void swipeNotificationsDisturbSetting() {
        boolean enable = isNotificationOpen();
        if (enable) {
            showMsgAlertDialog();
        }
    }

    /**
     * Builds the alert picker: every valid app except SMS apps, sorted so checked apps come first.
     * Collections.sort is stable, so sorting by name and then by checked state keeps names
     * alphabetical inside each group: Zoo(checked), Mail, Alpha(checked) becomes Alpha, Zoo, Mail.
     */
    private void showMsgAlertDialog() {
        List<UninstallAppInfo> uninstallApplist = getAlertPkgMsg();
        Iterator<UninstallAppInfo> iter = uninstallApplist.iterator();


        while (iter.hasNext()) {
            UninstallAppInfo app = iter.next();
            if (app != null) {
                if (FloatAppManager.isSms(app.getPackageName())) {
                    // Removal goes through the iterator so the list can shrink during the walk
                    // without a concurrent modification error.
                    iter.remove();
                }
            }
        }

        Collections.sort(uninstallApplist, mCompareName);
        Collections.sort(uninstallApplist, mCompareSelectInfo);

        MyAlertDialog.Builder mBuilder = new MyAlertDialog.Builder(NotificationActivity.this);
        View mView = mLayoutInflater.inflate(R.layout.app_category_add_layout, null);
        TextView topTitle = (TextView) mView.findViewById(com.dalrerio.browser.R.id.category_name);
        GridView appGridView = (GridView) mView.findViewById(com.dalrerio.browser.R.id.category_add_grid_view);

        final AppCategoryAddGridAdapter adapter = new AppCategoryAddGridAdapter(this);
        adapter.setAppInfoList(uninstallApplist);
        appGridView.setAdapter(adapter);

        mBuilder.setView(mView, 0, 0, 0, 0);
        mBuilder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever is checked in the grid replaces the stored alert list
                        // completely; an empty selection stores an empty list.
                        List<UninstallAppInfo> appInfoList = adapter.getSelectAppInfoList();
                        List<String> selectPkgList = new ArrayList<String>();
                        String settingContent = "";
                        for (int i = 0; i < appInfoList.size(); i++) {
                            String packageName = appInfoList.get(i).getPackageName();
                            selectPkgList.add(packageName);
                            if (i == 0) {
                                settingContent += appInfoList.get(i).getAppName();
                            } else {
                                settingContent += ("、" + appInfoList.get(i).getAppName());
                            }
                        }

                        mSwipeConfigManager.setSwipeMsgAlert(selectPkgList);

                        String statusNumStr = "";
                        if (selectPkgList.size() > 0) {
                            statusNumStr = "(" + selectPkgList.size() + ")";
                        } else {
                            settingContent = "";
                            statusNumStr = "";
                        }
                        // Like initSelectPkg, the summary text is only refreshed while listener
                        // access is granted.
                        if (isNotificationServiceEnable()) {
                            mFloatSwipeAlertMsgViewNum.setText(
                                    getString(R.string.app_notifications) + statusNumStr);
                            mFloatSwipeAlertMsgViewShowPkg.setText(settingContent);
                        }

                    }
                });
        mBuilder.setNegativeButton(R.string.cancel, null);

        // An existing dialog is shown again as it is; a fresh one, with a freshly built app list,
        // is built only after the last one was dismissed.
        if (allMessageDialog == null) {
            allMessageDialog = mBuilder.showIsOutsideCancelable(true);
        } else {
            allMessageDialog.show();
        }

        allMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on dismiss is what makes the next open rebuild the dialog
                // with current data.
                allMessageDialog = null;
            }
        });

        WindowManager.LayoutParams params = allMessageDialog.getWindow().getAttributes();
        // The dialog takes 60% of the screen height, for example 1152 pixels on a 1920-pixel
        // screen.
        params.height = (int) (DimenUtils.getScreenHeight(NotificationActivity.this) * 0.6);
        allMessageDialog.getWindow().setAttributes(params);
    }

    /**
     * Turns each valid package into an UninstallAppInfo with its name and a checked state taken
     * from the stored alert list.
     */
    private List<UninstallAppInfo> getAlertPkgMsg() {
        List<PackageInfo> allPkgList = Commons.getVaildPackageInfoList();
        List<String> ListAlert = mSwipeConfigManager.getSwipeMsgAlert();

        List<UninstallAppInfo> appList = new ArrayList<UninstallAppInfo>();
        // Fetched lazily, only when at least one package needs the system label.
        PackageManager pm = null;
        for (int i = 0; i < allPkgList.size(); i++) {
            PackageInfo pkgInfo = allPkgList.get(i);
            UninstallAppInfo appInfo = new UninstallAppInfo();
            appInfo.setPackageName(pkgInfo.packageName);

            String appName = LabelNameUtil
                    .getInstance().getLabelNameOutNotInService(
                            pkgInfo.packageName, pkgInfo);
            // A null name, or one that is just the package name, counts as unusable.
            if (appName == null || appName.equals(pkgInfo.packageName)) {
                // fall back to the system label when no usable cached name exists
                if (pm == null) {
                    pm = getPackageManager();
                }
                appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
            }
            appInfo.setAppName(appName);

            if (ListAlert.contains(pkgInfo.packageName)) {
                appInfo.setIsAddAppChecked(true);
            } else {
                appInfo.setIsAddAppChecked(false);
            }

            appList.add(appInfo);
        }

        return appList;
    }

    @Override
    protected void onResume() {
        // The config is synced with the system first so the summary in reSetSettingStatus sees the
        // updated flags, such as notifications turned off after access was revoked.
        super.onResume();
        settingSwipeConfigAndRefreshUI();
        reSetSettingStatus();
    }

    /**
     * Null-safe wrapper that slides a switch to the given checked state.
     */
    private void changeSettingEnable(CommonSwitchButton switchButton, boolean enable) {
        if (switchButton != null) {
            if (enable) {
                switchButton.slideToChecked(true);
            } else {
                switchButton.slideToChecked(false);
            }
        }
    }

    /**
     * Turns off stored features the system no longer allows: the master swipe flag when float
     * windows are unavailable, and the notification flag when listener access is gone. It then
     * redraws switches and colors from the resulting flags.
     */
    private void settingSwipeConfigAndRefreshUI() {
        if (mSwipeConfigManager == null) {
            return;
        }
        if (!isFloatWindowServiceEnable()) {
            setSwipeMasterSwitchConfig(false);
        }

        if (!isNotificationServiceEnable()) {
            mSwipeConfigManager.setSwipeNotificationEnable(false);
        }

        setAllSwitchButtonUIStatus();
        if (isSwipeOpen()) {
            refreshUI(true);
        } else {
            refreshUI(false);
        }
    }

    /**
     * Phones that do not close window alerts count as available. On the others it returns false
     * when usage stats are supported or the permission is not granted, and true only when neither
     * holds.
     */
    private boolean isFloatWindowServiceEnable() {
        if (!PhoneModelUtils.isWindowAlterCloseByPhone(this)) {
            return true;
        } else if (UsageStatsManagerUtils.isSupportUsageStats(this)
                || !UsageStatsManagerUtils.isGrantPermission()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With swipe on, the SMS switch shows on only when SMS and notifications are both on; it
     * accepts clicks only while notifications are on, except on MIUI where its row is hidden. With
     * swipe off, every switch is shown off.
     */
    private void setAllSwitchButtonUIStatus() {
        if (isSwipeOpen()) {
            resetMasterSwitch(true);
            boolean sms = isSmsOpen() && isNotificationOpen();
            resetSmsSwitch(sms);
            resetNotificationEnableSwitch(isNotificationOpen());
            if (!isMiui) {
                mSMSSwitch.setClickable(isNotificationOpen());
            }
        } else {
            setAllSwitchButtonUIToClose();
        }
    }

    /**
     * Reads the master floating swipe flag; false before the config manager exists.
     */
    private boolean isSwipeOpen() {
        boolean isOpen = false;
        if (mSwipeConfigManager != null) {
            isOpen = mSwipeConfigManager.isFloatSwipeWindowEnable();
        }
        return isOpen;
    }

    private void resetNotificationEnableSwitch(boolean auto) {
        if (mSwipeNotificationSwitch != null) {
            changeSettingEnable(mSwipeNotificationSwitch, auto);
        }
    }

    private void resetSmsSwitch(boolean auto) {
        if (mSMSSwitch != null) {
            changeSettingEnable(mSMSSwitch, auto);
        }
    }

    /**
     * Besides showing both switches off, this makes them ignore clicks until the next redraw with
     * swipe on.
     */
    private void setAllSwitchButtonUIToClose() {
        resetNotificationEnableSwitch(false);
        resetSmsSwitch(false);
        mSwipeNotificationSwitch.setClickable(false);
        mSMSSwitch.setClickable(false);
    }

    private void refreshUI(boolean isOpen) {
        resetMasterSwitch(isOpen);
        setClickable(isOpen);
        setAllTextColor(isOpen);
    }

    /**
     * Only drives the SMS switch: with true, its state needs both the SMS and notification flags;
     * with false, it is shown off.
     */
    private void resetMasterSwitch(boolean auto) {
        if (auto) {
            boolean sms = isSmsOpen() && isNotificationOpen();
            resetSmsSwitch(sms);
        } else {
            resetSmsSwitch(false);
        }
    }

    /**
     * The notification switch follows the master flag alone. The alert row and SMS switch also
     * need listener access and the notification flag, so with swipe on but access revoked both
     * stay disabled.
     */
    private void setClickable(boolean isClick) {
        mSwipeNotificationSwitch.setEnabled(isClick);
        if (isClick) {
            if (isNotificationServiceEnable()) {
                mAlertMsgText.setClickable(isNotificationOpen());
                mSMSSwitch.setEnabled(isNotificationOpen());
            } else {
                mAlertMsgText.setClickable(false);
                mSMSSwitch.setEnabled(false);
            }
        } else {
            mAlertMsgText.setClickable(false);
            mSMSSwitch.setEnabled(false);
        }

    }

    /**
     * Colors every label row from the master flag; rows whose ids are missing from this layout
     * return null and are skipped by the color helpers.
     */
    private void setAllTextColor(boolean isOn) {
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_window_aside_time_enable_content),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable_content),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable_content),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_notification_switch_text),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch_text),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_search_switch_text),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_balloon_switch_text),
                isOn);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_touch_mode_enable_content), isOn);
        if (isOn && isNotificationServiceEnable()) {
            setDesTextColor(mFloatSwipeAlertMsgViewShowPkg, isOn);
        }
        // The alert title is set white first, and the check below turns it back to gray unless
        // swipe, the notification flag and listener access are all on.
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content),
                true);
        setDesTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content_des),
                isOn);

        // Any one of the three failing conditions grays out the alert title, its description and
        // the SMS label together.
        if (!isOn || !isNotificationOpen() || !isNotificationServiceEnable()) {
            setTextColor(
                    (TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content),
                    false);
            setDesTextColor(
                    (TextView) findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content_des),
                    false);
            setTextColor(
                    (TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch_text), false);
        }

        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.settings_remind_save_battery_text), isOn);
        setDesTextColor((TextView) findViewById(com.dalrerio.browser.R.id.settings_remind_save_battery_text_sub), isOn);
    }

    /**
     * Saves the master floating swipe flag through the config manager, passing 2 as its second
     * argument.
     */
    private void setSwipeMasterSwitchConfig(boolean auto) {
        mSwipeConfigManager.setFloatSwipeWindowEnable(auto, 2);
    }



}
