package com.dalrerio.swiper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeDataManager;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swipe.AdvanceSettingActivity;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The tests' one host helper, used as a JUnit rule. At the test's start it resets the settings
 * the app's singletons keep for the whole process (they hold the first test's Application) to
 * those of a fresh install with the overlay permission; it hands the service intents the app
 * starts to its services as Android does, and destroys them after the test. It also
 * installs apps and system screens, finds views in the windows the app added and drives them
 * (hot-zone swipes, taps, Back, Home, the flip theme's GL thread, background loopers).
 */
public final class PanelDriver extends ExternalResource {

    /**
     * Theme style values passed to use(). FAN is the default the constructor stores.
     */
    public static final int FAN = 20303001;
    public static final int FLIP = 10101001;

    public final Application app = RuntimeEnvironment.getApplication();
    public final SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
    /**
     * One controller per service class name. Insertion order makes stop() destroy services in the
     * order they were created.
     */
    private final Map<String, ServiceController<? extends Service>> mRunning =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    /**
     * Start ids keep rising across deliver() calls, beginning at 1.
     */
    private int mStartId;

    /**
     * Swipe off, fan theme, corner mode at both edges, always available, no blocked apps, the
     * default favourites and tools, no recent apps.
     */
    public PanelDriver() {
        ShadowSettings.setCanDrawOverlays(true);
        config.setFloatSwipeWindowEnable(false, 2);
        config.recordFilterAsideAreaType(1, true);
        config.recordFilterAsideAreaType(2, true);
        config.setCloseUserWhiteDot(false);
        config.setFloatWindowSwipeAsideTimeSetting(2);
        // The static default is kept equal to the stored setting of 2.
        AdvanceSettingActivity.ASIDE_TIME_DEFAULT = 2;
        config.setSwipeMsgFreeInterfere(new ArrayList<String>());
        FlowConfigManager.getInstance(app).setFavouriteEditedApps(":default");
        FlowConfigManager.getInstance(app).setEditedTools(":default");
        // The tool tiles, as a new process builds them from the stored layout.
        ReflectionHelpers.setStaticField(ToolsManager.class, "sInstance", null);
        SwipeDataManager.getInstanse(app).setStringValue("recent_app_list", null);
        use(FAN, 1);
    }

    /** Stores the panel's theme and trigger mode, as chosen while swipe was off. */
    public void use(int theme, int triggerMode) {
        config.setSwipeThemeStyle(theme);
        config.setSwipeTriggerMode(triggerMode);
        // Drops service starts queued so far, so the next deliver() hands over only later ones.
        shadowOf(app).clearStartedServices();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Adds the named tool through the Tools page's add slot and the add-tools dialog. */
    public void addTool(View tools, int name) {
        tile(tools, EmptyAppItemController.class).performClick();
        ShadowLooper.idleMainLooper();
        // The add-tools dialog is the latest popup window.
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        GridView grid = dialog.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every cell whose label matches is tapped. With no match, OK is still pressed with
            // nothing chosen.
            if (app.getString(name).equals(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.swipe_btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A service Android binds (the notification listener): created now, destroyed after the test. */
    public <T extends Service> T bind(Class<T> type) {
        // Only created, never started. It is kept in mRunning, so an intent that resolves to the
        // same class reaches this instance.
        ServiceController<T> service = Robolectric.buildService(type).create();
        mRunning.put(type.getName(), service);
        return service.get();
    }

    /**
     * Hands every intent started so far to the app's service it is for, as Android does: the
     * package manager resolves it from the manifest (an intent no declared service takes fails
     * the test), the first creates the service, each reaches onStartCommand, and a service that
     * stopped itself is destroyed. Returns the running SwiperService, or null.
     */
    public SwiperService deliver() {
        // Runs posted work first so that service starts made from the main looper are queued.
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                throw new AssertionError("No declared service takes " + intent);
            }
            // Intents for other packages' services are skipped, not failed.
            if (!app.getPackageName().equals(info.serviceInfo.packageName)) {
                continue;
            }
            String name = info.serviceInfo.name;
            ServiceController<? extends Service> service = mRunning.get(name);
            if (service == null) {
                // Built with the first intent, from the class named in the manifest.
                service = Robolectric.buildService(ReflectionHelpers.loadClass(getClass().getClassLoader(), name)
                        .asSubclass(Service.class), intent).create();
                mRunning.put(name, service);
            }
            // Flags 0. Each intent gets the next start id.
            service.withIntent(intent).startCommand(0, ++mStartId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                // Removed as well, so a later intent creates a fresh instance.
                mRunning.remove(name).destroy();
            }
        }
        idle(100);
        ServiceController<? extends Service> swiper = mRunning.get(SwiperService.class.getName());
        return swiper == null ? null : (SwiperService) swiper.get();
    }

    /** Destroys the running services, as Android does once they are stopped. */
    public void stop() {
        // Iterates a copy, because removing from the live key set while iterating it would throw
        // ConcurrentModificationException.
        for (String name : new ArrayList<String>(mRunning.keySet())) {
            mRunning.remove(name).destroy();
        }
    }

    /** Swipe on, as a switch turned on earlier leaves it: the service runs, the panel is closed. */
    public SwiperService startSwipe() {
        config.setFloatSwipeWindowEnable(true, 0);
        SwiperService service = deliver();
        idle(1000);
        return service;
    }

    /** Taps the settings screen's master switch, as a user turning swipe on. */
    public void switchOnFromSettings() {
        FloatSwipeSettingsActivity settings = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get();
        settings.findViewById(com.dalrerio.browser.R.id.float_swipe_window_enable_icon).performClick();
        idle(500);
        deliver();
    }

    /** Opens the panel as the settings screen does (source 10). */
    public void open() {
        send(10, "com.alterel.ACTION_SHOW_CURL");
    }

    /** Closes the panel as its search bar does. */
    public void close() {
        send(0, "com.alterel.ACTION_CLOSE_MOON_CORNER");
    }

    private void send(int source, String action) {
        SwiperService.startDefault(app, source, action);
        deliver();
        // Three seconds of main-looper time after each open or close request.
        idle(3000);
    }

    /** Turns swipe on, opens the fan from the left corner and turns it to the page (see fanPage). */
    public ViewGroup openFan(int page) {
        startSwipe();
        swipe(zone(true), true);
        return fanPage(window(KeyCatchView.class), page);
    }

    /**
     * A launchable user app, installed as Android tells apps of it; with running=true it also
     * runs, so the recent page lists it. With no label, a package with no launcher entry.
     */
    public static void installApp(String pkg, String label, boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Without a label no launcher activity is added, so the package cannot be launched.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (label != null) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            addActivity(main, filter);
        }
        if (running) {
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<ActivityManager.RunningAppProcessInfo>(
                    am.getRunningAppProcesses());
            // Pids count up from 1000 by the number of processes already listed, e.g. 1000 and
            // then 1001.
            procs.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + procs.size(), new String[]{pkg}));
            shadowOf(am).setProcesses(procs);
        }
        // idle(10) delivers PACKAGE_ADDED to the app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(10);
    }

    /** Removes the app, and Android tells the app of it. */
    public void uninstallApp(String pkg) {
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        idle(10);
    }

    /** A system with a usage-access screen, where a missing overlay permission blocks the panel. */
    public static void installUsageAccessScreen() {
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        addActivity(new ComponentName("com.android.settings", "UsageAccess"), filter);
    }

    /** An activity, of this or another app, that takes the filter's intents. */
    public static void addActivity(ComponentName activity, IntentFilter filter) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Notification access as the system lists it: the app's listener, in pkg; none with null. */
    public static void notificationAccess(String pkg) {
        // The value is "pkg/listener class". null stores an empty string.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                pkg == null ? "" : pkg + "/com.dalrerio.swipe.notification.NotificationListener");
    }

    /**
     * Brings the app to the front as Android reports it to the app's foreground poll (one running
     * task, usage events of the app moving to the foreground), and waits, in real time, for the
     * poll to pass it on.
     */
    public void bringToFront(String pkg) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(task);
        shadowOf(am).setTasks(tasks);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Two MOVE_TO_FOREGROUND events stamped 300 and 310 ms after now, inside the 2.5 s the
        // loop below waits.
        for (long at : new long[]{now + 300, now + 310}) {
            shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                    .setClass(pkg + ".Main").setTimeStamp(at).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        }
        long end = now + 2500;
        // Each round runs 50 ms of looper time and sleeps 50 ms of real time, until 2.5 s of wall
        // clock has passed.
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

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Advances the clock second by second, running the main and the background loopers. */
    public static void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            idle(1000);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is run separately, and loopers of dead threads are skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quit) {
                        // a watch timer that ended meanwhile
                    }
                }
            }
            // Runs what background work posted to the main looper.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Every window now in the window manager: screens, dialogs, popups and overlays. */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The overlay windows (hot zones, corners, white dot, panel) now in the window manager. */
    public static List<View> overlays() {
        List<View> views = new ArrayList<View>();
        for (View view : windows()) {
            // Every window's params are cast to WindowManager.LayoutParams.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    /** The overlay windows of the class; with shownOnly, those shown. */
    public static int count(Class<?> type, boolean shownOnly) {
        int count = 0;
        for (View view : overlays()) {
            // shownOnly checks the window's own visibility only.
            if (type.isInstance(view) && (!shownOnly || view.getVisibility() == View.VISIBLE)) {
                count++;
            }
        }
        return count;
    }

    /** The window of the given class, or null. */
    public <T extends View> T window(Class<T> type) {
        // The first match in window-manager order.
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The view with this id in any window, or null. */
    public static View find(int id) {
        for (View window : windows()) {
            View view = window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The first view under root showing the text, or null. */
    public static View find(View root, CharSequence text) {
        // The whole text must match exactly.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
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

    /** The item of a fan page or flip grid showing the label. */
    public static View item(View page, String label) {
        // A missing label makes find return null, and this throws NullPointerException.
        return (View) find(page, label).getParent();
    }

    /** The shown tile under view whose controller is of the type, or null. */
    public static View tile(View view, Class<?> type) {
        if (view instanceof CustomFanItemView && view.isShown()
                && type.isInstance(((CustomFanItemView) view).getItemController())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts under a view, in order, joined by '|'. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Only GONE views and their subtrees are left out.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Empty texts add nothing. Each text is followed by '|', e.g. "A|B|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A settings switch's state as it shows it. */
    public static boolean isChecked(View switchButton) {
        // Read through the accessibility node, as the switch reports itself.
        return switchButton.createAccessibilityNodeInfo().isChecked();
    }

    /** Taps the option with the given text in the open option popup of a settings screen. */
    public static void tapOption(int text) {
        for (View window : windows()) {
            // Only windows holding an option group are searched.
            if (window.findViewById(com.dalrerio.browser.R.id.option_rg) != null) {
                find(window, RuntimeEnvironment.getApplication().getString(text)).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The bottom hot-zone strip at the given edge (touchable plain views the service adds). */
    public View zone(boolean left) {
        for (View v : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // Exactly the View class, at y 0, with the edge's horizontal gravity.
            if (v.getClass() == View.class && lp.y == 0
                    && (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == (left ? Gravity.LEFT : Gravity.RIGHT)) {
                return v;
            }
        }
        return null;
    }

    /** A finger from the zone's bottom corner diagonally into the screen, in screen pixels. */
    public void swipe(View zone, boolean left) {
        int w = SwiperService.mWindowWidth;
        int h = SwiperService.mWindowHeight;
        // Starts 2 px from the edge and 2 px above the bottom. Four moves of 40 px each, right or
        // left and up, come 16 ms apart, then the finger lifts 160 px in and 162 px up at 100 ms.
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
    public void tap(View v) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        tapAt(v, lp.x + 5, lp.y + 5);
    }

    /** A tap at a point of the window, given in the window's coordinates. */
    public static void tapAt(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(window, t, MotionEvent.ACTION_DOWN, x, y);
        // Down and up are 50 ms apart at the same point.
        touch(window, t + 50, MotionEvent.ACTION_UP, x, y);
        idle(1500);
    }

    /** A tap on the middle of a view inside the window, as the finger hits it on screen. */
    public static void tapView(View window, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The target's centre in the window's coordinates.
        tapAt(window, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    /**
     * Turns a fan opened from the left to a page (0 recent, 1 tools, 2 favourites) by tapping its
     * sector near the corner, and returns that page.
     */
    public static ViewGroup fanPage(View window, int type) {
        ViewGroup fan = (ViewGroup) window.findViewById(R.id.fan_mum);
        int[] at = new int[2];
        fan.getLocationInWindow(at);
        // The sectors sit at 107/360 of the fan's width from its bottom-left corner. The angle
        // above the bottom edge is 15 + 30 * (2 - type): 75° for recent, 45° for tools, 15° for
        // favourites.
        float radius = 107f * fan.getWidth() / 360f;
        double angle = Math.toRadians(15 + 30 * (2 - type));
        tapAt(window, at[0] + radius * (float) Math.cos(angle), at[1] + fan.getHeight() - radius * (float) Math.sin(angle));
        // The page's child index equals type.
        return (ViewGroup) fan.getChildAt(type);
    }

    private static void touch(View v, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycled after dispatch, because the event came from the pool.
        e.recycle();
    }

    /**
     * The flip theme's GL thread, played by the test: the surface comes up as the panel shows,
     * then frames are drawn for half a second of real time (the curl animates on the wall clock).
     */
    public static void glSurface(View root) {
        // The private field mRenderer is read by reflection, so renaming it breaks this.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(root.findViewById(R.id.fc_curl), "mRenderer");
        // The renderer gets null GL objects.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, root.getWidth(), root.getHeight());
        glFrames(root);
    }

    public static void glFrames(View root) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(root.findViewById(R.id.fc_curl), "mRenderer");
        // Half a second of wall clock. Each frame runs 16 ms of looper time and sleeps 8 ms.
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
    public static void back(View root) {
        // Down then up, the pair a window gets for one press.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1500);
    }

    /** Home as the system tells apps of it. */
    public void home() {
        // The "homekey" reason, as the home-key watcher test sends it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(1500);
    }
}
