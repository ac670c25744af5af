package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {

    private final StringBuilder calls = new StringBuilder();

    private void send(Context context, String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        context.sendBroadcast(intent);
        // Runs the receiver before the next send.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeAndRecentReasonsReachTheListenerUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomeKeyPressedListener() {
            public void onHomePressed() { calls.append("home "); }
            public void onRecentPressed() { calls.append("recent "); }
        });
        watcher.startWatch();
        send(context, "homekey");
        send(context, "recentapps");
        // Neither "globalactions" nor a missing reason reaches either callback.
        send(context, "globalactions");
        send(context, null);
        watcher.stopWatch();
        // A second stopWatch must not throw.
        watcher.stopWatch();
        send(context, "homekey");
        // Only the two calls made before stopWatch are counted.
        assertEquals("home recent ", calls.toString());
    }
}
