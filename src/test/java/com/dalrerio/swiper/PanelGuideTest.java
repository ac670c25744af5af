package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.ui.swipe.SwipeAngleGuide;
import com.alterel.ui.swipe.SwipeAnimGuideView;
import com.alterel.ui.swipe.SwipeFavoriteGuideTip;
import com.alterel.ui.swipe.SwipeFloatGuideTipActivity;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The guides and tips around the panel, each shown as often as its flags allow. */
@RunWith(RobolectricTestRunner.class)
public class PanelGuideTest {

    @Rule
    public final PanelDriver mDriver = new PanelDriver();

    @Test
    public void homeGestureGuidePlaysOnceWhenSettingsAskToOpenSwipe() {
        FlowConfigManager.getInstance(mDriver.app).setHssShowSwipeAnimGuide(false);
        mDriver.switchOnFromSettings();
        PanelDriver.back(mDriver.window(KeyCatchView.class));
        ActivityController<FloatSwipeSettingsActivity> settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup();

        // Frames run only as the clock moves, so the guide is seen while it plays.
        ShadowChoreographer.setPaused(true);
        settings.newIntent(new Intent().putExtra("openSwipe", true));
        mDriver.deliver();
        SwipeAnimGuideView guide = mDriver.window(SwipeAnimGuideView.class);
        assertNotNull(guide);
        PanelDriver.idle(10000);
        assertNull(mDriver.window(SwipeAnimGuideView.class));

        settings.newIntent(new Intent().putExtra("openSwipe", true));
        mDriver.deliver();
        assertNull(mDriver.window(SwipeAnimGuideView.class));
    }

    @Test
    public void favouritesTipShowsOnTheFifthVisitOfTheFavouritesPage() {
        FlowConfigManager flow = FlowConfigManager.getInstance(mDriver.app);
        flow.setSwipeFavouriteGuideTipCount(0);
        flow.setSwipeFavouriteGuideTipTime(0);
        flow.setSwipeShowFavGuide(false);
        PanelDriver.installApp("com.example.p24.mail", "Mail", false);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        // The tip sits on the panel for three seconds: every time it is put there is recorded.
        final List<Integer> shownAt = new ArrayList<Integer>();
        final int[] open = new int[1];
        panel.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof SwipeFavoriteGuideTip) {
                    shownAt.add(open[0]);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        mDriver.swipe(mDriver.zone(true), true);
        PanelDriver.fanPage(panel, 2);
        for (open[0] = 2; open[0] <= 7; open[0]++) {
            PanelDriver.back(panel);
            mDriver.swipe(mDriver.zone(true), true);
        }
        assertEquals(Arrays.asList(5), shownAt);
    }

    private static SwipeAngleGuide angleGuide(View view) {
        if (view instanceof SwipeAngleGuide) {
            return (SwipeAngleGuide) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeAngleGuide found = angleGuide(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void angleGuideShowsOnEveryRequestAndGreatPlaysTheFingerArc() {
        PanelDriver.installApp("com.example.p24a.mail", "Mail", false);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        for (int i = 0; i < 2; i++) {
            PanelDriver.back(panel);
            SwiperService.startDefault(mDriver.app, 9, "com.alterel.ACTION_SHOW_CURL");
            mDriver.deliver();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(View.VISIBLE, angleGuide(panel).getVisibility());
        }
        PanelDriver.tapView(panel, panel.findViewById(R.id.swipe_angle_great));
        assertEquals(View.GONE, panel.findViewById(R.id.swipe_angle_guide_alert).getVisibility());
        PanelDriver.back(panel);
        assertEquals(View.GONE, angleGuide(panel).getVisibility());
    }

    private void installSystemPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(mDriver.app.getPackageManager()).installPackage(info);
    }

    /** Opens and closes the panel; true when the rate card was on it. */
    private boolean rateCardOnNextOpen(KeyCatchView panel) {
        mDriver.swipe(mDriver.zone(true), true);
        boolean shown = panel.findViewById(R.id.swipe_btn_ok) != null;
        PanelDriver.back(panel);
        return shown;
    }

    @Test
    public void rateCardShowsThreeDaysAfterInstallAndOnceMoreHalfADayLater() {
        installSystemPackage("com.android.vending");
        installSystemPackage("com.google.android.gsf");
        SwipeConfigManager cfg = mDriver.config;
        // Never rated, and the app started in the fan theme.
        cfg.setBooleanValue("swipe_is_not_show_rate", false);
        cfg.setFanThemeStartFirst(false);
        cfg.setCurrentUpdateTheme(PanelDriver.FAN);
        long day = 24 * 3600 * 1000L;
        cfg.setSwipeInstallTime(System.currentTimeMillis() - 2 * day);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        assertFalse(rateCardOnNextOpen(panel));

        cfg.setSwipeInstallTime(System.currentTimeMillis() - 4 * day);
        assertTrue(rateCardOnNextOpen(panel));
        assertFalse(rateCardOnNextOpen(panel));
        cfg.setSwipeInstallTime(cfg.getSwipeInstallTime() - day / 2);
        assertTrue(rateCardOnNextOpen(panel));
        cfg.setSwipeInstallTime(System.currentTimeMillis() - 30 * day);
        assertFalse(rateCardOnNextOpen(panel));
    }

    private View autoStartTip() {
        for (View v : PanelDriver.windows()) {
            if (v.findViewById(R.id.btn_ok) != null && v.findViewById(R.id.rootview) == v) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void autoStartTipOnMiuiShowsOnceAfterThePanelCloses() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        IntentFilter filter = new IntentFilter("miui.intent.action.OP_AUTO_START");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PanelDriver.addActivity(new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.AutoStart"), filter);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        while (shadowOf(mDriver.app).getNextStartedActivity() != null) {
        }

        PanelDriver.back(panel);
        View tip = autoStartTip();
        assertEquals("Allow auto-start|", PanelDriver.texts(tip).substring(0, 17));
        tip.findViewById(R.id.btn_ok).performClick();
        assertNull(autoStartTip());
        Intent guide = shadowOf(mDriver.app).getNextStartedActivity();
        assertEquals(SwipeFloatGuideTipActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(R.string.swipe_auto_start_tips_v6, guide.getIntExtra("txt_res_id", 0));
        assertEquals("miui.intent.action.OP_AUTO_START", shadowOf(mDriver.app).getNextStartedActivity().getAction());

        mDriver.swipe(mDriver.zone(true), true);
        PanelDriver.back(panel);
        assertNull(autoStartTip());
    }
}
