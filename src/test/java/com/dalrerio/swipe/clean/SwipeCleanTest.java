package com.dalrerio.swipe.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 13: the one-tap clean the panel starts through the config manager, on Robolectric's
 * ActivityManager where ending another app's background processes frees 40 MB.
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

    private final Application app = RuntimeEnvironment.getApplication();
    private final SwipeConfigManagerInterface config = ConfigManagerController.getInstance().getSwipeConfigManager();

    private Long clean() {
        final Long[] freed = {null};
        config.startCleanProcess(new SwipeConfigManagerInterface.ProcessCleanListener() {
            @Override
            public void finishClean(long reduceMemory) {
                freed[0] = reduceMemory;
            }
        });
        return freed[0];
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg) {
        return new ActivityManager.RunningAppProcessInfo(pkg, pkg.length(), new String[]{pkg});
    }

    @Test
    public void cleanEndsOtherAppsAndReportsTheFreedMemory() {
        ServiceConfigManager.getInstanse(app).setLongValue("task_cleartime", 0);
        FreeingActivityManager.killed.clear();
        FreeingActivityManager.memory.totalMem = 4L << 30;
        FreeingActivityManager.memory.availMem = 1L << 30;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(FreeingActivityManager.memory);

        // No process list: the clean still finishes, with nothing freed.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        assertEquals(Long.valueOf(0), clean());

        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName()), process("com.example.game"), process("com.example.chat")));
        long freed = clean();
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), FreeingActivityManager.killed);
        assertEquals("80.0MB", config.formatMemorySize(freed, 1));
        // The clean time is stored: a second tap within 10 seconds ends nothing.
        assertEquals(Long.valueOf(0), clean());
        assertEquals(2, FreeingActivityManager.killed.size());
    }
}
