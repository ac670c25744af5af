/*
 * Runs a flashlight through the legacy Camera API in torch mode. isAvailable probes once whether
 * the device allows a torch and caches the answer, always releasing the camera it opened for the
 * probe. toggleLight then moves through Ready, Opening and Opened. Opening adds a 1×1 overlay
 * SurfaceView, and only when that surface is created does openFlashLightInternal reopen the
 * camera, bind the preview display, set torch mode and start the preview. Closing restores the
 * saved flash mode, stops the preview, removes the overlay and releases the camera, with
 * mCameraLock serializing the open and close steps.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.system.DeviceUtils;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class LedLightCamera extends LedLightBase implements Camera.PreviewCallback {
    private static final String LOG_TAG = "LedLightBase";

    /**
     * Ready means there is no camera session. Opening is set synchronously in toggleLight, before
     * the surface callback fires. Opened is set once torch mode is running.
     */
    private enum EnumStatus {
        Ready, Opening, Opened
    }

    ;

    /**
     * Set true only after torch mode has started and cleared on a successful close. Because
     * toggleLight returns it, the first toggle from Ready returns false: the camera opens later,
     * in surfaceCreated.
     */
    private boolean isOpen = false;
    private Context mContext;
    private Object mCameraLock = new Object();
    private Camera mCamera;
    /**
     * Ends up as the supported picture size with the smallest height, chosen in isAvailable.
     */
    private Camera.Size mSize = null;
    private int mFps = 0;
    /**
     * A three-state cache. null means not yet probed, or the last probe failed and will be
     * retried. true and false are final answers returned without touching the camera again.
     */
    private Boolean mCanOpen = null;
    private EnumStatus mCameraStatus = EnumStatus.Ready;

    /**
     * The flash mode that was active before torch was set, written back when the light closes.
     */
    private String mLastFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private String mDefaultFlashMode;
    private String mDefaultFocusMode;

    /**
     * The overlay view. It is replaced on each open and removed from the window manager on close.
     */
    private SurfaceView preview;

    public LedLightCamera(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAvailable() {
        // A cached true or false short-circuits the probe, so the camera is opened at most once
        // across successful probes.
        if (mCanOpen != null) {
            return mCanOpen;
        }
        try {
            mCanOpen = false;

            // Combines the system flash feature, computed once per class load, with the brand and
            // model deny list.
            mCanOpen = hasFlashLightFeature() && !isDisaleFlash();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " hasFlashLightFeature = " + hasFlashLightFeature() + " !isDisaleFlash() = " + !isDisaleFlash());
            }
            if (!mCanOpen) {
                return mCanOpen;
            }
            // The probe needs exclusive access to the camera. The finally block releases it on
            // every path, including success.
            mCamera = Camera.open();
            if (mCamera == null) {
                Log.e(LOG_TAG, "light camera is not available cannot get a camera");
                // Reset to null rather than false so the next call probes again.
                mCanOpen = null;
                return false;
            }
            Camera.Parameters cameraParameters = mCamera.getParameters();
            List<String> flashLightModes = cameraParameters.getSupportedFlashModes();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " cameraParameters = " + cameraParameters);
            }
            mDefaultFocusMode = cameraParameters.getFocusMode();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " mDefaultFocusMode = " + mDefaultFocusMode);
            }
            // Torch mode must appear among the supported flash modes. A device that offers only on
            // or auto flash is rejected.
            if (flashLightModes == null || flashLightModes.indexOf(Camera.Parameters.FLASH_MODE_TORCH) == -1) {
                mCamera.release();
                mCamera = null;
                if (CMLog.LOG_SWITCH_ON) {
                    Log.e(LOG_TAG, "light camera not support led");
                }
                mCanOpen = false;
                return mCanOpen;
            }
            mDefaultFlashMode = cameraParameters.getFlashMode();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " mDefaultFlashMode = " + mDefaultFlashMode);
            }

            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " cameraParameters.getFlashMode = " + cameraParameters.getFlashMode());
            }

            mFps = cameraParameters.getPreviewFrameRate();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " mFps = " + mFps);
            }
            List<Integer> frameRates = cameraParameters.getSupportedPreviewFrameRates();
            if (frameRates == null) {
                if (CMLog.LOG_SWITCH_ON) {
                    Log.e(LOG_TAG, "light camera is not available have no frameRates");
                }
                mCamera.release();
                mCamera = null;
                mCanOpen = false;
                return mCanOpen;
            }

            List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " sizes = " + sizes);
            }
            if (sizes == null) {
                if (CMLog.LOG_SWITCH_ON) {
                    Log.e(LOG_TAG, "light camera is not available have no sizes");
                }
                mCamera.release();
                mCamera = null;
                mCanOpen = false;
                return mCanOpen;
            }

            // Starts from the current picture size and keeps any smaller height. For example, with
            // a current size of 1920x1080 and supported sizes 640x480 and 320x240, the loop ends
            // at 320x240.
            mSize = cameraParameters.getPictureSize();
            int minHeightPt = mSize.height;
            for (Camera.Size itemSize : sizes) {
                if (itemSize.height < minHeightPt) {
                    mSize = itemSize;
                    minHeightPt = mSize.height;
                }
            }
            if (CMLog.LOG_SWITCH_ON) {
                Log.d(LOG_TAG, " mSize = " + mSize);
            }

            mCanOpen = true;
            return mCanOpen;
        } catch (Exception e) {
            if (CMLog.LOG_SWITCH_ON) {
                Log.e(LOG_TAG, "light camera not support: " + e.toString());
            }
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            mCanOpen = null;
            return false;
        } finally {
            // Runs after every return as well. The early-exit branches have already set mCamera to
            // null, so no camera is released twice.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }







    /**
     * Evaluated when the class is first initialized, which needs the application context to be
     * available by then.
     */
    private static boolean isFlashFeature = checkFlashFeature();
    private static Boolean isCameraFeature = null;

    /**
     * 系统是否支持Flash
     *
     * @return true 支持 false 不支持
     */
    private static final boolean checkFlashFeature() {
        PackageManager packageManager = SwipeApplication.getAppContext().getPackageManager();
        FeatureInfo[] array = packageManager.getSystemAvailableFeatures();
        if (array == null) {
            return false;
        }
        // Scans every reported system feature for the camera-flash feature and skips null entries.
        for (FeatureInfo item : array) {
            if (item != null) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(item.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasFlashLightFeature() {
        return isFlashFeature;
    }

    /**
     * -1 means unknown and 1 means disabled. Only 1 is ever written, so on a device that is not
     * blocked the check runs again on every call.
     */
    private static int sDisableFlash = -1;
    /**
     * Brand and model pairs, each compared case-insensitively against the device.
     */
    private static final String[][] DISABLE_FLASH_LIST = {
            {"sony", "c2105"},
            {"google", "nexus 7"}
    };

    private boolean isDisaleFlash() {

        if (CMLog.LOG_SWITCH_ON) {
            Log.d(LOG_TAG, " Build.BRAND= " + Build.BRAND + " Commons.GetPhoneModel()= " + DeviceUtils.GetPhoneModel());
        }

        if (sDisableFlash == -1) {
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                // Any device of this brand is blocked, whatever its model.
                if ("meizu".equals(brand.toLowerCase(Locale.getDefault()))) {
                    sDisableFlash = 1;
                }
            }

            // An exception from the brand or model comparison is swallowed, which leaves the
            // device treated as not blocked.
            try {
                for (int i = 0; i < DISABLE_FLASH_LIST.length; i++) {
                    if (Build.BRAND.equalsIgnoreCase(DISABLE_FLASH_LIST[i][0])) {
                        if (DeviceUtils.GetPhoneModel().equalsIgnoreCase(DISABLE_FLASH_LIST[i][1])) {
                            sDisableFlash = 1;
                            break;
                        }
                    }


                }
            } catch (Exception e) {

            }
        }

        return sDisableFlash == 1 ? true : false;
    }

    /**
     * Opening counts as on, so toggleLight ignores a second toggle that arrives while the surface
     * has not yet been created.
     */
    public boolean isOn() {
        return mCameraStatus != EnumStatus.Ready;
    }

    /**
     * Adds an invisible 1×1 overlay, neither focusable nor touchable, whose holder becomes the
     * camera's preview display. If the window manager refuses the view, the exception travels up
     * to toggleLight.
     */
    private SurfaceView getSurfaceView() {

        SurfaceView surface = new SurfaceView(mContext);
        WindowManager winManage=(WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(1, 1,getType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.x = 0;
        params.y = 0;
        winManage.addView(surface, params);
        return surface;
    }

    /**
     * API 20–23 uses a toast window and API 26 and later use an application overlay. Everything
     * else, including API 19, 24 and 25, falls back to a system alert window. For example, SDK 24
     * fails both tests and gets TYPE_SYSTEM_ALERT.
     */
    private int getType(){
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

    }

    /**
     * From Ready, it reports on at once, schedules the asynchronous open and takes the wake lock.
     * From Opened, it drops the lock, reports off, closes and returns to Ready. From Opening, it
     * does nothing. It returns isOpen as it stands at that moment.
     */
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        if (mCameraStatus == EnumStatus.Ready) {
            mCameraStatus = EnumStatus.Opening;
            try {
                // callback is dereferenced without a null check here, so callers must pass one.
                callback.openedLight(true);
                openFlashLight(callback);

                super.accuireCPULock(mContext);

            } catch (Exception e) {
                // Resets to Ready so the next toggle can retry, releases any camera, then
                // rethrows.
                mCameraStatus = EnumStatus.Ready;
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                    super.releseCPULock();
                }
                throw e;
            }
        } else if (EnumStatus.Opened == mCameraStatus) {
            try {
                super.releseCPULock();
                callback.openedLight(false);
                // closeFlashLight acts only in Opened, which is guaranteed by this branch.
                closeFlashLight(callback);
            } catch (Exception e) {

                mCameraStatus = EnumStatus.Ready;

                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                    super.releseCPULock();
                }

                throw e;
            }
            // Reached only when the close step did not throw.
            mCameraStatus = EnumStatus.Ready;
        }
        return isOpen;
    }

    /**
     * Invoked from surfaceCreated. The status check makes a late surface callback a no-op once the
     * state has left Opening.
     */
    private void openFlashLightInternal(OpenLightCallback callback) {


        synchronized (mCameraLock) {
            try {
                if (mCameraStatus != EnumStatus.Opening) {
                    return;
                }
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d(LOG_TAG, " build= " + Build.BRAND + " Commons.GetPhoneModel()= " + DeviceUtils.GetPhoneModel());
                }
                // The probe in isAvailable released its camera, so a fresh one is opened here and
                // bound to the overlay's surface before torch mode is set.
                if (mCamera == null) {
                    mCamera = Camera.open();
                    mCamera.setPreviewDisplay(preview.getHolder());
                }
                if (mCamera != null) {

                    Camera.Parameters cameraParameters = mCamera.getParameters();
                    if (CMLog.LOG_SWITCH_ON) {
                        Log.d(LOG_TAG, " openFlashLightInternal cameraParameters.getFlashMode = " + cameraParameters.getFlashMode());
                    }
                    // Saved so that closing can restore whatever flash mode was active before the
                    // torch.
                    mLastFlashMode = cameraParameters.getFlashMode();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(cameraParameters);
                    // The torch takes effect with the preview running. Only after this does the
                    // status become Opened and isOpen become true.
                    mCamera.startPreview();
                    mCameraStatus = EnumStatus.Opened;
                    isOpen = true;
                    if (callback != null) {
                        callback.openedLight(true);
                    }
                } else {
                    if (CMLog.LOG_SWITCH_ON) {
                        Log.d(LOG_TAG, " open flashLight getCamera error");
                    }
                    mCameraStatus = EnumStatus.Ready;
                    if (callback != null) {
                        callback.error();
                    }
                }

            } catch (Exception e) {
                if (CMLog.LOG_SWITCH_ON) {
                    Log.d(LOG_TAG, " open flashLight = " + e.toString());
                }

                mCameraStatus = EnumStatus.Ready;

                if (callback != null) {
                    callback.openedLight(false);
                }

                super.releseCPULock();

                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }

    }

    /**
     * Does no camera work itself: it adds the overlay and waits for the surface to exist before
     * openFlashLightInternal runs.
     */
    public void openFlashLight(final OpenLightCallback callback) throws Exception {
        preview = getSurfaceView();
        preview.getHolder().addCallback(new SurfaceCallback(callback));
    }


    /**
     * Carries the toggle's callback through to openFlashLightInternal once the surface exists.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        OpenLightCallback mCallback;

        public SurfaceCallback(OpenLightCallback callback) {
            mCallback = callback;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // openFlashLightInternal already catches its own failures, so anything reaching here
            // is ignored.
            try {
                openFlashLightInternal(mCallback);
            } catch (Exception e) {
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Does nothing unless a camera exists and the state is Opened. It restores the saved flash
     * mode before stopping the preview, then removes the overlay and detaches the camera before
     * releasing it. It leaves mCameraStatus for toggleLight to reset, except on failure, when it
     * sets Ready itself.
     */
    public void closeFlashLight(OpenLightCallback callback) throws Exception {
        synchronized (mCameraLock) {
            try {
                if (null == mCamera) {
                    return;
                }
                if (EnumStatus.Opened == mCameraStatus) {
                    Camera.Parameters cameraParameters = mCamera.getParameters();
                    cameraParameters.setFlashMode(mLastFlashMode);
                    mCamera.setParameters(cameraParameters);
                    mCamera.stopPreview();


                    WindowManager winManage=(WindowManager)
                            mContext.getSystemService(Context.WINDOW_SERVICE);
                    winManage.removeView(preview);

                    mCamera.setPreviewCallback(null);
                    mCamera.setPreviewDisplay(null);
                    mCamera.release();
                    mCamera = null;

                    isOpen = false;
                    if (callback != null) {
                        callback.openedLight(false);
                    }
                }

            } catch (Exception e) {
                if (callback != null) {
                    callback.openedLight(false);
                }

                mCameraStatus = EnumStatus.Ready;

                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        }
    }

    /**
     * Preview frames are ignored.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }
}
