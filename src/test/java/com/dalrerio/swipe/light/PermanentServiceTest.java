package com.dalrerio.swipe.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.alterel.configmanager.ConfigManagerController;
import com.dalrerio.swiper.PanelDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The flashlight tile's service start (type 424), on Robolectric's CameraManager torch.
 */
@RunWith(RobolectricTestRunner.class)
public class PermanentServiceTest {

    @Rule
    public final PanelDriver host = new PanelDriver();
    private final Application app = host.app;

    /** Sends the start the flashlight tile sends, and hands it to the service as Android does. */
    private void tapFlashlight() {
        ConfigManagerController.getInstance().getSwipeConfigManager().onLightClick();
        assertEquals(424, shadowOf(app).peekNextStartedService().getIntExtra("OnAppUsageChangeExc_type", 0));
        host.deliver();
    }

    private List<Boolean> torchStates() {
        List<Boolean> states = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.ledlight.action_led_light_change".equals(sent.getAction())) {
                states.add(sent.getBooleanExtra("status", false));
            }
        }
        return states;
    }

    @Test
    public void torchTogglesAndItsStateIsBroadcast() {
        // No camera with a flash: nothing to toggle, nothing broadcast.
        tapFlashlight();
        assertTrue(torchStates().isEmpty());

        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowBack = Shadow.extract(back);
        shadowBack.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowBack.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);

        tapFlashlight();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tapFlashlight();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(Arrays.asList(true, false), torchStates());
    }
}
