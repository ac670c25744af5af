package com.dalrerio.swipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrerio.swiper.SwiperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the host Robolectric stands in for: hands the intents the app started to
 * SwiperService as Android does (the first creates it, each reaches onStartCommand, and it is
 * destroyed once it stopped itself), reads the windows the app put into the window manager, and
 * installs apps and settings screens in the package manager.
 */
public final class HostDriver {

    private ServiceController<SwiperService> mController;
    private int mStartId;

    /** Delivers every intent started so far that resolves to SwiperService; the running service or null. */
    public SwiperService deliver() {
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!isForSwiper(app, intent)) {
                continue;
            }
            if (mController == null) {
                mController = Robolectric.buildService(SwiperService.class, intent).create();
            }
            mController.withIntent(intent).startCommand(0, ++mStartId);
        }
        if (mController != null && shadowOf(mController.get()).isStoppedBySelf()) {
            mController.destroy();
            mController = null;
        }
        ShadowLooper.idleMainLooper();
        return mController == null ? null : mController.get();
    }

    private static boolean isForSwiper(Context context, Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
            name = info == null ? null : info.serviceInfo.name;
        }
        return SwiperService.class.getName().equals(name);
    }

    /** Installs an app with a launcher activity. */
    public static void installLauncherApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** A system with a usage-access screen, where a missing overlay permission blocks the panel. */
    public static void installUsageAccessScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName usageScreen = new ComponentName("com.android.settings", "UsageAccess");
        shadowOf(pm).addActivityIfNotPresent(usageScreen);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(usageScreen, filter);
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
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    /** The overlay windows of the given class. */
    public static int count(Class<?> type) {
        int count = 0;
        for (View view : overlays()) {
            if (type.isInstance(view)) {
                count++;
            }
        }
        return count;
    }

    /** The shown overlay windows of the given class. */
    public static int countShown(Class<?> type) {
        int count = 0;
        for (View view : overlays()) {
            if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /** Taps the option with the given text in the open option popup of a settings screen. */
    public static void tapOption(int text) {
        for (View window : windows()) {
            if (window.findViewById(com.dalrerio.browser.R.id.option_rg) != null) {
                findText(window, RuntimeEnvironment.getApplication().getString(text)).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A settings switch's state as it shows it. */
    public static boolean isChecked(View switchButton) {
        return switchButton.createAccessibilityNodeInfo().isChecked();
    }

    /** The first view under root showing the given text, or null. */
    public static View findText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
