package com.drarivik.notificationlib.notificationhelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrerio.swiper.PanelDriver;
import com.drarivik.notificationlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The notification-access guide opens the system screen with a mask over it, watches for
 * the grant, then closes mask and guide, tells the panel and confirms with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyGuideTransitActivityTest {

    @Test
    public void guideMasksTheSettingsScreenAndClosesOnceAccessIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PanelDriver.notificationAccess(null);
        ActivityController<NotifyGuideTransitActivity> guide = Robolectric.buildActivity(
                NotifyGuideTransitActivity.class,
                new Intent(app, NotifyGuideTransitActivity.class).putExtra("request_code", 0)).setup();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Shadows.shadowOf(app).getNextStartedActivity().getAction());
        guide.pause().stop();
        PanelDriver.advance(1);
        ActivityController<SocialMaskGuideActivity> mask = Robolectric.buildActivity(
                SocialMaskGuideActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(mask.get().findViewById(R.id.system_guide_layer).isShown());
        assertFalse(mask.get().isFinishing());
        mask.pause();

        PanelDriver.advance(3);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        PanelDriver.notificationAccess(app.getPackageName());
        PanelDriver.advance(2);
        Intent back = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyGuideTransitActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("com.cm.swiper.updatereddot", Shadows.shadowOf(app).getBroadcastIntents().get(0).getAction());

        mask.resume();
        assertTrue(mask.get().isFinishing());
        guide.newIntent(back).restart().start().resume();
        assertTrue(guide.get().isFinishing());
        assertEquals(app.getString(R.string.guide_message_notify_enable_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maskShowsTheNotifyLayerOnRequestAndAnyTouchClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        SocialMaskGuideActivity.startMaskGuideActivity(app, true);
        PanelDriver.advance(1);
        SocialMaskGuideActivity mask = Robolectric.buildActivity(SocialMaskGuideActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, mask.findViewById(R.id.system_guide_layer_notify).getVisibility());
        assertEquals(View.GONE, mask.findViewById(R.id.pre_guid).getVisibility());
        long now = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(mask.isFinishing());

        // Without the request code the guide opens nothing.
        Robolectric.buildActivity(NotifyGuideTransitActivity.class).setup();
        PanelDriver.advance(1);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
