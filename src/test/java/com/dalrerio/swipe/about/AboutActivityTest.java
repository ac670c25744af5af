package com.dalrerio.swipe.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About screen: version text, rate only where the store is there, feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void showsTheVersionRatesOnlyWithTheStoreAndMailsFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(com.dalrerio.browser.R.id.swip_about_version_name)).getText().toString());

        // no store on this phone: the tap does nothing
        about.findViewById(com.dalrerio.browser.R.id.swipe_about_rate_us).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.android.vending", 0);
        install("com.google.android.gsf", ApplicationInfo.FLAG_SYSTEM);
        about.findViewById(com.dalrerio.browser.R.id.swipe_about_rate_us).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        about.findViewById(com.dalrerio.browser.R.id.swipe_about_help).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        about.findViewById(com.dalrerio.browser.R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }
}
