package com.dalrerio.swiper.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The QR tile added from the tools dialog starts the scanner; a decoded URL is shown in a dialog
 * and then opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final String URL = "https://example.com/qr";

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void qrTileAddedFromToolsDialogScansAUrlAndOpensIt() throws Exception {
        Application app = host.app;
        View tools = host.openFan(1);
        host.addTool(tools, R.string.tools_qrcode);
        PanelDriver.tile(tools, QrcodeController.class).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Granted before setup, so the scanner can open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // A 640x480 YUV 4:2:0 frame: 307,200 luma bytes plus 153,600 chroma bytes, 460,800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xEB);
        // A frame without a code shows nothing.
        preview(scanner, frame);
        assertNull(ShadowDialog.getLatestDialog());
        BitMatrix code = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    // Writes only the luma plane, with modules darker than the background. The
                    // offsets centre the 300x300 code: (640-300)/2 = 170 and (480-300)/2 = 90.
                    frame[(y + 90) * 640 + x + 170] = 16;
                }
            }
        }
        preview(scanner, frame);
        Dialog result = ShadowDialog.getLatestDialog();
        ViewGroup content = result.findViewById(R.id.qrcode_dialog_content_region);
        assertEquals(URL, ((TextView) content.getChildAt(0)).getText().toString());
        result.findViewById(R.id.qrcode_dialog_button_positive).performClick();
        ShadowLooper.idleMainLooper();
        // The browser is started from the scanner activity, not from the application.
        Intent open = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(URL, open.getDataString());
    }

    /**
     * Decoding runs on the decode thread, so its looper is run first; the main looper then handles
     * the result it posts back.
     */
    private static void preview(CaptureActivity scanner, byte[] frame) {
        shadowOf(scanner.mCamera).invokePreviewCallback(frame);
        shadowOf(scanner.mDecodeThread.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }
}
