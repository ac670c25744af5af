package com.dalrerio.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.SwipeCorner;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.theme.flip.CurlView;
import com.dalrerio.swiper.widget.SafeShowView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** Jobs 3, 4, 5 and 8: the settings screen's switch, theme pager, trigger-mode row and about rows. */
@RunWith(RobolectricTestRunner.class)
public class FloatSwipeSettingsActivityTest {

    /**
     * Theme ids compared with CustomThemeConfig.getId(). Each must appear in
     * getOrderThemeforSetting, or indexOf gives -1 and choiceButton gives null.
     */
    private static final int FAN = 20303001;
    private static final int FLIP = 10101001;

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;
    private final SwipeConfigManager config = host.config;

    private FloatSwipeSettingsActivity open() {
        return Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
    }

    /**
     * A panel counts only if it is a visible KeyCatchView overlay with a view of the given type
     * somewhere inside it.
     */
    private static boolean shownPanelHolds(Class<?> type) {
        for (View window : PanelDriver.overlays()) {
            if (window instanceof KeyCatchView && window.getVisibility() == View.VISIBLE && holds(window, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that also tests the view itself.
     */
    private static boolean holds(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void masterSwitchStartsSwiperServiceWithItsWindowsAndSwitchingOffRemovesThem() {
        FloatSwipeSettingsActivity activity = open();
        View master = activity.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon);
        // Swipe is off at the start, so the switch begins unchecked.
        assertFalse(PanelDriver.isChecked(master));

        master.performClick();
        // Advances the main looper's clock by 400 ms so that work delayed after the click has run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(PanelDriver.isChecked(master));
        assertTrue(config.isFloatSwipeWindowEnable());
        // deliver returns non-null while the service runs, and null once swipe is off.
        assertNotNull(host.deliver());
        // both bottom corners get their hot zones and corner, and the panel opens once
        assertEquals(2, PanelDriver.count(SwipeCorner.class, false));
        assertTrue(shownPanelHolds(CustomFanItemView.class));

        // the first switch-off in swipe mode offers the white dot instead; "Turn off" turns it off
        master.performClick();
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.cmswipe_dialog_disable)).performClick();
        assertFalse(PanelDriver.isChecked(master));
        assertFalse(config.isFloatSwipeWindowEnable());
        assertNull(host.deliver());
        // With swipe off, no overlay window may remain.
        assertTrue(PanelDriver.overlays().isEmpty());
    }

    @Test
    public void themePagerStoresTheStyleAndRebuildsThePanelInIt() {
        FloatSwipeSettingsActivity activity = open();
        activity.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        host.deliver();
        assertTrue(shownPanelHolds(CustomFanItemView.class));

        // Looked up before paging. choiceButton only sees pages the pager currently holds as
        // children.
        View flipButton = choiceButton(activity, FLIP);
        ViewPager pager = activity.findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);
        // Paging to the theme does not apply it; only the tap on its button does.
        pager.setCurrentItem(indexOf(FLIP));
        flipButton.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        assertEquals(FLIP, config.getSwipeThemeStyle());
        // The applied theme's page reads swipe_applied_theme; every other page reads
        // swipe_change_theme.
        assertEquals(app.getString(com.dalrerio.swiper.R.string.swipe_applied_theme), choiceText(flipButton));
        assertEquals(app.getString(com.dalrerio.swiper.R.string.swipe_change_theme),
                choiceText(choiceButton(activity, FAN)));
        assertNotNull(host.deliver());
        assertTrue(shownPanelHolds(CurlView.class));
        // Only one KeyCatchView after the rebuild, so the fan panel is replaced rather than kept
        // beside the curl panel.
        assertEquals(1, PanelDriver.count(KeyCatchView.class, false));
    }

    @Test
    public void themeChangedFromThePanelReachesTheOpenSettings() {
        config.setSwipeThemeStyle(FLIP);
        // Stored before open, so the pager must start on the stored style.
        config.setFloatSwipeWindowEnable(true, 0);
        FloatSwipeSettingsActivity activity = open();
        ViewPager pager = activity.findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);
        assertEquals(indexOf(FLIP), pager.getCurrentItem());

        // the fan offer in the flip panel applies the fan theme through the config manager
        ConfigManagerController.getInstance().getSwipeConfigManager().changeThemeToFan();
        ShadowLooper.idleMainLooper();
        assertEquals(indexOf(FAN), pager.getCurrentItem());
        assertEquals(app.getString(com.dalrerio.swiper.R.string.swipe_applied_theme),
                choiceText(choiceButton(activity, FAN)));
    }

    /**
     * A theme's position in the setting order is its pager index; -1 when absent.
     */
    private static int indexOf(int style) {
        int i = 0;
        for (CustomThemeCloudConfig.CustomThemeConfig theme : CustomThemeCloudConfig.getInstance().getOrderThemeforSetting()) {
            if (theme.getId() == style) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /** The "apply" button of the pager page of the given theme. */
    private static View choiceButton(FloatSwipeSettingsActivity activity, int style) {
        ViewPager pager = activity.findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv);
            // Each button is tagged, under its own id, with its theme config. A missing tag fails
            // the cast.
            Object theme = button.getTag(com.dalrerio.swiper.R.id.swipe_theme_style_choice_lv);
            if (((CustomThemeCloudConfig.CustomThemeConfig) theme).getId() == style) {
                return button;
            }
        }
        return null;
    }

    private static String choiceText(View button) {
        return ((TextView) button.findViewById(com.dalrerio.swiper.R.id.swipe_theme_style_choice_tv)).getText().toString();
    }

    @Test
    public void triggerModeRowSwapsTheCornerZonesForTheWhiteDotAndBack() {
        assertNotNull(host.startSwipe());
        FloatSwipeSettingsActivity activity = open();
        TextView label = activity.findViewById(com.dalrerio.browser.R.id.float_windowtouch_mode_enablet_des);
        assertEquals(app.getString(R.string.cmswipe_swipe_mode), label.getText().toString());
        assertEquals(2, PanelDriver.count(SwipeCorner.class, true));

        pickTriggerMode(activity, R.string.cmswipe_touch_mode);
        // Touch mode is stored as 0 and swipe mode as 1.
        assertEquals(0, config.getSwipeTriggerMode());
        assertEquals(app.getString(R.string.cmswipe_touch_mode), label.getText().toString());
        host.deliver();
        // In touch mode one visible SafeShowView replaces both corners.
        assertEquals(1, PanelDriver.count(SafeShowView.class, true));
        assertEquals(0, PanelDriver.count(SwipeCorner.class, true));

        pickTriggerMode(activity, R.string.cmswipe_swipe_mode);
        assertEquals(1, config.getSwipeTriggerMode());
        host.deliver();
        assertEquals(0, PanelDriver.count(SafeShowView.class, true));
        assertEquals(2, PanelDriver.count(SwipeCorner.class, true));
    }

    private void pickTriggerMode(FloatSwipeSettingsActivity activity, int option) {
        activity.findViewById(com.dalrerio.browser.R.id.float_swipe_touch_mode_layout).performClick();
        PanelDriver.tapOption(option);
    }

    @Test
    public void whiteDotOfferedOnceWhenSwitchingOffKeepsSwipeOnInTouchMode() {
        assertNotNull(host.startSwipe());
        FloatSwipeSettingsActivity activity = open();
        View master = activity.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon);
        master.performClick();
        // cmswipe_dialog_ok accepts the offer: swipe stays on and the trigger mode becomes touch
        // (0).
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.cmswipe_dialog_ok)).performClick();
        assertTrue(PanelDriver.isChecked(master));
        assertEquals(0, config.getSwipeTriggerMode());
        host.deliver();
        assertEquals(1, PanelDriver.count(SafeShowView.class, true));

        // asked once only: the next switch-off turns swipe off at once
        master.performClick();
        // The offer is made only once, so no dialog shows and swipe turns off at once.
        assertFalse(PanelDriver.dialog().isShown());
        assertFalse(config.isFloatSwipeWindowEnable());
        assertNull(host.deliver());
    }

    @Test
    public void overlayCheckTurnsSwipeOffOnResumeWhereTheSystemBlocksIt() {
        assertNotNull(host.startSwipe());
        // without the overlay permission, swipe stays on only where the system has no usage-access
        // screen and usage access is granted
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<FloatSwipeSettingsActivity> screen = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup();
        View master = screen.get().findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon);
        // On the first resume there is no usage-access screen, so swipe stays on.
        assertTrue(config.isFloatSwipeWindowEnable());
        assertTrue(PanelDriver.isChecked(master));

        PanelDriver.installUsageAccessScreen();
        // Pausing and resuming reruns the check. With the screen now present and no overlay
        // permission, swipe must turn off and its overlays must go.
        screen.pause().resume();
        assertFalse(config.isFloatSwipeWindowEnable());
        assertFalse(PanelDriver.isChecked(master));
        assertNull(host.deliver());
        assertTrue(PanelDriver.overlays().isEmpty());
    }

    @Test
    public void rateHelpAndVersionRows() {
        FloatSwipeSettingsActivity activity = open();
        assertEquals("1.0", ((TextView) activity.findViewById(com.dalrerio.browser.R.id.settings_swipe_about_version)).getText());

        activity.findViewById(com.dalrerio.browser.R.id.settings_swipe_about_rate).performClick();
        // Rate opens the market details page for this package and marks the rate dialog as not to
        // be shown.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(config.isNotShowRateDialog());

        activity.findViewById(com.dalrerio.browser.R.id.settings_swipe_about_help).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        // Help opens a mail compose screen through ACTION_SENDTO with a mailto address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        // no store app: the store page opens in the browser instead
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registers an https VIEW handler so that the fallback has an activity to resolve.
        PanelDriver.addActivity(new ComponentName("com.example.browser", "Browser"), web);
        activity.findViewById(com.dalrerio.browser.R.id.settings_swipe_about_rate).performClick();
        assertEquals("https", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
