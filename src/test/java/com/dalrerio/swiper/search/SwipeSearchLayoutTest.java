package com.dalrerio.swiper.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dalrerio.browser.BrowserActivity;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The panel's search bar starts a web search in the app's browser and asks the service
 * to close the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeSearchLayoutTest {

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void searchBarStartsTheSearchPageAndClosesThePanel() {
        Application app = host.app;
        host.startSwipe();
        host.open();
        View bar = PanelDriver.find(R.id.swipe_search_edit_layout);
        assertTrue(bar.isShown());

        bar.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent search = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/", search.getDataString());
        assertEquals(app.getPackageName(), search.getPackage());
        host.deliver();
        assertFalse(bar.isShown());

        // The app's browser screen takes the search.
        assertEquals(BrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
    }
}
