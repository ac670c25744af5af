package com.dalrerio.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.guide.SwipeFloatGuideTipActivity;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.SwipeCorner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** "when available", the swipe area and the blocked apps are stored, and the service follows them. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;
    private final SwipeConfigManager config = host.config;

    @Before
    public void setUp() {
        // usage access is granted unless a test denies it
        PanelDriver.installUsageAccessScreen();
        assertNotNull(host.startSwipe());
    }

    /** The shown edge previews the screen puts over itself. */
    private static int shownPreviews() {
        int count = 0;
        for (View window : PanelDriver.windows()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && window.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void areaBlockedAppsAndWhenAvailableAreStoredAndTheServiceFollows() {
        PanelDriver.installApp("com.example.alpha", "Alpha", false);
        PanelDriver.installApp("com.example.beta", "Beta", false);
        AdvanceSettingActivity activity = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        assertEquals(2, PanelDriver.count(SwipeCorner.class, true));

        // swipe area: the previews show both edges; unticking the right one hides its previews
        activity.findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, shownPreviews());
        View right = PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.bottom_right));
        ((View) right.getParent()).findViewById(com.dalrerio.browser.R.id.option_btn).performClick();
        assertEquals(3, shownPreviews());
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.swipe_save)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shownPreviews());
        assertTrue(config.isFilterAsideAreaType(1));
        assertFalse(config.isFilterAsideAreaType(2));
        assertEquals(app.getString(R.string.bottom_left),
                ((TextView) activity.findViewById(com.dalrerio.browser.R.id.float_window_aside_area_enable_content_des)).getText().toString());
        host.deliver();
        assertEquals(1, PanelDriver.count(SwipeCorner.class, true));

        // blocked apps: the launcher apps are offered; the ticked ones are kept
        activity.findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable).performClick();
        ShadowLooper.idleMainLooper();
        ((View) PanelDriver.find(PanelDriver.dialog(), "Beta").getParent()).performClick();
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.alert_dialog_ok)).performClick();
        assertEquals(Arrays.asList("com.example.beta"), config.getSwipeMsgFreeInterfere());
        assertEquals("Beta", ((TextView) activity.findViewById(
                com.dalrerio.browser.R.id.float_window_free_interfere_enable_content_des)).getText().toString());
        assertEquals(app.getString(R.string.block_apps) + "(1)", ((TextView) activity.findViewById(
                com.dalrerio.browser.R.id.float_window_free_interfere_enable_content)).getText().toString());
        // each opening lists the apps anew: one installed since shows, a cancelled tick is gone
        PanelDriver.installApp("com.example.gamma", "Gamma", false);
        activity.findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable).performClick();
        ShadowLooper.idleMainLooper();
        ((View) PanelDriver.find(PanelDriver.dialog(), "Alpha").getParent()).performClick();
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.cancel)).performClick();
        activity.findViewById(com.dalrerio.browser.R.id.float_window_free_interfere_enable).performClick();
        ShadowLooper.idleMainLooper();
        ((View) PanelDriver.find(PanelDriver.dialog(), "Gamma").getParent()).performClick();
        PanelDriver.find(PanelDriver.dialog(), app.getString(R.string.alert_dialog_ok)).performClick();
        assertEquals(Arrays.asList("com.example.beta", "com.example.gamma"), config.getSwipeMsgFreeInterfere());

        // when available: home screen only hides the corner over other apps
        activity.findViewById(com.dalrerio.browser.R.id.float_swipe_aside_time_enable).performClick();
        PanelDriver.tapOption(R.string.homescreen_only);
        assertEquals(0, config.getFloatWindowSwipeAsideTimeSetting());
        assertEquals(app.getString(R.string.homescreen_only),
                ((TextView) activity.findViewById(com.dalrerio.browser.R.id.float_window_aside_time_enable_content_des)).getText().toString());
        host.deliver();
        assertEquals(0, PanelDriver.count(SwipeCorner.class, true));
    }

    @Test
    public void homeScreenOnlyWithoutUsageAccessOpensItsSettingsInstead() {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AdvanceSettingActivity activity = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        activity.findViewById(com.dalrerio.browser.R.id.float_swipe_aside_time_enable).performClick();
        PanelDriver.tapOption(R.string.homescreen_only);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);

        // the usage-access screen opens with the tip over it; "all apps" stays
        List<String> opened = new ArrayList<String>();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        assertTrue(opened.contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        assertTrue(opened.contains(SwipeFloatGuideTipActivity.class.getName()));
        assertEquals(2, config.getIntValue("float_window_swipe_aside_time_setting", 2));
        host.deliver();
        assertEquals(2, PanelDriver.count(SwipeCorner.class, true));
    }
}
