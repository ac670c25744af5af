package com.alterel.ui.floatwindow.curlitemcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.alterel.ui.floatwindow.curlmanager.SwitchItemFactory;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tool tiles on the open fan's Tools page, tapped as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolTilesTest {

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;

    private <T extends ItemController> T tile(Class<T> type) {
        for (ItemController item : ToolsManager.getInstance(app).getAllValidContronllers()) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not offered");
    }

    @Test
    public void settingTilesChangeTheirSetting() {
        ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        // A device with Wi-Fi has its tile among the default tools.
        FeatureInfo wifi = new FeatureInfo();
        wifi.name = PackageManager.FEATURE_WIFI;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(wifi);
        ViewGroup tools = host.openFan(1);
        host.addTool(tools, R.string.tools_auto_rotate);

        for (Class<?> type : new Class<?>[]{BrightnessController.class, RotateController.class,
                ScreenTimeoutItemController.class, VolumeController.class, WirelessController.class}) {
            PanelDriver.tile(tools, type).performClick();
        }

        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertNotNull(PanelDriver.find(tools, app.getString(R.string.tools_vibrate)));
        assertTrue(wifiManager.isWifiEnabled());
        PanelDriver.tile(tools, WirelessController.class).performClick();
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void settingsTileOpensItsScreenAndAMissingCalculatorNothing() {
        PanelDriver.tile(host.openFan(1), SwipeSettingController.class).performClick();
        assertEquals(FloatSwipeSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The calculator is offered where a calculator app is found; without one its tap opens
        // nothing.
        ItemController calculator = SwitchItemFactory.generateSwitchItem(app, 6);
        calculator.onClick();
        assertFalse(calculator.needJump());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tilesFollowTheirSettingInThePanelThemeColours() {
        host.startSwipe();
        FlightModeController airplane = tile(FlightModeController.class);
        airplaneMode(true);
        assertEquals(1, airplane.getValue());
        airplaneMode(false);
        assertEquals(0, airplane.getValue());
        int fanOffColour = Color.parseColor("#FF8EC6DE");
        assertEquals(fanOffColour, airplane.getTextIntegerColor());
        // The flashlight tile, as built with the panel's tiles, shows the stored torch state.
        host.config.setFlashlightOpen(false);
        ItemController light = SwitchItemFactory.generateSwitchItem(app, 12);
        assertEquals(fanOffColour, ((SwitchItemController) light).getTextIntegerColor());
    }

    private void airplaneMode(boolean on) {
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
