package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Panel opens with no action inside one app bring the tip offering to stop swiping
 * there; OK puts the app on the blocked list.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeAbuseTipTest {

    @Rule
    public final PanelDriver mDriver = new PanelDriver();

    private View tip() {
        for (View v : PanelDriver.windows()) {
            if (v.findViewById(R.id.btn_ok) != null && v.findViewById(R.id.text) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void repeatedEmptyOpensInOneAppOfferToBlockIt() {
        PanelDriver.installApp("com.example.p23.game", "Racer", false);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        mDriver.bringToFront("com.example.p23.game");

        for (int i = 0; i < 3; i++) {
            assertNull(tip());
            mDriver.swipe(mDriver.zone(true), true);
            assertEquals(View.VISIBLE, panel.getVisibility());
            PanelDriver.back(panel);
            mDriver.deliver();
        }
        View tip = tip();
        assertTrue(((TextView) tip.findViewById(R.id.text)).getText().toString().contains("Racer"));

        tip.findViewById(R.id.btn_ok).performClick();
        mDriver.deliver();
        assertNull(tip());
        assertTrue(SwipeConfigManager.getInstanse(mDriver.app).getSwipeMsgFreeInterfere().contains("com.example.p23.game"));
        assertEquals(mDriver.app.getString(R.string.swipe_abuse_tip_toast), ShadowToast.getTextOfLatestToast());
        // Swipe no longer shows its corners over the blocked app.
        assertEquals(View.GONE, mDriver.zone(true).getVisibility());
    }
}
