package com.dalrerio.swipe.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwipeCorner;
import com.dalrerio.swiper.notify.NotificationServiceUtil;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;
import com.drarivik.notificationlib.notificationhelper.ui.SocialMaskGuideActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Notifications posted to the app's listener become grouped rows of the running panel's
 * Recent page (fan theme) with a red dot on the corner; rows leave by swipe, tap and clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private static final String CHAT = "com.whatsapp";
    private static final String MESSENGER = "org.telegram.messenger";
    private static final String GAME = "com.example.game";

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;
    private NotificationListener listener;

    @Before
    public void setUp() {
        for (String pkg : new String[] {CHAT, MESSENGER, GAME}) {
            PanelDriver.installApp(pkg, null, false);
        }
        Shadows.shadowOf(app).clearBroadcastIntents();
        SwipeConfigManager config = host.config;
        config.setBooleanValue("swipe_notification_enable", true);
        config.setBooleanValue("swipe_sms_enable", false);
        config.setBooleanValue("swipe_msg_alert_default", true);
        config.setStringValue("swipe_msg_alert", CHAT + "#" + MESSENGER);
        PanelDriver.notificationAccess(app.getPackageName());
        SwipeMessageManagerWrapper.getInstance().clear();
        host.startSwipe();
        listener = host.bind(NotificationListener.class);
    }

    @Test
    public void notificationsPostedBeforeTheFanFirstOpensShowWhenItOpensWithTheirPicture() {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        StatusBarNotification photo = sbn(CHAT, 10, "Ivy", "first one");
        // Android's builder hands a large icon on as an Icon.
        photo.getNotification().extras.putParcelable(Notification.EXTRA_LARGE_ICON, Icon.createWithBitmap(picture));
        listener.onNotificationPosted(photo);
        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);
        assertTrue(list.isShown());
        assertEquals("Ivy", text(list, 0, R.id.messenger_author));
        ImageView avatar = list.getChildAt(0).findViewById(R.id.messenger_avatar);
        assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(4, 4));
    }

    @Test
    public void postedNotificationsShowAsRowsGroupedPerAppWithARedDot() {
        host.open();
        host.close();
        post(CHAT, 1, "Ann", "lunch at one?");
        post(CHAT, 2, "Bob", "bring the keys");
        post(MESSENGER, 3, "Cy", "call me back");
        int corners = 0;
        for (View window : PanelDriver.windows()) {
            if (window instanceof SwipeCorner) {
                assertTrue(((SwipeCorner) window).isReddot());
                corners++;
            }
        }
        assertEquals(2, corners);

        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);
        assertTrue(list.isShown());
        assertEquals(2, list.getChildCount());
        assertEquals("Cy", text(list, 0, R.id.messenger_author));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.messenger_count).getVisibility());
        assertEquals("Bob", text(list, 1, R.id.messenger_author));
        assertEquals("2", text(list, 1, R.id.messenger_count));
        assertTrue(text(list, 1, R.id.messenger_sub0).startsWith("bring the keys"));
        assertTrue(text(list, 1, R.id.messenger_sub1).startsWith("lunch at one?"));

        listener.onNotificationRemoved(sbn(CHAT, 2, "Bob", "bring the keys"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Ann", text(list, 1, R.id.messenger_author));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.messenger_sub1).getVisibility());
    }

    @Test
    public void rowsLeaveBySwipeTapAndClearAll() {
        post(CHAT, 4, "Dee", "see you");
        post(MESSENGER, 5, "Eve", "on my way");
        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);

        // A tap opens the notification's own screen and closes the panel.
        drag(list, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("open." + MESSENGER + 5, Shadows.shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(list.isShown());
        assertEquals(5, Shadows.shadowOf(app).getBroadcastIntents().get(0).getIntExtra("id", 0));

        // A swipe takes the row out and cancels its notification.
        host.open();
        Shadows.shadowOf(app).clearBroadcastIntents();
        drag(list, 0, list.getWidth() - 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, list.getChildCount());
        Intent cancel = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CHAT, cancel.getStringExtra("pkg"));
        assertEquals(4, cancel.getIntExtra("id", 0));

        post(CHAT, 6, "Fay", "ok");
        post(MESSENGER, 7, "Gus", "done");
        assertEquals(2, list.getChildCount());
        PanelDriver.find(R.id.swipe_notify_message_clear_all).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, SwipeMessageManagerWrapper.getInstance().getList().size());
        assertFalse(list.isShown());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noRowsForAppsNotChosenNorWithoutNotificationAccess() {
        post(GAME, 8, "Level up", "claim your reward");
        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);
        assertEquals(0, list.getChildCount());

        // Without access (another app's listener is on) the row is kept but the list stays hidden.
        PanelDriver.notificationAccess("com.other.app");
        post(CHAT, 9, "Hal", "hello");
        assertEquals(1, list.getChildCount());
        assertFalse(list.isShown());
    }

    @Test
    public void aChosenAppWithCapitalsInItsPackageNameShowsItsRows() {
        String textNow = "com.enflick.android.TextNow";
        PanelDriver.installApp(textNow, null, false);
        host.config.setStringValue("swipe_msg_alert", CHAT + "#" + textNow);
        post(textNow, 14, "Kim", "are you up?");
        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Kim", text(list, 0, R.id.messenger_author));
    }

    @Test
    public void aRepostReplacesItsLineWhileRepeatsAndOngoingOnesAddNothing() {
        host.open();
        ViewGroup list = (ViewGroup) PanelDriver.find(R.id.message_list);
        post(CHAT, 11, "Jo", "1 new message");
        post(CHAT, 11, "Jo", "2 new messages");
        post(CHAT, 12, "Jo", "2 new messages");
        StatusBarNotification music = sbn(MESSENGER, 13, "Now playing", "a song");
        music.getNotification().flags |= Notification.FLAG_ONGOING_EVENT;
        listener.onNotificationPosted(music);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, list.getChildCount());
        assertTrue(text(list, 0, R.id.messenger_sub0).startsWith("2 new messages"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.messenger_count).getVisibility());
    }

    /**
     * With notifications off, the fan's notification guide sends the user to the
     * access screen, and its watch turns notifications on once access is granted.
     */
    @Test
    public void fanGuideButtonWatchesForAccessAndTurnsNotificationsOn() {
        host.stop();
        host.config.setBooleanValue("swipe_notification_enable", false);
        FlowConfigManager.getInstance(app).setNotificationGuideDone(false);
        PanelDriver.notificationAccess(null);
        host.startSwipe();
        host.open();
        PanelDriver.find(R.id.ok).performClick();
        PanelDriver.idle(1000);
        Intent mask = Shadows.shadowOf(app).getNextStartedActivity();
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationServiceUtil.getNotificationServiceSettingIntent().getAction(), settings.getAction());
        assertEquals(SocialMaskGuideActivity.class.getName(), mask.getComponent().getClassName());
        assertFalse(host.config.isSwipeNotificationEnable());

        PanelDriver.notificationAccess(app.getPackageName());
        PanelDriver.advance(2);
        assertTrue(host.config.isSwipeNotificationEnable());
    }

    private void post(String pkg, int id, String title, String text) {
        listener.onNotificationPosted(sbn(pkg, id, title, text));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private StatusBarNotification sbn(String pkg, int id, String title, String text) {
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent("open." + pkg + id),
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title)
                .setContentText(text).setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(open).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10000, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static String text(ViewGroup list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A finger on the row from x 20 moving dx to the right: 0 is a tap. */
    private static void drag(ViewGroup list, int row, int dx) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        for (int x = 40; x < 20 + dx; x += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 20 + dx, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
