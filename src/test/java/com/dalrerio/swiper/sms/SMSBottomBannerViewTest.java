package com.dalrerio.swiper.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * An incoming SMS, with SMS on, shows a banner at the bottom of the screen over any app;
 * a drag to the right dismisses it, a tap opens the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class SMSBottomBannerViewTest {

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void incomingSmsShowsABannerThatDragsAwayOrOpensTheConversation() {
        Application app = host.app;
        SwipeConfigManager config = host.config;
        config.setBooleanValue("swipe_notification_enable", true);
        config.setBooleanValue("swipe_sms_enable", false);
        PanelDriver.notificationAccess(app.getPackageName());
        host.startSwipe();

        receive(app, "5551234", "Lunch at noon");
        assertNull(PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt));

        config.setBooleanValue("swipe_sms_enable", true);
        receive(app, "5551234", "Lunch at noon");
        TextView body = (TextView) PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt);
        assertTrue(body.isShown());
        assertEquals("Lunch at noon", body.getText().toString());
        drag((View) body.getParent(), 200);
        assertNull(PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // The window hands each move to the banner in its own, moving coordinates: a drag of
        // 100 px, then 100 px more, still dismisses it.
        receive(app, "5552222", "See you there");
        body = (TextView) PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt);
        View window = body.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 110, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 210, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 210, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        receive(app, "5559876", "Running late");
        body = (TextView) PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt);
        assertEquals("Running late", body.getText().toString());
        drag((View) body.getParent(), 0);
        assertEquals("smsto:5559876", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(PanelDriver.find(R.id.cmswipe_sms_bottom_toast_content_txt));
    }

    private static void receive(Application app, String from, String text) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(from, text)}).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void drag(View banner, int dx) {
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dx > 0) {
            banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        }
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, national sender number, 7-bit text. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        byte[] time = {0x52, 0x21, 0x11, 0x21, 0x43, 0x65, 0x00};
        out.write(time, 0, time.length);
        out.write(text.length());
        int bits = 0;
        int value = 0;
        for (char c : text.toCharArray()) {
            value |= (c & 0x7F) << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8, value >>>= 8) {
                out.write(value & 0xFF);
            }
        }
        if (bits > 0) {
            out.write(value);
        }
        return out.toByteArray();
    }
}
