package com.dalrerio.swiper.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.PanelFixture;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 16: the panel's search bar starts a web search in the app and asks the service to close the
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeSearchLayoutTest {

    @Test
    public void searchBarStartsTheSearchPageAndClosesThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        config.setBooleanValue("float_swipe_window_enable", true);
        config.setIntValue("swipe_theme_style", 20303001);
        ServiceController<SwiperService> service = PanelFixture.startService();
        PanelFixture.open(service);
        View bar = PanelFixture.find(R.id.swipe_search_edit_layout);
        assertTrue(bar.isShown());

        bar.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent search = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/", search.getDataString());
        assertEquals(app.getPackageName(), search.getPackage());
        Intent close = Shadows.shadowOf(app).getNextStartedService();
        service.withIntent(close).startCommand(0, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(bar.isShown());

        // No screen of the app takes the search (as on a device): the panel still closes.
        Shadows.shadowOf(app).checkActivities(true);
        PanelFixture.open(service);
        assertTrue(bar.isShown());
        PanelFixture.find(R.id.swipe_search_button).performClick();
        service.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(bar.isShown());
    }
}
