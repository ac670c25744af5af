/*
 * Shows the floating swipe settings screen: a pager of theme cards, a master on/off switch, a
 * trigger-mode picker, and rows that open the advanced, notification, rate and help screens.
 * onCreate gets the shared SwipeConfigManager, seeds the default message-alert package list once,
 * and builds the views and the mode dialog. onResume checks the stored settings against system
 * permissions and then repaints every control from the stored state. Turning swipe on or picking a
 * theme goes through enableSwipe, which may first ask for overlay permission and then starts
 * SwiperService after a short delay. A receiver registered between onStart and onStop repaints the
 * screen whenever a theme-changed broadcast arrives.
 */
package com.dalrerio.swipe;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.curlfloat.util.system.UsageStatsManagerUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.system.ui.MyAlertDialog;
import com.dalrerio.swipe.util.ComponentUtils;
import com.dalrerio.swipe.util.LabelNameUtil;
import com.dalrerio.swipe.widget.CommonSwitchButton;
import com.dalrerio.swipe.widget.FlakeView;
import com.dalrerio.swipe.widget.SwipeSettingOptionDlg;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.drarivik.notificationlib.notificationhelper.DefaultSelectApp;

import java.util.ArrayList;
import java.util.List;

public class FloatSwipeSettingsActivity extends Activity implements
        View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Button label on each theme card, indexed by pager position like mAppliedImageIcon and
     * mThemeStyleBtnBg; all three arrays are sized from the theme list in initSwipeThemeView and
     * stay null if that list was null.
     */
    private TextView[] mThemeStyleTexts;
    private CommonSwitchButton mSwipeMasterSwitch;
    private TextView settingTextView;
    private TextView settingnotiTextView;
    private TextView versionTextView;
    private RelativeLayout notificaionRL;
    private RelativeLayout advacedSettingRL;

    private TextView mTouchModeeDes;
    private RelativeLayout mTouchModeText;
    private RelativeLayout rateRelayout;
    private RelativeLayout helpRelayout;

    private SwipeConfigManager mSwipeConfigManager = null;

    private SwipeSettingOptionDlg mTouchModeDlg;

    private String[] mAsideTimeName;
    private int mCurrAsideTimeSetting;

    private NotificationEnableReceiver mNotificationEnableReceiver;

    private LayoutInflater mLayoutInflater;
    private ImageView[] mAppliedImageIcon;
    private LinearLayout[] mThemeStyleBtnBg;
    /**
     * Theme ids in pager order, so page i maps to the id SwipeConfigManager stores;
     * resetSwipeThemeBtnStatus uses it to turn the stored id back into a page index.
     */
    private List<Integer> mThemeStyles;
    /**
     * Holds a theme id, not a pager index; mCurrentItem holds the matching index.
     */
    private int mCurrentThemeStyle;
    /**
     * Trigger mode value: 1 is shown with the first mTouchModeName label and 0 with the second,
     * matching the options added in initTouchModeOptionDlg.
     */
    private int mCurrTouchModeSetting;
    private String[] mTouchModeName;
    private String emailName = "mailto:feedback@mail.example";

    /**
     * Trigger-mode alert from showTouchModeAlerDialog; while it is showing, onResume skips its
     * refresh so the dialog's own listeners decide the final state.
     */
    private MyAlertDialog dialog;
    public static final String TAG = "FloatSwipeSettingsActivity";
    private List<CustomThemeCloudConfig.CustomThemeConfig> themeConfigs;
    /**
     * Pager index of the applied theme; it keeps its old value (0 at first) when no stored id
     * matches any page.
     */
    private int mCurrentItem;
    /**
     * Recomputed on every resume to decide whether the snow view runs; isChrimas below is read
     * once in onCreate and only picks text colors.
     */
    private boolean isChrimasSnow;
    private FlakeView flakeView;
    private boolean isChrimas;
    /**
     * True from onCreate until onDestroy, so code elsewhere can check whether this screen is
     * alive.
     */
    public static boolean sIsShowingMe = false;
    /**
     * Card images are picked by index modulo the array length, so with five images the sixth theme
     * reuses the first image.
     */
    private int[] themeBg = new int[]{R.drawable.swipe_setting_bg_1,R.drawable.swipe_setting_bg_2,R.drawable.swipe_setting_bg_3,R.drawable.swipe_setting_bg_4,R.drawable.swipe_setting_bg_5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsShowingMe = true;

        // The config manager must be fetched first, since initDefaultMsgAlertPkg and initView both
        // read from it.
        mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
        isChrimas = mSwipeConfigManager.getChristmasThemeManager().isPrepared();
        setContentView(R.layout.activity_setting_float_swipe);
        // Removes the window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        initDefaultMsgAlertPkg();
        // initView must run before initTouchModeOptionDlg, because the dialog's option labels come
        // from mTouchModeName, which initView fills.
        initView();
        initTouchModeOptionDlg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alert's cancel listener runs the same refresh itself, so a resume while it is open
        // leaves the screen alone.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Runs first because it may switch the stored swipe setting off; reSetSettingStatus then
        // draws the theme buttons from the corrected value.
        settingSwipeConfigAndRefreshUI();
        reSetSettingStatus();
        showNotificationText();
        isChrimasSnow = mSwipeConfigManager.getChristmasThemeManager().isDuringChristmasTime();
        // Snow needs both the seasonal time window and a prepared theme; the view is looked up
        // lazily here, so the else branch only pauses a view shown on an earlier resume.
        if (isChrimasSnow && mSwipeConfigManager.getChristmasThemeManager().isPrepared()) {
            flakeView = (FlakeView) findViewById(com.dalrerio.browser.R.id.flake_view);
            flakeView.setVisibility(View.VISIBLE);
            // A new bitmap is decoded on each resume that shows snow and handed to the flake view.
            Bitmap chrimasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snow_icon);
            flakeView.resume(chrimasBitmap);
        } else {
            if (flakeView != null) {
                flakeView.pause();
                flakeView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsShowingMe = false;
    }

    /**
     * Depends on notificationSettingState, which initView assigns last, so it must only run after
     * initView.
     */
    private void showNotificationText() {
        if (isNotificationOpen()) {
            notificationSettingState.setText(R.string.notification_state_text_on);
        } else {
            notificationSettingState.setText(R.string.notification_state_text_off);
        }
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        // Built first so the pager and the theme arrays exist before any refresh touches them.
        initSwipeThemeView();
        mSwipeMasterSwitch = (CommonSwitchButton) findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon);
        mSwipeMasterSwitch.setOnClickListener(this);

        mTouchModeeDes = (TextView) findViewById(com.dalrerio.browser.R.id.float_windowtouch_mode_enablet_des);

        mTouchModeText = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.float_swipe_touch_mode_layout);
        mTouchModeText.setOnClickListener(this);

        mCurrAsideTimeSetting = mSwipeConfigManager
                .getFloatWindowSwipeAsideTimeSetting();
        mCurrTouchModeSetting = mSwipeConfigManager
                .getSwipeTriggerMode();

        // Index 0 to 2 hold the three area labels, from home screen only up to home screen plus
        // all apps.
        mAsideTimeName = new String[3];
        mAsideTimeName[0] = this.getString(R.string.homescreen_only);
        mAsideTimeName[1] = this.getString(R.string.homescreen_add_nonfullapp);
        mAsideTimeName[2] = this.getString(R.string.homescreen_and_allapp);

        // Index 0 is the swipe-mode label and index 1 the touch-mode label; initTouchModeView maps
        // mode 1 to index 0 and mode 0 to index 1.
        mTouchModeName = new String[2];
        mTouchModeName[0] = this.getString(R.string.cmswipe_swipe_mode);
        mTouchModeName[1] = this.getString(R.string.cmswipe_touch_mode);

        rateRelayout = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.settings_swipe_about_rate);
        rateRelayout.setOnClickListener(this);
        helpRelayout = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.settings_swipe_about_help);
        helpRelayout.setOnClickListener(this);
        versionTextView = (TextView) findViewById(com.dalrerio.browser.R.id.settings_swipe_about_version);
        versionTextView.setText(ComponentUtils.getVersionName(this));
        settingTextView = (TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_content);
        settingnotiTextView = (TextView) findViewById(com.dalrerio.browser.R.id.notification_setting_content);
        advacedSettingRL = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.advaced_setting_rl);
        advacedSettingRL.setOnClickListener(this);
        notificaionRL = (RelativeLayout) findViewById(com.dalrerio.browser.R.id.notification_rl);
        notificaionRL.setOnClickListener(this);
        // Assigned last; showNotificationText reads it on each resume.
        notificationSettingState = (TextView) findViewById(com.dalrerio.browser.R.id.settings_swipe_notification_state);
    }

    /**
     * Builds one prebuilt page per theme config and hands the list to SwipeThemeAdapter. A null
     * config list returns early, leaving mViewPager, mThemeStyles and the per-card arrays unset.
     */
    private void initSwipeThemeView() {
        themeConfigs = CustomThemeCloudConfig.getInstance().getOrderThemeforSetting();
        if (themeConfigs == null) {
            return;
        }
        mCurrentThemeStyle = mSwipeConfigManager
                .getSwipeThemeStyle();
        final LinearLayout viewPagerContainer = (LinearLayout) findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_viewpager_container);

        mViewPager = (ViewPager) findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);
        // Large and extra-large screens get a fixed 300 by 180 dp pager; other screens keep the
        // layout's size.
        if(isTablet(this)){

            int width= Commons.dip2px(this,300);
            int height = Commons.dip2px(this,180);

            ViewGroup.LayoutParams viewGroup = mViewPager.getLayoutParams();
            viewGroup.width = width;
            viewGroup.height = height;
            mViewPager.setLayoutParams(viewGroup);
        }
        List<Integer> styleLayoutIds;
        List<Integer> styleBgColor;
        List<String> styleBadgePath;
        styleLayoutIds = new ArrayList<Integer>();
        styleBgColor = new ArrayList<Integer>();
        styleBadgePath = new ArrayList<String>();
        mThemeStyles = new ArrayList<Integer>();
        // Every theme uses the same card layout; only the colors, the name and the id vary per
        // config, all collected in list order.
        for (int i = 0; i < themeConfigs.size(); i++) {
            styleLayoutIds.add(com.dalrerio.swiper.R.layout.swipe_theme_style_1);
            styleBgColor.add(themeConfigs.get(i).getSettingBgColor());
            styleBadgePath.add(themeConfigs.get(i).getSettingPicUrl());
            mThemeStyles.add(themeConfigs.get(i).getId());
        }

        int themeSize = styleLayoutIds.size();
        mThemeStyleBtnBg = new LinearLayout[themeSize];
        mAppliedImageIcon = new ImageView[themeSize];
        mThemeStyleTexts = new TextView[themeSize];
        List<View> themeViews = new ArrayList<View>();
        for (int i = 0; i < themeSize; i++) {
            View view = mLayoutInflater.inflate(styleLayoutIds.get(i), null);

            TextView styleName = (TextView) view.findViewById(com.dalrerio.swiper.R.id.swipe_setting_style_name);
            // An empty name keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(themeConfigs.get(i).getName())) {
                styleName.setText(themeConfigs.get(i).getName());
            }
            final ImageView themeLoading = (ImageView) view.findViewById(com.dalrerio.swiper.R.id.swipe_setting_theme_loading_iv);
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(themeLoading, "rotation",  
                      new float[] { -45F, 314F });  
            mAnimator.setDuration(800);  
            mAnimator.setRepeatCount(-1);  
            mAnimator.setInterpolator(new LinearInterpolator());  
            mAnimator.setRepeatMode(ObjectAnimator.RESTART);  
            mAnimator.start();

            ImageView bg = (ImageView) view.findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_bg);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setBackgroundColor(styleBgColor.get(i));
            // Example: with five images, theme index 7 gets image 7 % 5 = 2, the third one.
            bg.setImageResource(themeBg[i%themeBg.length]);
            bg.setBackgroundResource(com.dalrerio.swiper.R.drawable.swipe_setting_theme_item_bg);
            mAnimator.cancel();
            themeLoading.setVisibility(View.GONE);
            if (i < themeSize) {
                mThemeStyleBtnBg[i] = (LinearLayout) view
                        .findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv);

                // Gives each card its own button colors from its config; see setButtonBackground
                // for which state gets which color.
                setButtonBackground(themeConfigs.get(i).getBtnColor(), themeConfigs.get(i).getBtnPreColor(), mThemeStyleBtnBg[i]);
                mAppliedImageIcon[i] = (ImageView) view
                        .findViewById(com.dalrerio.swiper.R.id.applied_theme_iv);

                mThemeStyleTexts[i] = (TextView) view
                        .findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_tv);

                mThemeStyleBtnBg[i].setOnClickListener(this);
                // Stores the config on the button under its own id as key, so the config can be
                // fetched from the view later.
                mThemeStyleBtnBg[i].setTag(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv, themeConfigs.get(i));
                // Tapping anywhere on the card also applies a theme, but changeTheme reads the
                // pager's current item, not this card's index.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeTheme();
                    }
                });
            }
            themeViews.add(view);
        }
        // A limit equal to the page count keeps every card attached, so the prebuilt views stay in
        // memory.
        mViewPager.setOffscreenPageLimit(themeViews.size());
        mViewPager.setPageMargin(Commons.dip2px(this, 16));
        // forward touches on the container so the neighbouring pages can be swiped too
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The container's touch listener returns whatever the pager's dispatch returns.
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        mViewPager.setAdapter(new SwipeThemeAdapter(themeViews));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Redraws the container on every scroll step so it stays in step with the moving
                // pages.
                viewPagerContainer.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * StateListDrawable picks the first entry whose states match, so a pressed button shows
     * btnPreColor, a selected one shows the fixed translucent color, and any other enabled button
     * shows btnColor. The corner radius of 48 is in raw pixels, not dp.
     */
    private void setButtonBackground(int btnColor, int btnPreColor, View button){

        GradientDrawable defaultGD = new GradientDrawable();
        defaultGD.setColor(btnPreColor);
        defaultGD.setCornerRadius(48);

        GradientDrawable selectGD = new GradientDrawable();
        selectGD.setColor(btnColor);
        selectGD.setCornerRadius(48);

        GradientDrawable pressGD = new GradientDrawable();
        pressGD.setColor(Color.parseColor("#26FFFFFF"));
        pressGD.setCornerRadius(48);

        StateListDrawable btnSelector = new StateListDrawable();
        btnSelector.addState(new int[]{android.R.attr.state_pressed}, defaultGD);
        btnSelector.addState(new int[]{android.R.attr.state_selected}, pressGD);
        btnSelector.addState(new int[]{android.R.attr.state_enabled}, selectGD);
        button.setBackgroundDrawable(btnSelector);
    }

    public  boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; since the size constants rise from small to
        // extra-large, both large and extra-large screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Moves the pager to the stored theme and redraws every card's label, applied icon and
     * selected state from that theme and the swipe switch.
     */
    private void resetSwipeThemeBtnStatus() {
        mCurrentThemeStyle = mSwipeConfigManager
                .getSwipeThemeStyle();
        if (mThemeStyles == null) {
            return;
        }
        for (int i = 0; i < mThemeStyles.size(); i++) {
            // Integer compared with int is unboxed, so ids are compared by value; with duplicate
            // ids the last match wins.
            if (mThemeStyles.get(i) == mCurrentThemeStyle) {
                mCurrentItem = i;
            }
        }
        mViewPager.setCurrentItem(mCurrentItem);

        int size = mThemeStyleBtnBg.length;
        boolean isSwipeOpen = isSwipeOpen();
        // Three cases per card: swipe on and applied shows the applied label, icon and selected
        // state; swipe on but not applied shows the change label; swipe off shows the tap-to-open
        // label on every card.
        for (int i = 0; i < size; i++) {
            if (isSwipeOpen) {

                if (mCurrentItem == i) {
                    mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_applied_theme);
                    mAppliedImageIcon[i].setVisibility(View.VISIBLE);

                    mThemeStyleBtnBg[i].setSelected(true);
                } else {
                    mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_change_theme);
                    mThemeStyleBtnBg[i].setSelected(false);
                    mAppliedImageIcon[i].setVisibility(View.GONE);
                }
            } else {
                mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_setting_click_open);
                mThemeStyleBtnBg[i].setSelected(false);
                mAppliedImageIcon[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the theme on the centered page, not the tapped one. It returns early only when swipe
     * is on and that page is already applied, so with swipe off, tapping the applied theme still
     * stores it again and turns swipe on.
     */
    private void changeTheme() {
        int newItem = mViewPager.getCurrentItem();
        if (isSwipeOpen() && mCurrentItem == newItem) {
            return;
        }
        mCurrentItem = newItem;
        mCurrentThemeStyle = mThemeStyles.get(mCurrentItem);
        // Both branches store the theme and then call enableSwipe; the on branch goes through
        // changeSwipeThemeStyle, the off branch through the plain setter.
        if (isSwipeOpen()) {
            mSwipeConfigManager.changeSwipeThemeStyle(
                    mCurrentThemeStyle, 2);
            enableSwipe();
        } else {
            mSwipeConfigManager.setSwipeThemeStyle(mCurrentThemeStyle);
            enableSwipe();
        }
    }

    /**
     * Reads the stored mode again and preselects it; picking an option stores the value and then
     * updates the description text.
     */
    private void initTouchModeOptionDlg() {
        mCurrTouchModeSetting = getSwipeTouchMode();
        mTouchModeDlg = new SwipeSettingOptionDlg(this);

        mTouchModeDlg.setTitle(getString(R.string.cmswipe_trigger_mode));
        // Labels map to stored values: swipe mode is 1, touch mode is 0.
        mTouchModeDlg.addOption(mTouchModeName[0], 1);
        mTouchModeDlg.addOption(mTouchModeName[1], 0);
        mTouchModeDlg.checkOriValue(mCurrTouchModeSetting);

        mTouchModeDlg
                .setOnFinishListener(new SwipeSettingOptionDlg.OnFinishListener() {
                    @Override
                    public void onFinish(int value) {
                        setTouchModeSetting(value);
                        initTouchModeView(value);
                    }
                });
    }

    /**
     * Picking the current mode again does nothing, so unchanged choices never write to the config.
     */
    private void setTouchModeSetting(int value) {
        if(value == mCurrTouchModeSetting){
            return ;
        }
        mCurrTouchModeSetting = value;
        // Keeps the dialog's checked option in step with the new value for the next time it opens.
        mTouchModeDlg.checkOriValue(mCurrTouchModeSetting);
        mSwipeConfigManager
                .setSwipeTriggerMode(mCurrTouchModeSetting);
    }

    /**
     * Any value other than 0 or 1 leaves the description text as it was.
     */
    private void initTouchModeView(int value) {
        if (value == 0) {
            mTouchModeeDes.setText(mTouchModeName[1]);
        } else if (value == 1) {
            mTouchModeeDes.setText(mTouchModeName[0]);
        }
    }

    private int getSwipeTouchMode() {
        // Falls back to mode 1 when there is no config manager.
        int ret = 1;
        if (mSwipeConfigManager != null) {
            ret = mSwipeConfigManager.getSwipeTriggerMode();
        }
        return ret;
    }

    private void reSetSettingStatus() {
        resetSwipeThemeBtnStatus();
        initTouchModeView(mCurrTouchModeSetting);
    }

    private boolean isSwipeOpen() {
        boolean ret = false;
        if (mSwipeConfigManager != null) {
            ret = mSwipeConfigManager.isFloatSwipeWindowEnable();
        }
        return ret;
    }

    /**
     * A null switch is ignored; otherwise it slides to the given state without touching the stored
     * setting.
     */
    private void changeSettingEnable(CommonSwitchButton target, boolean enable) {
        if (target != null) {
            if (enable) {
                target.slideToChecked(true);
            } else {
                target.slideToChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; every theme card button shares one id, so all of them land in
        // changeTheme.
        switch (v.getId()) {
            case com.dalrerio.browser.R.id.float_swipe_touch_mode_layout: {
                setSwipeTouchMode();
            }
            break;
            case com.dalrerio.browser.R.id.float_swipe_window_enable_icon: {
                switchSwipe();
            }
            break;
            case com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv:
                changeTheme();
                break;
            case com.dalrerio.browser.R.id.settings_swipe_about_rate:
                // Marks the rate prompt as not to be shown again before leaving for the store.
                SwipeConfigManager.getInstanse(SwipeApplication.getAppContext()).setIsNotShowRateDialog();
                boolean success = ComponentUtils.startGooglePlay(SwipeApplication.getAppContext().getPackageName(),
                        SwipeApplication.getAppContext());
                // When the store app cannot be opened, falls back to a plain view intent; NEW_TASK
                // is set because it starts from the application context, not this activity.
                if (!success) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.dalrerio.swipe"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentUtils.startActivity(
                            SwipeApplication.getAppContext(), intent);
                }
                break;
            case com.dalrerio.browser.R.id.settings_swipe_about_help:
                // Hands emailName to ComponentUtils to open a feedback mail.
                ComponentUtils.sendEmail(this, emailName);
                break;
            case com.dalrerio.browser.R.id.advaced_setting_rl:
                startAdvancedSettingActivity();
                break;

            case com.dalrerio.browser.R.id.notification_rl:
                startNotificationActivity();
                break;
            default:
                break;
        }
    }

    private void startAdvancedSettingActivity() {
        Intent intent = new Intent(FloatSwipeSettingsActivity.this,
                AdvanceSettingActivity.class);
        startActivity(intent);
    }

    private void startNotificationActivity(){
        Intent intent = new Intent(FloatSwipeSettingsActivity.this,
                NotificationActivity.class);
        startActivity(intent);
    }

    private void setSwipeTouchMode() {
        // Shows the mode picker centered over the main settings layout; update() then applies its
        // current position and size.
        mTouchModeDlg.showAtLocation(
                (View) findViewById(com.dalrerio.browser.R.id.float_swipe_setting_layout), Gravity.CENTER, 0,
                0);
        mTouchModeDlg.update();
    }

    /**
     * Turns swipe on, asking for overlay permission first where needed. On API 23 and later, a
     * missing overlay grant goes through the permission helper, and swipe is stored on and started
     * only if the grant succeeds; the UI is refreshed either way. Below API 23 swipe is turned on
     * directly. The setting is always stored before startSwipe, because startSwipe only runs when
     * isSwipeOpen is true.
     */
    private void enableSwipe() {
        Toast.makeText(this,"Please open \"draw over other apps\" permission",Toast.LENGTH_LONG).show();
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                SwipePermissionRequesterUtils.openPermission(this, 7, new CmPermissionManager.IPermissionRequestCallback() {
                    @Override
                    public void onFinish(boolean openPermission) {
                        if(openPermission){
                            mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
                            startSwipe();
                        }
                        settingSwipeConfigAndRefreshUI();

                    }
                });
            } else {
                mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
                startSwipe();
                settingSwipeConfigAndRefreshUI();
            }
        } else {
            mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
            startSwipe();
            settingSwipeConfigAndRefreshUI();
        }
    }

    private void switchSwipe() {
        if (isSwipeOpen()) {
            // When turning off in mode 1 and the stored flag is still false, the alert offers
            // switching to mode 0 instead of closing; the flag is then set, so later turn-offs go
            // straight to closeSwipe while it stays set.
            if (mCurrTouchModeSetting == 1 && !mSwipeConfigManager.getCloseUserWhiteDot()) {
                showTouchModeAlerDialog();
            } else {
                closeSwipe();
            }
            mSwipeConfigManager.setCloseUserWhiteDot(true);
        } else {
            enableSwipe();
            // Paints the on state at once; if a permission request is pending, its callback
            // repaints again from the stored setting.
            refreshUI(true);
        }
    }

    /**
     * Stores swipe as off, records the tip timestamp in FlowConfigManager and greys out the
     * dependent rows; it does not stop the service itself.
     */
    private void closeSwipe() {
        setSwipeMasterSwitchConfig(false);
        FlowConfigManager.getInstance(SwipeApplication.getAppContext()).setSwipeScreenAngleTipShowTimestamp();
        refreshUI(false);
    }


    /**
     * Enables the swipe window and starts the service when the intent carries the "openSwipe" extra.
     *
     * @param intent {@see Intent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the stored setting and the service change here; the screen is repainted by the
        // onResume that follows.
        boolean isOpenSwipe = intent.getBooleanExtra("openSwipe", false);
        if (isOpenSwipe) {
            mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
            SwiperService.startDefault(SwipeApplication.getAppContext(), 0, "com.alterel.ACTION_SHOW_ANIM_CURL");
        }
    }

    /**
     * Built while the user turns swipe off in mode 1. OK switches to mode 0 and keeps swipe on,
     * Disable turns swipe off, and cancel resyncs the whole screen. The dialog is kept in the
     * dialog field so onResume leaves the screen alone while it shows.
     */
    private void showTouchModeAlerDialog() {
        View modeView = mLayoutInflater.inflate(R.layout.swipe_touch_mode_alert, null);
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(
                this);
        builder.setView(modeView, 0, 0, 0, 0);
        builder.setPositiveButton(R.string.cmswipe_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTouchModeSetting(0);
                        initTouchModeView(0);
                        refreshUI(isSwipeOpen());
                    }
                });
        builder.setNegativeButton(R.string.cmswipe_dialog_disable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeSwipe();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                settingSwipeConfigAndRefreshUI();
                reSetSettingStatus();
            }
        });
        // Tapping outside does not dismiss it, so the user has to pick a button.
        dialog = builder.showIsOutsideCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: on a 1920 px tall screen the dialog is 576 px tall.
        params.height = (int) (DimenUtils.getScreenHeight(this) * 0.3);
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Lists each valid installed package with a display name and whether it is in the stored alert
     * list.
     */
    private List<UninstallAppInfo> getAlertPkgMsg() {
        List<PackageInfo> pkgInfoList = com.dalrerio.swipe.util.Commons.getVaildPackageInfoList();
        List<UninstallAppInfo> appInfoList = new ArrayList<UninstallAppInfo>();
        List<String> alertMsgAppList = mSwipeConfigManager.getSwipeMsgAlert();
        PackageManager pm = null;
        for (int i = 0; i < pkgInfoList.size(); i++) {
            PackageInfo pi = pkgInfoList.get(i);
            UninstallAppInfo appInfo = new UninstallAppInfo();
            appInfo.setPackageName(pi.packageName);

            String name = LabelNameUtil.getInstance().getLabelNameOutNotInService(pi.packageName, pi);
            // A name that is null or just the package name falls back to the system label; the
            // PackageManager is fetched only once, on first need.
            if (name == null || name.equals(pi.packageName)) {
                if (pm == null) {
                    pm = this.getPackageManager();
                }
                name = pi.applicationInfo.loadLabel(pm).toString();
            }
            appInfo.setAppName(name);

            if (alertMsgAppList.contains(pi.packageName)) {
                appInfo.setIsAddAppChecked(true);
            } else {
                appInfo.setIsAddAppChecked(false);
            }
            appInfoList.add(appInfo);
        }

        return appInfoList;
    }

    private void refreshUI(boolean enable) {
        resetMasterSwitch(enable);
        setClickable(enable);
        setAllTextColor(enable);
    }

    /**
     * Only these three rows follow the switch; the master switch, theme buttons, rate and help
     * rows stay clickable.
     */
    private void setClickable(boolean enable) {
        mTouchModeText.setClickable(enable);
        advacedSettingRL.setClickable(enable);
        notificaionRL.setClickable(enable);
    }

    private void resetMasterSwitch(boolean enable) {
        if (mSwipeMasterSwitch != null) {
            changeSettingEnable(mSwipeMasterSwitch, enable);
        }
    }

    private void setSwipeMasterSwitchConfig(boolean value) {
        mSwipeConfigManager.setFloatSwipeWindowEnable(value, 2);

    }

    public boolean isNotificationServiceEnable() {
        return NotificationServiceUtil.IsNotificationServiceEnable(this);
    }

    private TextView notificationSettingState;

    private boolean isNotificationOpen() {
        boolean ret = false;
        if (mSwipeConfigManager != null) {
            ret = mSwipeConfigManager.isSwipeNotificationEnable();
        }
        return ret;
    }

    /**
     * The views are looked up on each call; a view missing from the layout is skipped by the null
     * checks in the setters.
     */
    private void setAllTextColor(boolean enable) {
        setDesTextColor(mTouchModeeDes, enable);
        setTextColor(settingTextView, enable);
        setTextColor(settingnotiTextView, enable);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_notification_switch_text), enable);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_search_switch_text), enable);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.swipe_setting_balloon_switch_text), enable);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.float_touch_mode_enable_content), enable);
        setTextColor((TextView) findViewById(com.dalrerio.browser.R.id.settings_remind_save_battery_text), enable);
        setDesTextColor((TextView) findViewById(com.dalrerio.browser.R.id.settings_remind_save_battery_text_sub), enable);
    }

    /**
     * Four cases: enabled text is white on the Christmas theme and black otherwise; disabled text
     * is light gray in both, from two different color resources.
     */
    private void setTextColor(TextView textView, boolean enable) {
        if (textView != null) {
            if (enable) {
                if (isChrimas) {
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView
                            .setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.black));
                }

            } else {
                if (isChrimas) {
                    textView
                            .setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
                } else {
                    textView
                            .setTextColor(getResources().getColor(R.color.new_light_gray));
                }
            }
        }
    }

    /**
     * Same four cases as setTextColor, with lighter grays for descriptive text.
     */
    private void setDesTextColor(TextView textView, boolean enable) {
        if (textView != null) {
            if (enable) {
                if (isChrimas) {
                    textView.setTextColor(getResources().getColor(R.color.text_light_gray));
                } else {
                    textView
                            .setTextColor(getResources().getColor(R.color.text_gray));
                }

            } else {
                if (isChrimas) {
                    textView
                            .setTextColor(getResources().getColor(com.dalrerio.swiper.R.color.light_gray));
                } else {
                    textView
                            .setTextColor(getResources().getColor(R.color.new_light_gray));
                }
            }
        }
    }

    /**
     * Does nothing unless swipe is stored as on. After 400 ms on the main thread it redraws the
     * theme buttons, starts SwiperService, and stores the current theme id again with its own
     * value.
     */
    private void startSwipe() {
        if (isSwipeOpen()) {

            Handler handler = new Handler(
                    Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSwipeThemeBtnStatus();
                    SwiperService.startDefault(SwipeApplication.getAppContext(), 10, "com.alterel.ACTION_SHOW_CURL");
                    if (mSwipeConfigManager != null) {
                        int keepTheme = mSwipeConfigManager.getSwipeThemeStyle();
                        mSwipeConfigManager.setSwipeThemeStyle(keepTheme);
                    }
                }
            }, 400);
        }
    }

    /**
     * Matches the stored settings to what the system allows, then repaints the switch and rows. A
     * null manager skips everything.
     */
    private void settingSwipeConfigAndRefreshUI() {
        if (mSwipeConfigManager == null) {
            return;
        }

        // turn the swipe window off when the overlay window cannot be shown
        boolean overlayWindow = isFloatWindowServiceEnable();
        if (!overlayWindow)
            setSwipeMasterSwitchConfig(false);

        // turn swipe notifications off when the notification service is not enabled
        boolean notificationService = isNotificationServiceEnable();
        if (!notificationService) {
            mSwipeConfigManager.setSwipeNotificationEnable(false);
        }

        // This only slides the switch on; the off position is set by refreshUI(false) below.
        setAllSwitchButtonUIStatus();

        if (isSwipeOpen()) {
            refreshUI(true);
        } else {
            refreshUI(false);
        }

    }

    /**
     * Returns true when this phone model does not close the overlay window. Otherwise it returns
     * the usage-permission grant on devices without usage-stats support, and false on devices with
     * it.
     */
    private boolean isFloatWindowServiceEnable() {
        if (!PhoneModelUtils.isWindowAlterCloseByPhone(this)) {
            return true;
        }

        boolean support = UsageStatsManagerUtils.isSupportUsageStats(this);
        if (!support) {
            return UsageStatsManagerUtils.isGrantPermission();
        }
        return false;
    }

    private void setAllSwitchButtonUIStatus() {
        boolean isSwipeOpen = isSwipeOpen();
        if (isSwipeOpen) {
            resetMasterSwitch(true);
        }
    }

    /**
     * Runs once per install: the stored default flag guards it and is set after the list is saved.
     * Installed apps on the default list are selected, except the SMS package; if none match, an
     * empty list is still saved and the flag set.
     */
    private void initDefaultMsgAlertPkg() {
        boolean done = mSwipeConfigManager.getSwipeMsgAlertDefault();
        if (!done) {
            List<String> tmpList = new ArrayList<String>(3);
            List<UninstallAppInfo> installedList = getAlertPkgMsg();
            for (UninstallAppInfo info : installedList) {
                if (isDefaultSelectedApp(info.getPackageName()) && !isSMS(info.getPackageName())) {
                    tmpList.add(info.getPackageName());
                }
            }
            mSwipeConfigManager.setSwipeMsgAlert(tmpList);
            mSwipeConfigManager.setSwipeMsgAlertDefault(true);
        }

    }

    /**
     * Linear scan of the default list; an empty or null name is never matched.
     */
    public boolean isDefaultSelectedApp(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            for (String str : DefaultSelectApp.DEFAULT_SELECTED_APPS) {
                if (str.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for the single built-in SMS package name.
     */
    public boolean isSMS(String pkg) {
        if (!TextUtils.isEmpty(pkg) &&
                "com.android.mms".equals(pkg)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Serves the prebuilt card views; since each page object is its own view, isViewFromObject
     * compares by identity.
     */
    class SwipeThemeAdapter extends PagerAdapter {
        private List<View> themeViews;

        private SwipeThemeAdapter(List<View> themeViews) {
            this.themeViews = themeViews;
        }

        @Override
        public int getCount() {
            if (themeViews != null) {
                return themeViews.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view instead of inflating one, so each page keeps its state and
            // listeners between scrolls.
            container.addView(themeViews.get(position));
            return themeViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(themeViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onPause() {
        isSwipeOpen();
        int newThemeStyle = mCurrentThemeStyle;
        int newTriggerMode = mCurrTouchModeSetting;
        boolean newSwipeSMSEnable = SwipeConfigManager.getInstanse(this).isSwipeSMSEnable();

        boolean newSwipeNotificationEnable = SwipeConfigManager.getInstanse(this).isSwipeNotificationEnable();
        boolean newSwipeEnable = mSwipeConfigManager.isFilterAsideAreaType(1);
        boolean newAsideNonfullAppSetting = mSwipeConfigManager.isFilterAsideAreaType(2);

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is registered on each start and unregistered in onStop, so theme-change
        // broadcasts are only handled while the screen is visible.
        mNotificationEnableReceiver = new NotificationEnableReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("swipe_theme_changed_action");
        registerReceiver(mNotificationEnableReceiver, intentFilter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mNotificationEnableReceiver);

    }

    class NotificationEnableReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Runs the same refresh as onResume, so a theme changed elsewhere shows up at once.
            if ("swipe_theme_changed_action".equals(action)) {
                settingSwipeConfigAndRefreshUI();
                reSetSettingStatus();
            }
        }

    }

}
