package com.dalrerio.bitloader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the exact Bitmap given to the PackageManager, so the test can check identity with
     * assertSame.
     */
    private Bitmap install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), icon));
        return icon;
    }

    @Test
    public void installedAppsIconsReachTheViewsLastAskedForThem() throws Exception {
        Bitmap mail = install("com.example.loader.mail");
        Bitmap maps = install("com.example.loader.maps");
        ImageView recycled = new ImageView(app);
        ImageView other = new ImageView(app);
        ImageView absent = new ImageView(app);
        BitmapLoader loader = BitmapLoader.getInstance();
        // A view reused for another app shows only the app it was last asked for.
        loader.loadDrawable(recycled, "com.example.loader.maps", BitmapLoader.TaskType.INSTALLED_APK);
        loader.loadDrawable(recycled, "com.example.loader.mail", BitmapLoader.TaskType.INSTALLED_APK);
        loader.loadDrawable(other, "com.example.loader.maps", BitmapLoader.TaskType.INSTALLED_APK);
        // This package is never installed, so this view must stay without a drawable.
        loader.loadDrawable(absent, "com.example.loader.gone", BitmapLoader.TaskType.INSTALLED_APK);
        // The loader delivers asynchronously. The loop polls up to 100 times at 20 ms each (about
        // 2 s), idling the main looper each time so posted results reach the views.
        for (int i = 0; i < 100 && (recycled.getDrawable() == null || other.getDrawable() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // An icon still on its way for the view's earlier request must not replace the later one.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertSame(mail, ((BitmapDrawable) recycled.getDrawable()).getBitmap());
        assertSame(maps, ((BitmapDrawable) other.getDrawable()).getBitmap());
        assertNull(absent.getDrawable());
    }
}
