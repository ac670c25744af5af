package com.alterel.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alterel.permission.ui.CommPermissionMaskActivity;
import com.alterel.permission.ui.TransparentMaskActivity;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission guides. Each request opens the system settings page with the app's mask or
 * tips overlay over it, watches for the grant and reports the result back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipePermissionRequesterUtilsTest {

    private Application app;
    private SwipeConfigManager config;
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final CmPermissionManager.IPermissionRequestCallback callback =
            new CmPermissionManager.IPermissionRequestCallback() {
                @Override
                public void onFinish(boolean granted) {
                    results.add(granted);
                }
            };

    @Before
    public void setUp() {
        // The usage-access tips animate in an endless loop; Robolectric's immediate vsync would
        // spin on it, so frames follow the clock instead.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        config = SwipeConfigManager.getInstanse(app);
        config.setBooleanValue("float_swipe_window_enable", false);
        config.setBooleanValue("SWIPE_POWER_LIST_PERMISSION_OPENED", false);
        ShadowSettings.setCanDrawOverlays(false);
        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void swipeSwitchGuidesThroughOverlayAndUsageAccessThenTurnsSwipeOn() {
        settingsScreen(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        FloatSwipeSettingsActivity settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
        settings.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        PanelDriver.advance(1);
        Activity mask = showMask(7);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        touch(mask);
        assertTrue(mask.isFinishing());
        assertFalse(config.isFloatSwipeWindowEnable());

        ShadowSettings.setCanDrawOverlays(true);
        PanelDriver.advance(2);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        TextView tips = (TextView) PanelDriver.find(R.id.description);
        assertEquals(app.getString(R.string.cmswipe_usage_access_permission_title), tips.getText().toString());
        assertFalse(config.isFloatSwipeWindowEnable());

        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED);
        PanelDriver.advance(2);
        assertTrue(config.isFloatSwipeWindowEnable());
        assertEquals(SwiperService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void usageAccessTipsTakeBackAfterATapAndLeave() {
        settingsScreen(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The finger that taps the switch puts the screen in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FloatSwipeSettingsActivity settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
        settings.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        PanelDriver.advance(1);
        ShadowSettings.setCanDrawOverlays(true);
        PanelDriver.advance(2);
        View tips = PanelDriver.find(R.id.description).getRootView();
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PanelDriver.advance(1);
        assertNull(PanelDriver.find(R.id.description));
    }

    @Test
    public void withoutAUsageAccessScreenTheGuideEndsAndSwipeStaysOff() {
        FloatSwipeSettingsActivity settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
        settings.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        PanelDriver.advance(1);
        ShadowSettings.setCanDrawOverlays(true);
        PanelDriver.advance(2);
        assertFalse(config.isFloatSwipeWindowEnable());
        assertNull(PanelDriver.find(R.id.description));
    }

    @Test
    public void notificationAccessAndWriteSettingsReportTheGrant() {
        PanelDriver.notificationAccess(null);
        SwipePermissionRequesterUtils.openPermissionByType(app, 9, 9, callback);
        PanelDriver.advance(1);
        showMask(9);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());
        PanelDriver.notificationAccess(app.getPackageName());
        PanelDriver.advance(2);
        assertEquals("[true]", results.toString());

        setOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_IGNORED);
        SwipePermissionRequesterUtils.openPermissionByType(app, 8, 6, callback);
        PanelDriver.advance(1);
        showMask(8);
        Intent write = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertEquals("package:" + app.getPackageName(), write.getDataString());
        PanelDriver.advance(2);
        assertEquals("[true]", results.toString());
        setOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED);
        PanelDriver.advance(2);
        assertEquals("[true, true]", results.toString());
    }

    @Test
    public void powerListIsAskedOnceOnTheSupportedPhoneAndReportsOnReturn() {
        ShadowBuild.setModel("HUAWEI NXT-AL10");
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.huawei.systemmanager";
        Shadows.shadowOf(app.getPackageManager()).installPackage(manager);

        SwipePermissionRequesterUtils.openPermissionByType(app, 10, 5, callback);
        Intent transit = nextStarted();
        Activity transitActivity = Robolectric.buildActivity(TransparentMaskActivity.class, transit).setup().get();
        Intent protect = Shadows.shadowOf(transitActivity).getNextStartedActivity();
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity", protect.getComponent().getClassName());
        PanelDriver.advance(1);
        showMask(10);
        assertTrue(results.isEmpty());
        Shadows.shadowOf(transitActivity).receiveResult(protect, Activity.RESULT_OK, null);
        PanelDriver.advance(1);
        assertTrue(transitActivity.isFinishing());
        assertEquals("[true]", results.toString());

        SwipePermissionRequesterUtils.openPermissionByType(app, 10, 5, callback);
        assertEquals("[true, true]", results.toString());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The mask activity started for this permission type, shown. */
    private Activity showMask(int type) {
        Intent intent = nextStarted();
        assertEquals(CommPermissionMaskActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getByteExtra("permission_type", (byte) 0));
        Activity mask = Robolectric.buildActivity(CommPermissionMaskActivity.class, intent).setup().get();
        assertEquals(1, ((android.view.ViewGroup) mask.findViewById(android.R.id.content)).getChildCount());
        return mask;
    }

    private static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private void setOp(String op, int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE);
        Shadows.shadowOf(ops).setMode(op, Process.myUid(), app.getPackageName(), mode);
    }

    /** Stands in for the system settings app's screen for this action. */
    private void settingsScreen(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.SubSettings";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(action).addCategory(Intent.CATEGORY_DEFAULT), info);
    }
}
