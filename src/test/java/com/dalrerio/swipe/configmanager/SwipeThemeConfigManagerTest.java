package com.dalrerio.swipe.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Custom themes are filtered by mobile country code, downloaded as zips, unpacked under the files
 * directory and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeThemeConfigManagerTest {

    /**
     * The same id order is passed for both order arguments.
     */
    private static final String ORDER = "[10101001,20303001,20101001,10204001,20404001,10505001,10606001]";

    @Test
    public void customThemeOfThisCountryIsFetchedUnpackedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The operator "310260" has country code 310, which matches Ocean's "310,311" and not
        // Desert's "460".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
        final byte[] zip = themeZip();
        final AtomicInteger hits = new AtomicInteger();
        // A loopback server on an ephemeral port serves the same zip for any path and counts the
        // requests.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        try {
            CustomThemeCloudConfig config = new CustomThemeCloudConfig(false, ORDER, ORDER, new String[] {
                    theme(10101001, "Classic", "", ""), theme(20303001, "Galaxy", "", ""),
                    theme(20101001, "Black", "", ""), theme(10204001, "Sweet", "", ""),
                    theme(20404001, "White", "", ""),
                    theme(10505001, "Ocean", "310,311", base + "/ocean.zip"),
                    theme(10606001, "Desert", "460", base + "/desert.zip")});
            // Before any download only the five themes without a URL are listed.
            assertEquals("[10101001, 20303001, 20101001, 10204001, 20404001]", ids(config));

            SwipeThemeConfigManager.getInstance().downloadThemeZip(config);
            // Polls for up to 200 × 50 ms = 10 s while the download runs off the main thread,
            // idling the looper so posted work can run.
            for (int i = 0; i < 200 && app.getSharedPreferences("custom_theme10505001", 0).getString("download_url", "").isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(base + "/ocean.zip", app.getSharedPreferences("custom_theme10505001", 0).getString("download_url", ""));
            // A single request shows Desert was not fetched for this country.
            assertEquals(1, hits.get());
            assertTrue(new File(app.getFilesDir(), "theme/10505001/config.json").isFile());
            // The settings screen's theme pager now offers it beside the built-in themes.
            ViewPager pager = Robolectric.buildActivity(FloatSwipeSettingsActivity.class).setup().get()
                    .findViewById(com.dalrerio.browser.R.id.activity_setting_swipe_theme);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                names.add(((TextView) pager.getChildAt(i).findViewById(R.id.swipe_setting_style_name)).getText().toString());
            }
            Collections.sort(names);
            // Names are sorted because only the set is checked; Desert is absent.
            assertEquals("[Black, Classic, Galaxy, Ocean, Sweet, White]", names.toString());

            CustomThemeCloudConfig.CustomThemeConfig ocean = CustomThemeCloudConfig.getInstance().initCustomTheme(10505001);
            // The colour comes from the zip's config.json.
            assertEquals(0xFF112233, ocean.getColor("fliper_bg_front_color", 0));
            // The bitmap comes from the PNG named after the same key.
            assertNotNull(ocean.getBitmap("fliper_bg_front_color", 1));
        } finally {
            server.stop(0);
            // Puts the shared theme singletons back to theme 0 and reloads the cloud theme config,
            // so later tests do not see Ocean.
            CustomThemeCloudConfig.getInstance().initCustomTheme(0);
            ConfigManagerController.getInstance().getSwipeConfigManager().getCustomThemeCloudConfig();
        }
    }

    private static String ids(CustomThemeCloudConfig config) {
        List<Integer> ids = new ArrayList<>();
        for (CustomThemeCloudConfig.CustomThemeConfig theme : config.getOrderThemeforSetting()) {
            ids.add(theme.getId());
        }
        return ids.toString();
    }

    /**
     * Builds one theme entry; built-in themes take an empty country code and URL.
     */
    private static String theme(int id, String name, String mcc, String url) {
        return "{\"id\":" + id + ",\"name\":{\"enUS\":\"" + name + "\"},\"description\":{\"enUS\":\"" + name
                + "\"},\"mcc\":\"" + mcc + "\",\"downloadUrl\":\"" + url + "\",\"btnColor\":\"#FF51B476\","
                + "\"btnPreColor\":\"#FF20482F\",\"btnBigStartColor\":\"#FF307054\",\"btnBigEndColor\":\"#FF093D50\","
                + "\"settingBgColor\":\"#FF2E4F44\"}";
    }

    /** A theme folder: its config.json and one picture named by a config key. */
    private static byte[] themeZip() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is enough for the bitmap lookup.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write("{\"fliper_bg_front_color\": \"#FF112233\"}".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("fliper_bg_front_color.png"));
            zip.write(png.toByteArray());
        }
        return bytes.toByteArray();
    }
}
