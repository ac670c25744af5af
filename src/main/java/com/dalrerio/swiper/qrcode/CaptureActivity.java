package com.dalrerio.swiper.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.ui.ShowDialog;
import com.dalrerio.swiper.qrcode.utils.ReportUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * QR code scanner: shows the camera preview, decodes preview frames with zxing off the main
 * thread, and shows the parsed result in a ShowDialog whose button runs the action the result
 * type implies (open the URL, dial, write the SMS or email, show the place, else copy the text).
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Actions reported with report_iswipe_qrcode_action: a result was shown, its action button was
     * tapped, it was dismissed without acting.
     */
    static final int ACTION_RESULT_SHOW = 1;
    static final int ACTION_RESULT_CLICK = 2;
    static final int ACTION_RESULT_CANCEL = 3;

    /**
     * Source of the scanned code: the camera preview.
     */
    static final int SOURCE_CAMERA = 1;

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * The open camera between onResume and onPause, else null.
     */
    Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private boolean mHasSurface;
    private boolean mResumed;

    /**
     * Frames are decoded on this thread; the main thread only hands them over and takes the result.
     */
    HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler();
    private final MultiFormatReader mReader = new MultiFormatReader();

    /**
     * True while a frame is being decoded, so that later frames are dropped instead of queued.
     */
    private boolean mDecoding;

    /**
     * True once onDestroy has run; a decode that finishes later shows nothing.
     */
    private boolean mDestroyed;

    /**
     * The shown result; frames are ignored until it is dismissed.
     */
    ShowDialog mResultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_qrcode_capture);

        SurfaceView previewView = (SurfaceView) findViewById(R.id.qrcode_preview_view);
        mSurfaceHolder = previewView.getHolder();
        mSurfaceHolder.addCallback(this);

        findViewById(R.id.qrcode_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());

        // From API 23 the camera is a runtime permission; onResume opens the camera once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
        mDecodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mResumed) {
                openCamera();
            }
        } else {
            // Without the camera there is nothing to scan.
            Toast.makeText(this, R.string.qrcode_capture_camera_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private boolean hasCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, R.string.qrcode_capture_camera_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setDisplayOrientation();
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mCamera.setPreviewCallback(this);
        if (mHasSurface) {
            startPreview();
        }
    }

    /**
     * Turns the preview upright for the current screen rotation (back camera, id 0, which
     * Camera.open() opens).
     */
    private void setDisplayOrientation() {
        if (Camera.getNumberOfCameras() == 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        mCamera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
        }
    }

    private void closeCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Takes one NV21 preview frame at a time (frames arriving while one is decoded or a result is
     * shown are dropped) and decodes it on the decode thread.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (data == null || mDecoding || mResultDialog != null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (result != null && !isFinishing() && !mDestroyed && mResultDialog == null) {
                            showResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * @return the code found in the whole frame, or null when there is none
     */
    private Result decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame, or a frame that does not match the preview size.
            return null;
        } finally {
            mReader.reset();
        }
    }

    private void showResult(Result result) {
        final ParsedResult parsed = ResultParser.parseResult(result);
        final ParsedResultType type = parsed.getType();
        ReportUtils.report_iswipe_qrcode_action(ACTION_RESULT_SHOW, type, SOURCE_CAMERA);

        TextView content = new TextView(this);
        content.setText(parsed.getDisplayResult());
        content.setTextColor(0xFF333333);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        mResultDialog = new ShowDialog.Builder(this)
                .hideTitle()
                .setCustomView(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportUtils.report_iswipe_qrcode_action(ACTION_RESULT_CANCEL, type, SOURCE_CAMERA);
                    }
                })
                .setPositiveButton(getActionText(type), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReportUtils.report_iswipe_qrcode_action(ACTION_RESULT_CLICK, type, SOURCE_CAMERA);
                        runAction(parsed);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ReportUtils.report_iswipe_qrcode_action(ACTION_RESULT_CANCEL, type, SOURCE_CAMERA);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Scanning goes on with the next frame.
                        mResultDialog = null;
                    }
                })
                .create();
        mResultDialog.show();
    }

    private static int getActionText(ParsedResultType type) {
        switch (type) {
            case URI:
                return R.string.qrcode_result_open;
            case TEL:
                return R.string.qrcode_result_call;
            case SMS:
                return R.string.qrcode_result_sms;
            case EMAIL_ADDRESS:
                return R.string.qrcode_result_email;
            case GEO:
                return R.string.qrcode_result_map;
            default:
                return R.string.qrcode_result_copy;
        }
    }

    private void runAction(ParsedResult parsed) {
        Intent intent;
        switch (parsed.getType()) {
            case URI:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) parsed).getURI()));
                break;
            case TEL:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(((TelParsedResult) parsed).getTelURI()));
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sms.getSMSURI()));
                intent.putExtra("sms_body", sms.getBody());
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, email.getTos());
                intent.putExtra(Intent.EXTRA_CC, email.getCCs());
                intent.putExtra(Intent.EXTRA_BCC, email.getBCCs());
                intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
                break;
            case GEO:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((GeoParsedResult) parsed).getGeoURI()));
                break;
            default:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, parsed.getDisplayResult()));
                Toast.makeText(this, R.string.qrcode_result_copied, Toast.LENGTH_SHORT).show();
                return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this kind of result.
        }
    }
}
