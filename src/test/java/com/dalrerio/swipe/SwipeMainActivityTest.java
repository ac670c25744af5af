package com.dalrerio.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalrerio.browser.FocusApplication;
import com.dalrerio.swipe.configmanager.ServiceConfigManager;
import com.dalrerio.swipe.guide.SwipeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app starts from the manifest's Application and launcher; the splash opens the guide or the settings. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMainActivityTest {

    @Test
    public void launcherFadesInThenOpensTheGuideOnFirstRunAndTheSettingsAfter() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FocusApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SwipeMainActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        ServiceConfigManager flags = ServiceConfigManager.getInstanse(app);

        flags.setSwipeGuideShowed(false);
        SwipeMainActivity splash = Robolectric.buildActivity(SwipeMainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(1f, splash.findViewById(com.dalrerio.browser.R.id.splash).getAlpha(), 0f);
        assertEquals(SwipeGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        flags.setSwipeGuideShowed(true);
        Robolectric.buildActivity(SwipeMainActivity.class, main).setup();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(FloatSwipeSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // leaving the splash by Back before the switch cancels it
        splash = Robolectric.buildActivity(SwipeMainActivity.class, main).create().start().resume().get();
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
