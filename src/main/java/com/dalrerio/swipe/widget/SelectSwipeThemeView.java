/*
 * Shows the ordered theme configs from CustomThemeCloudConfig as pages in a ViewPager and applies
 * the chosen one as the swipe theme. init builds one card per config and wires both the card and
 * its button to changeTheme. changeTheme stores the page's theme id in SwipeConfigManager and
 * calls enableSwipe. enableSwipe asks for overlay permission when needed, then turns the float
 * window on and starts SwiperService. resetSwipeThemeBtnStatus moves the pager to the stored theme
 * and marks its button as applied. mThemeStyles and the three view arrays are parallel and are
 * indexed by page.
 */
package com.dalrerio.swipe.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.permission.CmPermissionManager;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;

import java.util.ArrayList;
import java.util.List;

public class SelectSwipeThemeView extends RelativeLayout implements View.OnClickListener{
    public static final String TAG = "SelectSwipeThemeView";

// 自定义风格图片专用
    private int[] themeBg = {R.drawable.swipe_setting_bg_1,R.drawable.swipe_setting_bg_2,R.drawable.swipe_setting_bg_3,
            R.drawable.swipe_setting_bg_4,R.drawable.swipe_setting_bg_5};

    private ViewPager mViewPager;
    private SwipeConfigManager mSwipeConfigManager = null;
    private LayoutInflater mLayoutInflater;
    /**
     * This holds a theme id, not a page index; it is re-read from SwipeConfigManager before use.
     */
    private int mCurrentThemeStyle;
    private LinearLayout[] mThemeStyleBtnBg;
    private TextView[] mThemeStyleTexts;
    private ImageView[] mAppliedImageIcon;
    /**
     * Maps each page index to its theme id. changeTheme reads it by page, and
     * resetSwipeThemeBtnStatus searches it by id.
     */
    private List<Integer> mThemeStyles;
    private List<CustomThemeCloudConfig.CustomThemeConfig> themeConfigs;
    /**
     * This is the page shown until resetSwipeThemeBtnStatus finds the page of the stored theme. If
     * no id matches, the previous value is kept.
     */
    private int mCurrentItem = 1;

    public SelectSwipeThemeView(Context context) {
        super(context);
        init();
    }

    public SelectSwipeThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectSwipeThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSwipeConfigManager = SwipeConfigManager.getInstanse(getContext());
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.activity_setting_swipe_theme, this);
        findViewById(com.dalrerio.browser.R.id.linel_ThemeTitle).setVisibility(GONE);

        themeConfigs = CustomThemeCloudConfig.getInstance().getOrderThemeforSetting();
        // With no configs the view keeps the bare inflated layout with no pages. mThemeStyles then
        // stays null, which resetSwipeThemeBtnStatus checks for.
        if (themeConfigs == null) {
            return;
        }
        mCurrentThemeStyle = mSwipeConfigManager.getSwipeThemeStyle();
        LinearLayout linearLayoutContainer = (LinearLayout) findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_viewpager_container);
        mViewPager = (ViewPager) findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);

        // On large and extra-large screens the pager is given a fixed 300x180 dp size.
        if (isTablet(getContext())) {
            int w = Commons.dip2px(getContext(), 300);
            int h = Commons.dip2px(getContext(), 180);
            ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            mViewPager.setLayoutParams(layoutParams);
        }
        // Every page inflates the same layout, so the pages differ only through their config data.
        int layoutId = com.dalrerio.swiper.R.layout.swipe_theme_style_1;
        List<Integer> themeLayoutIds = new ArrayList<Integer>();
        List<Integer> mBgColors = new ArrayList<Integer>();
        List<String> mThemeStylePicUrls = new ArrayList<String>();
        mThemeStyles = new ArrayList<Integer>();

        for (int i = 0; i < themeConfigs.size(); i++) {
            themeLayoutIds.add(layoutId);
            mBgColors.add(themeConfigs.get(i).getSettingBgColor()); // 背景颜色从配置获取
            mThemeStylePicUrls.add(themeConfigs.get(i).getSettingPicUrl());
            mThemeStyles.add(themeConfigs.get(i).getId());
        }

        int len = themeLayoutIds.size();
        mThemeStyleBtnBg = new LinearLayout[len];
        mAppliedImageIcon = new ImageView[len];
        mThemeStyleTexts = new TextView[len];

        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < len; i++) {

            final View item = mLayoutInflater.inflate(themeLayoutIds.get(i), null);
            TextView themeTextView = (TextView) item.findViewById(com.dalrerio.swiper.R.id.swipe_setting_style_name);
            // An empty name leaves the text that comes from the layout.
            if (!TextUtils.isEmpty(themeConfigs.get(i).getName())) {
                themeTextView.setText(themeConfigs.get(i).getName());
            }

            ImageView loadingImage = (ImageView) item.findViewById(com.dalrerio.swiper.R.id.swipe_setting_theme_loading_iv);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", -45f, 314f);
            objectAnimator.setDuration(800);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.start();
            ImageView imageView = (ImageView) item.findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_bg);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(mBgColors.get(i));
            // Preview images repeat by page index. With five images, the sixth page (i = 5) gets
            // the first image.
            imageView.setImageResource(themeBg[i%themeBg.length]);
            imageView.setBackgroundResource(com.dalrerio.swiper.R.drawable.swipe_setting_theme_item_bg);

            // The preview comes from a bundled drawable and is set at once, so the spinner started
            // above is stopped and hidden in the same pass.
            objectAnimator.cancel();
            loadingImage.setVisibility(GONE);
            if (i < len) {
                // Button Style
                mThemeStyleBtnBg[i] = (LinearLayout) item.findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv);
                setButtonBackground(themeConfigs.get(i).getBtnColor(), themeConfigs.get(i).getBtnPreColor(), mThemeStyleBtnBg[i]);
                mAppliedImageIcon[i] = (ImageView) item.findViewById(com.dalrerio.swiper.R.id.applied_theme_iv);
                mThemeStyleTexts[i] = (TextView) item.findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_tv);
                mThemeStyleBtnBg[i].setOnClickListener(this);
                // The button carries its config under a tag key. onClick itself checks only the
                // view id.
                mThemeStyleBtnBg[i].setTag(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv, themeConfigs.get(i));
                // Tapping anywhere on the card applies the theme, just as the button does.
                item.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeTheme();
                            }
                        });
            }
            pages.add(item);
        }
        // A limit equal to the page count keeps every prebuilt page attached. The adapter then
        // does not remove and re-add them while the user pages.
        mViewPager.setOffscreenPageLimit(pages.size());

        mViewPager.setPageMargin(Commons.dip2px(getContext(), 16));
        // Touches on the surrounding container are passed to the pager, so a drag anywhere in the
        // container turns pages.
        linearLayoutContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.setAdapter(new SwipeThemeAdapter(pages));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                linearLayoutContainer.invalidate();
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 根据当前选中的样式，设置当前展示的item
        mViewPager.setCurrentItem(mCurrentItem);
        // Moves the pager to the stored theme's page, replacing the default item set just above,
        // and sets each button's label, icon and selection.
        resetSwipeThemeBtnStatus();
    }

    public boolean isTablet(Context context) {
        // Counts a device as a tablet when its screen-size bucket is LARGE or XLARGE, the only
        // values at or above LARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设置按钮样式
     * @param normalColor 常态下颜色
     * @param pressColor Press状态下颜色
     * @param view 添加Drawable样式的View.
     */
    private void setButtonBackground(int normalColor, int pressColor, View view) {
        // A StateListDrawable uses the first state that matches. Pressed therefore wins over
        // selected, and selected wins over plain enabled. The pressed state shows pressColor, and
        // the selected button, which is the applied theme, shows translucent white. Any other
        // enabled state shows normalColor. All three shapes use a 48 px corner radius.
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(pressColor);
        normal.setCornerRadius(48);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(normalColor);
        pressed.setCornerRadius(48);

        GradientDrawable disable = new GradientDrawable();
        disable.setColor(Color.parseColor("#26FFFFFF"));
        disable.setCornerRadius(48);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, normal);
        bg.addState(new int[]{android.R.attr.state_selected}, disable);
        bg.addState(new int[]{android.R.attr.state_enabled}, pressed);
        view.setBackgroundDrawable(bg);
    }

    private void changeTheme() {
        mCurrentItem = mViewPager.getCurrentItem();
        // The page index is turned into a theme id through the parallel mThemeStyles list.
        mCurrentThemeStyle = mThemeStyles.get(mCurrentItem);

        // While the swipe window is on, the id goes through changeSwipeThemeStyle; otherwise only
        // the stored style is set. Both paths then call enableSwipe.
        if (isSwipeOpen()) {
            mSwipeConfigManager.changeSwipeThemeStyle(mCurrentThemeStyle, 2);
            enableSwipe();
        } else {
            mSwipeConfigManager.setSwipeThemeStyle(mCurrentThemeStyle);
            enableSwipe();
        }
    }

    private boolean isSwipeOpen() {
        return mSwipeConfigManager != null && mSwipeConfigManager.isFloatSwipeWindowEnable();
    }

    private void enableSwipe() {
        // 6.0及以上需要悬浮窗权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this.getContext())){
            // 如果没有权限，需要先申请权限
            SwipePermissionRequesterUtils.openPermission(getContext(),
                    7,
                    new CmPermissionManager.IPermissionRequestCallback() {
                        @Override
                        public void onFinish(boolean ifSuccess) {
                            if(ifSuccess){
                                mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
                                startSwipe();
                            }
                            settingSwipeConfigAndRefreshUI();
                        }
                    }
            );
            ToastUtils.showToastWithoutLogo(getContext(), "Please Open“Draw over other apps”permission in“Settings”");
        }else{
            // The window flag must be set before startSwipe, because startSwipe checks isSwipeOpen
            // and does nothing while the flag is off.
            mSwipeConfigManager.setFloatSwipeWindowEnable(true, 0);
            startSwipe();
            settingSwipeConfigAndRefreshUI();
        }
    }

    private void startSwipe() {
        // Runs only when the float window is on. After a 400 ms delay on the main thread, it
        // refreshes the buttons, starts SwiperService with the show action and writes the stored
        // style back to itself.
        if (isSwipeOpen()){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSwipeThemeBtnStatus();
                    SwiperService.startDefault(SwipeApplication.getAppContext(), 10, "com.alterel.ACTION_SHOW_CURL");
                    if (mSwipeConfigManager != null) {
                        int style = mSwipeConfigManager.getSwipeThemeStyle();
                        mSwipeConfigManager.setSwipeThemeStyle(style);
                    }
                }
            }, 400);
        }
    }

    private void resetSwipeThemeBtnStatus() {
        mCurrentThemeStyle = mSwipeConfigManager.getSwipeThemeStyle();
        if(mThemeStyles == null) {
            return;
        }
        // The loop takes the last page whose id equals the stored style.
        for (int i = 0; i < mThemeStyles.size(); i++) {
            if (mThemeStyles.get(i) == mCurrentThemeStyle) {
                mCurrentItem = i;
            }
        }
        mViewPager.setCurrentItem(mCurrentItem);
        int len = mThemeStyleBtnBg.length;
        boolean isOpen = isSwipeOpen();

        // The applied label, icon and selected state go only to the current page, and only while
        // the swipe window is on. Every other case gets the change label.
        for (int i = 0; i < len; i++) {
            if (isOpen) {
                if (mCurrentItem == i) {
                    mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_applied_theme);
                    mAppliedImageIcon[i].setVisibility(View.VISIBLE);
                    mThemeStyleBtnBg[i].setSelected(true);
                }else {
                    mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_change_theme);
                    mThemeStyleBtnBg[i].setSelected(false);
                    mAppliedImageIcon[i].setVisibility(View.GONE);
                }
            }else {
                mThemeStyleTexts[i].setText(com.dalrerio.swiper.R.string.swipe_change_theme);
                mThemeStyleBtnBg[i].setSelected(false);
                mAppliedImageIcon[i].setVisibility(View.GONE);
            }
        }
    }

    private void settingSwipeConfigAndRefreshUI() {
        if (mSwipeConfigManager == null) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the theme button's id starts changeTheme.
        if(v.getId() == com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv) {
            changeTheme();
        }
    }

    class SwipeThemeAdapter extends PagerAdapter {
        private List<View> themeViews;

        private SwipeThemeAdapter(List<View> themeViews) {
            this.themeViews = themeViews;
        }

        @Override
        public int getCount() {
            // Reports zero pages when no list was given.
            return themeViews != null ? themeViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt views. Each one is added as it is and is also returned as its own
            // key, so isViewFromObject can compare by identity.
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
}
