package com.dalrerio.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.notification.NotificationListener;
import com.dalrerio.swiper.PanelDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** Notifications, SMS and the apps whose notifications show are stored; the listener's filter follows. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Application app;
    private SwipeConfigManager config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config = SwipeConfigManager.getInstanse(app);
        config.setFloatSwipeWindowEnable(true, 0);
        config.setSwipeNotificationEnable(false);
        config.setSwipeSMSEnable(false);
        config.setSwipeMsgAlert(Collections.<String>emptyList());
    }

    @Test
    public void notificationsSmsAndShownAppsAreStoredAndTheListenerFilterFollows() {
        PanelDriver.notificationAccess(app.getPackageName());
        PanelDriver.installApp("com.example.alpha", "Alpha", false);
        PanelDriver.installApp("com.example.beta", "Beta", false);
        PanelDriver.installApp("com.android.mms", "Messages", false);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View notifications = activity.findViewById(com.dalrerio.browser.R.id.settings_float_swipe_message_icon);
        View sms = activity.findViewById(com.dalrerio.browser.R.id.swipe_setting_sms_switch);
        assertFalse(PanelDriver.isChecked(notifications));
        assertFalse(sms.isEnabled());

        notifications.performClick();
        assertTrue(config.isSwipeNotificationEnable());
        assertTrue(PanelDriver.isChecked(notifications));
        assertTrue(sms.isEnabled());
        // a finger on the switch: it opened greyed out, and now takes touches again
        PanelDriver.tapView(activity.getWindow().getDecorView(), sms);
        assertTrue(config.isSwipeSMSEnable());
        assertTrue(PanelDriver.isChecked(sms));

        // the apps dialog leaves the SMS app out; the ticked apps are kept and sent to the listener
        activity.findViewById(com.dalrerio.browser.R.id.float_swipe_message_alert_enable).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = PanelDriver.dialog();
        assertNull(PanelDriver.find(dialog, "Messages"));
        ((View) PanelDriver.find(dialog, "Alpha").getParent()).performClick();
        ((View) PanelDriver.find(dialog, "Beta").getParent()).performClick();
        PanelDriver.find(dialog, app.getString(R.string.alert_dialog_ok)).performClick();
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), config.getSwipeMsgAlert());
        assertEquals(app.getString(R.string.app_notifications) + "(2)", ((TextView) activity.findViewById(
                com.dalrerio.browser.R.id.float_swipe_message_alert_enable_content)).getText().toString());
        Intent filter = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.service.NotificationListener.cfg".equals(sent.getAction())) {
                filter = sent;
            }
        }
        assertEquals("com.example.alpha#com.example.beta", filter.getStringExtra("cfg_pkgs"));

        // turning notifications off turns the SMS banner off with them
        notifications.performClick();
        assertFalse(config.isSwipeNotificationEnable());
        assertFalse(PanelDriver.isChecked(notifications));
        assertFalse(PanelDriver.isChecked(sms));
        assertFalse(config.isSwipeSMSEnable());
    }

    @Test
    public void withoutNotificationAccessTheSwitchOpensTheAccessScreen() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        activity.findViewById(com.dalrerio.browser.R.id.settings_float_swipe_message_icon).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(config.isSwipeNotificationEnable());
        boolean accessScreen = false;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            accessScreen |= "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS".equals(started.getAction());
        }
        assertTrue(accessScreen);
    }
}
