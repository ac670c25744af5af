package com.alterel.ui.floatwindow.curlitemcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.alterel.ui.floatwindow.curlmanager.SwitchItemFactory;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swipe.FloatSwipeSettingsActivity;
import com.dalrerio.swiper.PanelDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 11: the panel's tool tiles, as SwiperService loads them through ToolsManager, tapped.
 * Some tiles are kept for the process (the airplane tile), so a tile may hold the application of
 * an earlier test; what it starts with that context is read there ({@link #opened}).
 */
@RunWith(RobolectricTestRunner.class)
public class ToolTilesTest {

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;

    private void startPanel(int theme) {
        host.config.setSwipeThemeStyle(theme);
        host.startSwipe();
    }

    private <T extends ItemController> T tile(Class<T> type) {
        for (ItemController item : ToolsManager.getInstance(app).getAllValidContronllers()) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not offered");
    }

    private static Intent opened(ItemController tile) {
        ActivityThread thread = ReflectionHelpers.getField(((ContextWrapper) tile.mContext).getBaseContext(), "mMainThread");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(thread.getInstrumentation()), "getNextStartedActivity");
    }

    private Intent tap(Class<? extends ItemController> type) {
        ItemController tile = tile(type);
        tile.onClick();
        assertTrue(tile.needJump());
        return opened(tile);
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
        startPanel(10101001);

        tile(BrightnessController.class).onClick();
        tile(RotateController.class).onClick();
        tile(ScreenTimeoutItemController.class).onClick();
        VolumeController volume = tile(VolumeController.class);
        volume.onClick();
        // Offered where the device has Wi-Fi, as seen when ToolsManager is first built.
        ItemController wifi = SwitchItemFactory.generateSwitchItem(app, 2);
        wifi.onClick();

        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(app.getString(com.dalrerio.swiper.R.string.tools_vibrate), volume.getName());
        assertTrue(wifiManager.isWifiEnabled());
        wifi.onClick();
        assertFalse(wifiManager.isWifiEnabled());
    }

    @Test
    public void screenTilesOpenTheirScreen() {
        startPanel(20303001);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, tap(BluetoothController.class).getAction());
        assertEquals(Settings.ACTION_SETTINGS, tap(SysSettingsController.class).getAction());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, tap(FlightModeController.class).getAction());
        assertEquals(AlarmClock.ACTION_SET_ALARM, tap(AlarmController.class).getAction());
        assertEquals("https://www.google.com/", tap(SearchController.class).getDataString());
        tile(SwipeSettingController.class).onClick();
        assertEquals(FloatSwipeSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Camera and calculator are offered where their apps are found; no calculator here, so
        // its tap opens nothing after the camera.
        SwitchItemFactory.generateSwitchItem(app, 5).onClick();
        ItemController calculator = SwitchItemFactory.generateSwitchItem(app, 6);
        calculator.onClick();
        assertFalse(calculator.needJump());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void tilesFollowTheirSettingInThePanelThemeColours() {
        startPanel(20303001);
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
