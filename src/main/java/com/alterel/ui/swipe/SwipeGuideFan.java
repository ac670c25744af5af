/*
 * Shows a popup that suggests the fan theme, and decides when it may appear. needShow requires the
 * star theme to be available and the guide flag to be set. It then uses the stored count and time
 * to require a wait of 24, 6, 24 or 48 hours. show records the time and count and makes the popup
 * visible; init wires the light, apply and close controls, and the apply and close taps report
 * themepopupshow events through InfoManager.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

/***
 * 提示风车换皮肤对话框。
 *
 */

public class SwipeGuideFan extends RelativeLayout {

    /**
     * Called after the theme switch when apply is tapped; it may be left null.
     */
    private ICloseSwipe iCloseSwipe;
    private Button mFanApply;
    private ImageView mFanClose;
    private ImageView mFanLight;

    public SwipeGuideFan(Context context) {
        super(context);
    }

    public SwipeGuideFan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeGuideFan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after the child views exist, since each findViewById result here is used without a
     * null check.
     */
    public void init() {
        mFanLight = (ImageView) findViewById(R.id.swipe_guide_fan_light);
        // The empty listener still makes the light image clickable, so it consumes taps.
        mFanLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mFanApply = (Button) findViewById(R.id.swipe_guide_fan_apply);
        mFanApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on apply: report the tap, hide the popup, switch the saved theme to the
                // fan, call closeSwipe if set, then start SwiperService with the show action.
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_themepopupshow((byte) 2, (byte) 1);
                hide();
                ConfigManagerController.getInstance().getSwipeConfigManager().changeThemeToFan();
                if (iCloseSwipe != null) {
                    iCloseSwipe.closeSwipe();
                }
                SwiperService.startDefault(getContext(), 8, "com.alterel.ACTION_SHOW_CURL");
            }
        });

        mFanClose = (ImageView) findViewById(R.id.swipe_guide_fan_close);
        mFanClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reports with its own codes and only hides the popup; the theme is left
                // unchanged.
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_themepopupshow((byte) 3, (byte) 1);
                hide();
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 是否需要推广指南
     */
    public static boolean needShow(Context context) {
        FlowConfigManager configManager = FlowConfigManager.getInstance(context);
        SwipeConfigManagerInterface configManagerInterface = ConfigManagerController.getInstance().getSwipeConfigManager();

        // 首先判断流星皮肤是否可用，不可用的话，不显示推广指南
        if (!configManagerInterface.isThemeStarAvailable()) {
            return false;
        }

        // 然后判断是否需要显示风车引导
        if (!configManager.getSWIPE_FAN_GUIDE_NEED()) {
            return false;
        }

        long time = configManager.getSWIPE_FAN_GUIDE_TIME();
        int count = configManager.getSWIPE_FAN_GUIDE_COUNT();

        // 如果是用户第一次进入，记录推广指南出现的时间和次数
        if (count == 0) {
            // When the stored count is 0, this only stamps the time and count and returns false,
            // so the popup waits for a later check.
            configManager.setSWIPE_FAN_GUIDE_TIME();
            configManager.setSWIPE_FAN_GUIDE_COUNT();
            return false;
        }

        // The products stay within int range: 24 * 3600 * 1000 is 86,400,000 ms and 2 * 24 * 3600
        // * 1000 is 172,800,000 ms, both below 2,147,483,647. Each is widened to long for the
        // comparison with the elapsed time.
        if (count == 1) {
            // 24小时后展示推荐
            if ((System.currentTimeMillis() - time) > 24 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }

        } else if (count == 2) {
            // 6小时后展示推荐
            if ((System.currentTimeMillis() - time) > 6 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }
        } else if (count == 3) {
            // 24小时后展示推荐
            if ((System.currentTimeMillis() - time) > 24 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }
        } else if (count == 4) {
            // 48小时后展示推荐
            if ((System.currentTimeMillis() - time) > 2 * 24 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }
        }

        // Counts above 4, or below 0, fall through to here, so the popup is not offered for them.
        return false;
    }

    // 显示对话框，并且记录次数,显示一次记录的时间
    public void show(Context context) {
        // The stamped time becomes the start of the next waiting period that needShow measures.
        FlowConfigManager configManager = FlowConfigManager.getInstance(context);
        // 更新下次提示指南的出现时间及次数
        configManager.setSWIPE_FAN_GUIDE_TIME();
        configManager.setSWIPE_FAN_GUIDE_COUNT();
        setVisibility(View.VISIBLE);
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_themepopupshow((byte) 1, (byte) 0);
    }

    public void setICloseSwipe(ICloseSwipe iCloseSwipe) {
        this.iCloseSwipe = iCloseSwipe;
    }

    public interface ICloseSwipe {
        void closeSwipe();
    }
}
