package com.dalrerio.swiper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeDataManager;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the panel jobs: installs apps, turns swipe on from the settings master switch
 * and hands every service intent the app starts to one SwiperService, as Android would, and
 * drives its windows (touches on a hot zone, Back, Home).
 */
final class PanelDriver {

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<SwiperService> service;
    private int mStartId;

    /** Resets what the panel tests rely on; the config singletons outlive each test's app. */
    PanelDriver(int theme, int triggerMode) {
        ShadowSettings.setCanDrawOverlays(true);
        SwipeConfigManager cfg = SwipeConfigManager.getInstanse(app);
        cfg.setFloatSwipeWindowEnable(false, 2);
        cfg.setSwipeThemeStyle(theme);
        cfg.setSwipeTriggerMode(triggerMode);
        cfg.setFloatWindowSwipeAsideTimeSetting(2);
        cfg.setSwipeMsgFreeInterfere(new ArrayList<String>());
        FlowConfigManager.getInstance(app).setFavouriteEditedApps(":default");
        SwipeDataManager.getInstanse(app).setStringValue("recent_app_list", null);
        drainStarted();
    }

    /**
     * A launchable user app, installed as Android tells apps of it; with running=true it also
     * runs, so the recent page lists it. With no label, a package with no launcher entry.
     */
    void installApp(String pkg, String label, boolean running) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (label != null) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        if (running) {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<ActivityManager.RunningAppProcessInfo>(
                    am.getRunningAppProcesses());
            ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(pkg, 1000 + procs.size(), new String[]{pkg});
            procs.add(proc);
            shadowOf(am).setProcesses(procs);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(10);
    }

    /** Removes the app, and Android tells the app of it. */
    void uninstallApp(String pkg) {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        idle(10);
    }

    /**
     * Brings the app to the front as Android reports it to the app's foreground poll (one running
     * task, usage events of the app moving to the foreground), and waits, in real time, for the
     * poll to pass it on.
     */
    void bringToFront(String pkg) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(task);
        shadowOf(am).setTasks(tasks);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        for (long at : new long[]{now + 300, now + 310}) {
            shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                    .setClass(pkg + ".Main").setTimeStamp(at).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        }
        long end = now + 2500;
        while (System.currentTimeMillis() < end) {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(1500);
    }

    /** Taps the settings screen's master switch, as a user turning swipe on. */
    void switchOnFromSettings() {
        FloatSwipeSettingsActivity settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
        settings.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        idle(500);
        deliver();
    }

    /** Hands every intent started for the swipe service to it, creating it on the first. */
    void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            boolean ours = intent.getComponent() != null
                    ? SwiperService.class.getName().equals(intent.getComponent().getClassName())
                    : intent.getAction() != null && intent.getAction().startsWith("com.alterel.ACTION_");
            if (!ours) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(SwiperService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++mStartId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                stop();
            }
        }
        idle(100);
    }

    void stop() {
        if (service != null) {
            ServiceController<SwiperService> s = service;
            service = null;
            s.destroy();
        }
    }

    private void drainStarted() {
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The window of the given class, or null. */
    <T extends View> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The bottom hot-zone strip at the given edge (touchable plain views the service adds). */
    View zone(boolean left) {
        for (View v : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if (v.getClass() == View.class && lp.y == 0
                    && (lp.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == (left ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT)) {
                return v;
            }
        }
        return null;
    }

    /** A finger from the zone's bottom corner diagonally into the screen, in screen pixels. */
    void swipe(View zone, boolean left) {
        int w = SwiperService.mWindowWidth;
        int h = SwiperService.mWindowHeight;
        float x0 = left ? 2 : w - 2;
        float dir = left ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        touch(zone, t, MotionEvent.ACTION_DOWN, x0, h - 2);
        for (int i = 1; i <= 4; i++) {
            touch(zone, t + i * 16, MotionEvent.ACTION_MOVE, x0 + dir * 40 * i, h - 2 - 40 * i);
        }
        touch(zone, t + 100, MotionEvent.ACTION_UP, x0 + dir * 160, h - 162);
        idle(1500);
    }

    /** A tap in the middle of the view, at its place on screen. */
    void tap(View v) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(v, t + 50, MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        idle(1500);
    }

    /** A tap at a point of the window, given in the window's coordinates. */
    static void tapAt(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(window, t, MotionEvent.ACTION_DOWN, x, y);
        touch(window, t + 50, MotionEvent.ACTION_UP, x, y);
        idle(1500);
    }

    /** A tap on the middle of a view inside the window, as the finger hits it on screen. */
    static void tapView(View window, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        tapAt(window, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    /**
     * Turns a fan opened from the left to a page (0 recent, 1 tools, 2 favourites) by tapping its
     * sector near the corner, and returns that page.
     */
    static ViewGroup fanPage(View window, int type) {
        ViewGroup fan = (ViewGroup) window.findViewById(R.id.fan_mum);
        int[] at = new int[2];
        fan.getLocationInWindow(at);
        float radius = 107f * fan.getWidth() / 360f;
        double angle = Math.toRadians(15 + 30 * (2 - type));
        tapAt(window, at[0] + radius * (float) Math.cos(angle), at[1] + fan.getHeight() - radius * (float) Math.sin(angle));
        return (ViewGroup) fan.getChildAt(type);
    }

    /** The item of a fan page or flip grid showing the label. */
    static View item(View page, String label) {
        return (View) find(page, label).getParent();
    }

    /** The first view under root showing the text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View v, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The flip theme's GL thread, played by the test: the surface comes up as the panel shows,
     * then frames are drawn for half a second of real time (the curl animates on the wall clock).
     */
    static void glSurface(View root) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(root.findViewById(R.id.fc_curl), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, root.getWidth(), root.getHeight());
        glFrames(root);
    }

    static void glFrames(View root) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(root.findViewById(R.id.fc_curl), "mRenderer");
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            renderer.onDrawFrame(null);
            idle(16);
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Back as the window gets it. */
    static void back(View root) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1500);
    }

    /** Home as the system tells apps of it. */
    void home() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(1500);
    }

    /** The shown texts under a view, in order, joined by '|'. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
