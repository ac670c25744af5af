package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An app tapped on the Recent or Favourites page starts; the recent list keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PanelLaunchTest {

    @Rule
    public final PanelDriver mDriver = new PanelDriver();

    private String started() {
        Intent intent = shadowOf(mDriver.app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().flattenToShortString();
    }

    @Test
    public void tappedAppStartsFromRecentAndFavourites() {
        PanelDriver.installApp("com.example.p10.mail", "Mail", true);
        PanelDriver.installApp("com.example.p10.maps", "Maps", false);
        mDriver.switchOnFromSettings();
        while (started() != null) {
        }
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        ViewGroup recent = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.fan_mum)).getChildAt(0);

        PanelDriver.tapView(panel, PanelDriver.item(recent, "Mail"));
        assertEquals("com.example.p10.mail/.Main", started());
        assertEquals(View.GONE, panel.getVisibility());

        mDriver.swipe(mDriver.zone(true), true);
        PanelDriver.tapView(panel, PanelDriver.item(PanelDriver.fanPage(panel, 2), "Maps"));
        assertEquals("com.example.p10.maps/.Main", started());
        // Maps is updated: Android tells of its removal as replacing, and the recent page keeps it.
        mDriver.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.p10.maps"))
                .putExtra(Intent.EXTRA_REPLACING, true));

        mDriver.swipe(mDriver.zone(true), true);
        assertEquals("Maps|Mail|All apps|", PanelDriver.texts(recent));
        PanelDriver.back(panel);

        // Mail is removed: the recent page drops it, and its favourite slot starts nothing.
        mDriver.uninstallApp("com.example.p10.mail");
        mDriver.swipe(mDriver.zone(true), true);
        assertEquals("Maps|All apps|", PanelDriver.texts(recent));
        PanelDriver.tapView(panel, PanelDriver.item(PanelDriver.fanPage(panel, 2), "Mail"));
        assertNull(started());
    }
}
