package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.swiper.theme.flip.SwipeTitleFlagView;
import com.dalrerio.swiper.widget.SafeShowView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panel opens from a bottom corner (or the white dot) and closes on Back and Home. */
@RunWith(RobolectricTestRunner.class)
public class SwiperServiceTest {

    @Rule
    public final PanelDriver mDriver = new PanelDriver();

    /** Each test has its own packages: the package cache outlives a test's package manager. */
    private void startWithTwoApps(int theme, int triggerMode) {
        mDriver.use(theme, triggerMode);
        PanelDriver.installApp("com.example.p9." + theme + triggerMode + ".mail", "Mail", true);
        PanelDriver.installApp("com.example.p9." + theme + triggerMode + ".maps", "Maps", false);
        // Running, but with no launcher entry: no page shows it.
        PanelDriver.installApp("com.example.p9." + theme + triggerMode + ".sync", null, true);
        mDriver.switchOnFromSettings();
    }

    @Test
    public void fanOpensFromEitherCornerWithItsThreePagesAndClosesOnBackAndHome() {
        startWithTwoApps(20303001, 1);
        // Turning swipe on opens the panel once (the settings send source 10).
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup pages = (ViewGroup) panel.findViewById(R.id.fan_mum);
        assertEquals("Mail|All apps|", PanelDriver.texts(pages.getChildAt(0)));
        assertTrue(PanelDriver.texts(pages.getChildAt(1)).startsWith("Search|Swipe settings|Flashlight|"));
        assertEquals("Mail|Maps|Add app|", PanelDriver.texts(pages.getChildAt(2)));

        PanelDriver.back(panel);
        assertEquals(View.GONE, panel.getVisibility());
        View left = mDriver.zone(true);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, mDriver.zone(false).getVisibility());

        mDriver.swipe(left, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        mDriver.home();
        assertEquals(View.GONE, panel.getVisibility());

        mDriver.swipe(mDriver.zone(false), false);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void fanReopensOnThePageItClosedOnAfterReleasingItsViews() {
        startWithTwoApps(20303001, 1);
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        mDriver.swipe(mDriver.zone(true), true);
        PanelDriver.fanPage(panel, 2);
        PanelDriver.back(panel);
        // Three minutes after closing, the fan lets go of its window and views.
        PanelDriver.idle(4 * 60 * 1000);
        assertNull(panel.getParent());

        mDriver.swipe(mDriver.zone(true), true);
        panel = mDriver.window(KeyCatchView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup pages = (ViewGroup) panel.findViewById(R.id.fan_mum);
        assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, pages.getChildAt(0).getVisibility());
    }

    @Test
    public void flipCurlsOpenOnTheRecentPageAndClosesOnBackAndHome() {
        startWithTwoApps(10101001, 1);
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.glSurface(panel);
        SwipeTitleFlagView flag = (SwipeTitleFlagView) panel.findViewById(R.id.title_flag);
        assertEquals("Recent", flag.getText().toString());
        assertEquals("Mail|All apps|", PanelDriver.texts(panel.findViewById(R.id.my_view)));

        PanelDriver.back(panel);
        PanelDriver.glFrames(panel);
        assertEquals(View.GONE, panel.getVisibility());

        mDriver.swipe(mDriver.zone(false), false);
        PanelDriver.glSurface(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        mDriver.home();
        assertEquals(View.GONE, panel.getVisibility());

        // The flip theme's teardown (the plain title flag is no Christmas flag) leaves no window.
        mDriver.stop();
        assertNull(mDriver.window(KeyCatchView.class));
    }

    @Test
    public void whiteDotTapOpensThePanelInTouchMode() {
        startWithTwoApps(20303001, 0);
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        assertNull(mDriver.zone(true));
        SafeShowView dot = mDriver.window(SafeShowView.class);
        assertNotNull(dot);

        mDriver.tap(dot);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(dot.getParent());
        PanelDriver.back(panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(mDriver.window(SafeShowView.class));
    }
}
