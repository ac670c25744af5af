package com.alterel.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.dalrerio.swiper.PanelDriver;
import com.dalrerio.swiper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureImageActivityTest {

    @Rule
    public final PanelDriver host = new PanelDriver();

    @Test
    public void captureTileTakesTheScreenAndOpensTheShareScreen() throws Exception {
        Application app = host.app;
        // The tile must start ScreenCaptureImageActivity; this same intent starts both runs below,
        // so both get whatever extras the tile set.
        PanelDriver.tile(host.openFan(1), CaptureController.class).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureImageActivity.class.getName(), start.getComponent().getClassName());

        // The user declines the consent screen: nothing is taken.
        ScreenCaptureImageActivity declined = Robolectric.buildActivity(ScreenCaptureImageActivity.class, start).setup().get();
        Intent consent = shadowOf(declined).getNextStartedActivity();
        // The consent request must be started for a result, because its outcome comes back through
        // receiveResult.
        assertSame(consent, shadowOf(declined).getNextStartedActivityForResult().intent);
        // RESULT_CANCELED with null data is the declined path: the activity must finish and start
        // nothing more.
        shadowOf(declined).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        // Consent given: the capture API hands over a frame (no Robolectric shadow for the
        // projection, so the frame is handed in where the ImageReader delivers it).
        ScreenCaptureImageActivity capture = Robolectric.buildActivity(ScreenCaptureImageActivity.class, start).setup().get();
        // filterEquals ignores extras, so each new activity must send an equal consent request
        // before a frame is taken.
        assertTrue(consent.filterEquals(shadowOf(capture).getNextStartedActivity()));
        Bitmap frame = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        capture.onScreenCaptured(frame);
        assertTrue(capture.isFinishing());
        Intent share = shadowOf(capture).getNextStartedActivity();
        // The frame reaches the share screen as a file path in the "picture_path" extra, not as a
        // Bitmap. Decoding the file checks that size and colour survived the save.
        String path = share.getStringExtra("picture_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(32, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(3, 3));

        // The share screen shows the picture and shares it.
        Activity screen = Robolectric.buildActivity(CaptureCommonActivity.class, share).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.capture_pic)).getDrawable());
        screen.findViewById(R.id.share_btn).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The EXTRA_STREAM Uri must be readable through the screen's own ContentResolver. A width
        // of 32 ties it back to the captured frame.
        assertEquals(32, BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(shared)).getWidth());
        assertTrue(screen.isFinishing());
    }
}
