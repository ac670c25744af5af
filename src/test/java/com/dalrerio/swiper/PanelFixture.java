package com.dalrerio.swiper;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the running SwiperService with its panel, the overlay windows it added, and a clock
 * step that also runs the app's background loopers (permission watch timers).
 */
public final class PanelFixture {

    private PanelFixture() {
    }

    public static ServiceController<SwiperService> startService() {
        ServiceController<SwiperService> service = Robolectric.buildService(SwiperService.class).create();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return service;
    }

    /** Sends the service an intent as the app does (theme chooser: open; search: close). */
    public static void send(ServiceController<SwiperService> service, String action) {
        Application app = RuntimeEnvironment.getApplication();
        service.withIntent(new Intent(app, SwiperService.class).setAction(action).putExtra(":source", 10))
                .startCommand(0, 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    public static void open(ServiceController<SwiperService> service) {
        send(service, "com.alterel.ACTION_SHOW_CURL");
    }

    public static void close(ServiceController<SwiperService> service) {
        send(service, "com.alterel.ACTION_CLOSE_MOON_CORNER");
    }

    public static List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"));
        return wm.getViews();
    }

    /** The view with this id in any overlay window, or null. */
    public static View find(int id) {
        for (View window : windows()) {
            View view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Advances the clock second by second, running the main and the background loopers. */
    public static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    try {
                        Shadows.shadowOf(looper).idle();
                    } catch (IllegalStateException quit) {
                        // a watch timer that ended meanwhile
                    }
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
