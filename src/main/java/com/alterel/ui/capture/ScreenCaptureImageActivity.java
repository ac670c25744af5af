package com.alterel.ui.capture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes one screenshot with the platform's screen-capture API: asks the user's consent, mirrors
 * the screen into an ImageReader, saves the first frame as a PNG and opens the share screen on
 * it. It has no UI of its own.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureImageActivity extends Activity {

    private static final int REQUEST_SCREEN_CAPTURE = 1;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private int mResultCode;
    private Intent mResultData;
    private boolean mServiceStarted;
    private boolean mServiceBound;

    /**
     * Set by the first frame; later frames are dropped.
     */
    private boolean mCaptured;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service went foreground in its onCreate, which runs before the binding is
            // delivered, so the projection may be taken now.
            startCapture();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * @param source where the capture was asked for (0: the tools page of the float window); it
     *               travels in the intent as ":source", like SwiperService.startDefault
     */
    public static void startDefault(Context context, int source) {
        Intent intent = new Intent(context, ScreenCaptureImageActivity.class);
        intent.putExtra(":source", source);
        // The callers pass the float window's context, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaProjection exists only from API 21; on older systems the activity ends at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
            return;
        }
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A recreated activity still gets the answer to the request made before.
        if (savedInstanceState == null) {
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            // The user declined: nothing is taken.
            finish();
            return;
        }
        // Kept because on API 29+ the projection is taken only after the service binding arrives.
        mResultCode = resultCode;
        mResultData = data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 a projection may only be taken while a foreground service of type
            // mediaProjection runs; the binding tells when it is up.
            Intent service = new Intent(this, ScreenCaptureService.class);
            startForegroundService(service);
            mServiceStarted = true;
            // mServiceStarted is set before binding, so when binding fails finishCapture still
            // stops the started service.
            mServiceBound = bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
            if (!mServiceBound) {
                finishCapture();
            }
        } else {
            startCapture();
        }
    }

    private void startCapture() {
        mProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
        if (mProjection == null) {
            finishCapture();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the frame covers the whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // acquireLatestImage drops older frames and needs at least two buffers to do so.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The Handler is made on the main thread, so the listener runs there and mCaptured needs
        // no lock.
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (mCaptured) {
                    return;
                }
                Bitmap bitmap = toBitmap(reader.acquireLatestImage(), width, height);
                if (bitmap != null) {
                    onScreenCaptured(bitmap);
                }
            }
        }, new Handler());
        // AUTO_MIRROR shows the default display's content; size and density match the screen so
        // the frame is 1:1.
        mVirtualDisplay = mProjection.createVirtualDisplay("screen_capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    /**
     * Copies an RGBA_8888 image into a bitmap of the screen size and closes the image.
     */
    private static Bitmap toBitmap(Image image, int width, int height) {
        if (image == null) {
            return null;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            // A row may be padded past width * pixelStride: the padded bitmap is cropped back.
            Bitmap padded = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(plane.getBuffer());
            return Bitmap.createBitmap(padded, 0, 0, width, height);
        } finally {
            // Closing returns the buffer to the reader even when the copy throws.
            image.close();
        }
    }

    /**
     * The first frame: ends the projection, saves the PNG and opens the share screen on it (which
     * shows its failure message when the path is missing).
     */
    void onScreenCaptured(Bitmap bitmap) {
        if (mCaptured) {
            return;
        }
        mCaptured = true;
        // The projection ends before the PNG is written, so no further frames arrive during the
        // write.
        stopCapture();
        Bundle bundle = new Bundle();
        bundle.putString("picture_path", savePicture(bitmap));
        CaptureCommonActivity.startFragmentActivity(this, PictureShareFrament.class, bundle);
        finish();
    }

    /**
     * @return the absolute path of the PNG, under the app's external pictures folder (its files
     * folder when there is no external storage), or null when it could not be written
     */
    private String savePicture(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The result is ignored; a missing folder makes the FileOutputStream throw, which gives
        // null.
        dir.mkdirs();
        // Names have one-second resolution: two captures in the same second share a name, and the
        // later one overwrites the file.
        File file = new File(dir, "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void stopCapture() {
        // Order matters: the display is released before the reader closes its surface, and the
        // projection stops before the service it depends on.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        // Both unbind and stop are needed: a started service keeps running after its last client
        // unbinds.
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        if (mServiceStarted) {
            stopService(new Intent(this, ScreenCaptureService.class));
            mServiceStarted = false;
        }
    }

    private void finishCapture() {
        stopCapture();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving without a frame; every step is guarded and nulled, so a second call does
        // nothing.
        stopCapture();
        super.onDestroy();
    }
}
