/*
 * Shows the one-tap hibernate guide by inflating the swipe_hibernate_guide layout into itself and
 * listening for taps on the tip body and its close icon. A tap on the tip, when a
 * ClickHibernateGuideListener is set, hides the guide, asks the listener to close the swipe panel,
 * and opens the one-tap standby screen through the swipe config manager. The close icon only hides
 * the guide. onSizeChanged moves the view vertically using SwiperService.mWindowHeight.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

public class HibernateGuideView extends RelativeLayout implements View.OnClickListener {

    private int mOffsetHeight = 0;

    private ClickHibernateGuideListener mClickHibernateGuideListener;
    private View mHibernateTipView;
    private ImageView mArrowsIcon;

    public HibernateGuideView(Context context) {
        this(context, null);
    }

    public HibernateGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setClickHibernateGuideListener(ClickHibernateGuideListener listener) {
        mClickHibernateGuideListener = listener;
    }

    private int mNavigationBarHeight;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.swipe_hibernate_guide, this);
        mHibernateTipView = findViewById(R.id.swipe_hibernate_guide_ly);
        mArrowsIcon = (ImageView) findViewById(R.id.swipe_hibernate_guide_arrow);
        findViewById(R.id.swipe_hibernate_guide_close_ic_image).setOnClickListener(this);
        mHibernateTipView.setOnClickListener(this);
        // getIdentifier returns 0 when the platform dimen does not exist, and
        // getDimensionPixelSize then throws. The catch keeps construction going and leaves
        // mNavigationBarHeight at 0.
        try {
            if (checkDeviceHasNavigationBar()) {
                mNavigationBarHeight = getNavigationBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goneHibernateGuide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener, a tap on the tip does nothing, not even hiding the guide.
        if (id == R.id.swipe_hibernate_guide_ly) {
            if (mClickHibernateGuideListener != null) {
                goneHibernateGuide();
                mClickHibernateGuideListener.closeSwipe();
                ConfigManagerController.getInstance().getSwipeConfigManager().gotoOneTapStandbyActivity();
            }
        } else if (id == R.id.swipe_hibernate_guide_close_ic_image) {
            goneHibernateGuide();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mOffsetHeight = oldh;

        // The translation is recomputed on every size change with zero duration. For mWindowHeight
        // 1920, rate 1.2 gives 1920 / 4 * 1.2 = 576. Half the tip height is added (integer half,
        // e.g. 100) and the height this view does not cover is subtracted (1920 - 1800 = 120), so
        // translationY = 556.
        float rate = SwiperService.mWindowHeight >= 1280 ? 1.2f : 1f;
        animate().translationY(SwiperService.mWindowHeight / 4.0f * rate + mHibernateTipView.getHeight() / 2 - (SwiperService.mWindowHeight - h)).setDuration(0).start();
    }

    /**
     * Reads the platform's navigation_bar_height dimen, in pixels.
     */
    private int getNavigationBarHeight() {
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 判断有无NavigationBar
     */
    private boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;

        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Callback for tip taps; closeSwipe runs after the guide is hidden and before the standby
     * screen opens.
     */
    public interface ClickHibernateGuideListener {
        public void closeSwipe();
    }
}
