package com.dalrerio.swipe.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.SwipeCorner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The first-run guide's Start turns swipe on, starts the service with its home guide and opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class SwipeGuideActivityTest {

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void startTurnsSwipeOnStartsTheServiceWithTheHomeGuideAndOpensSettings() {
        Application app = host.app;
        ServiceConfigManager.getInstanse(app).setSwipeGuideShowed(false);
        FlowConfigManager.getInstance(app).setHssShowSwipeAnimGuide(false);

        SwipeGuideActivity guide = Robolectric.buildActivity(SwipeGuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ServiceConfigManager.getInstanse(app).getSwipeGuideShowed());
        View step3 = guide.findViewById(com.dalrerio.browser.R.id.cmswipe_guide_layout_3);
        assertFalse(step3.getVisibility() == View.VISIBLE);

        // Back during the animation skips to the last step instead of leaving
        guide.onBackPressed();
        assertEquals(View.VISIBLE, step3.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        guide.findViewById(com.dalrerio.browser.R.id.cmswipe_guide_btn_enable).performClick();
        assertTrue(host.config.isFloatSwipeWindowEnable());
        assertEquals(FloatSwipeSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertNotNull(host.deliver());
        assertEquals(2, PanelDriver.count(SwipeCorner.class, false));
        // the home gesture guide played over the home screen, once
        assertTrue(FlowConfigManager.getInstance(app).getHasShowSwipeAnimGuide());
    }
}
