package com.dalrerio.swiper.theme.fan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowView;

/**
 * Dragging the open fan turns it; its redraws go through the rate limiter, which redraws
 * at once, then merges the requests inside its interval into one trailing redraw.
 */
@RunWith(RobolectricTestRunner.class)
public class FanMumTest {

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void dragRedrawsAtOnceThenOnceMoreAfterTheInterval() {
        host.openFan(0);
        View fan = host.window(KeyCatchView.class).findViewById(R.id.fan_mum);
        ShadowView shadow = Shadows.shadowOf(fan);
        float radius = fan.getWidth() * 0.6f;
        touch(fan, MotionEvent.ACTION_DOWN, radius, 45);
        touch(fan, MotionEvent.ACTION_MOVE, radius, 30);
        assertTrue(shadow.wasInvalidated());

        shadow.clearWasInvalidated();
        touch(fan, MotionEvent.ACTION_MOVE, radius, 25);
        touch(fan, MotionEvent.ACTION_MOVE, radius, 20);
        assertFalse(shadow.wasInvalidated());
        PanelDriver.idle(10);
        assertTrue(shadow.wasInvalidated());
    }

    /** A finger at the radius and angle (degrees from the bottom edge) of a fan opened from the left. */
    private static void touch(View fan, int action, float radius, double degrees) {
        long now = SystemClock.uptimeMillis();
        double angle = Math.toRadians(degrees);
        fan.dispatchTouchEvent(MotionEvent.obtain(now, now, action, radius * (float) Math.cos(angle),
                fan.getHeight() - radius * (float) Math.sin(angle), 0));
    }
}
