package com.dalrerio.swipe.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swiper.KeyCatchView;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The memory tile, added to the fan's Tools page from the add-tools dialog and tapped,
 * cleans on Robolectric's ActivityManager, where ending another app's background processes frees
 * 40 MB, and the panel shows what was freed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwipeCleanTest.FreeingActivityManager.class)
public class SwipeCleanTest {

    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        static final List<String> killed = new ArrayList<>();
        static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            memory.availMem += 40L << 20;
        }
    }

    @Rule
    public final PanelDriver host = new PanelDriver();

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        return new ActivityManager.RunningAppProcessInfo(pkg, pkg.length(), new String[]{pkg});
    }

    /** Taps the tile and returns the result the panel shows, then waits until it is hidden. */
    private static String clean(View tile) {
        tile.performClick();
        PanelDriver.idle(3000);
        String shown = ((TextView) PanelDriver.find(R.id.clean_memory_result_tv)).getText().toString();
        PanelDriver.idle(3500);
        return shown;
    }

    @Test
    public void memoryTileAddedFromToolsDialogEndsOtherAppsAndShowsTheFreedMemory() {
        Application app = host.app;
        ServiceConfigManager.getInstanse(app).setLongValue("task_cleartime", 0);
        FreeingActivityManager.killed.clear();
        FreeingActivityManager.memory.totalMem = 4L << 30;
        FreeingActivityManager.memory.availMem = 1L << 30;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(FreeingActivityManager.memory);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        host.switchOnFromSettings();
        KeyCatchView panel = host.window(KeyCatchView.class);
        // Opened from the settings screen; closed, and opened again from the left corner.
        PanelDriver.back(panel);
        host.swipe(host.zone(true), true);
        ViewGroup tools = PanelDriver.fanPage(panel, 1);
        host.addTool(tools, R.string.notif_memory_txt);
        View tile = PanelDriver.tile(tools, MemoryController.class);
        String fast = app.getString(R.string.swipe_onetap_clean_result_tip);

        // No process list: the clean still finishes, with nothing freed.
        assertEquals(fast, clean(tile));

        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName()), process("com.example.game"), process("com.example.chat")));
        assertEquals("Freed 80.0MB of memory", clean(tile));
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), FreeingActivityManager.killed);
        // The clean time is stored: a second tap within 10 seconds ends nothing.
        assertEquals(fast, clean(tile));
        assertEquals(2, FreeingActivityManager.killed.size());
    }
}
