/*
 * Lights the flash through the legacy Camera API for older devices, using flash mode on together
 * with autofocus rather than torch mode. Start and stop pick device-specific sequences. mHandler
 * finishes two of these sequences 100 ms later: message 0 turns the flash off after start5830, and
 * message 1 completes the stop5830i path by applying mLastFlashMode and releasing the camera.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.dalrerio.swipe.system.DeviceUtils;

public class LedLightFocus extends LedLightBase implements Camera.AutoFocusCallback {
    private boolean mIsOn = false;
    private Context mContext = null;
    private Camera mCamera;
    private String mLastFlashMode = Camera.Parameters.FLASH_MODE_OFF;

    public LedLightFocus(Context context) {
        mContext = context;
    }

    /**
     * Reports available unconditionally, without probing the hardware.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isOn() {
        return mIsOn;
    }

    public void startLight() {
        // The two named models use startP1000, and every other device uses start5830.
        if (DeviceUtils.isGTP1000()||DeviceUtils.isZTEU985()){
            startP1000();
        } else {
            start5830();
        }

    }

    private void startP1000() {
        mCamera = Camera.open();

        Camera.Parameters cameraParameters = mCamera.getParameters();
        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        // The preview is cycled once before the flash parameters are applied, then restarted, and
        // autofocus is requested.
        mCamera.startPreview();
        mCamera.stopPreview();

        mCamera.setParameters(cameraParameters);
        mCamera.startPreview();
        mCamera.autoFocus(this);

        mIsOn = true;
    }

    private void start5830() {
        mCamera = Camera.open();

        Camera.Parameters cameraParameters = mCamera.getParameters();
        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        mCamera.cancelAutoFocus();

        mCamera.startPreview();
        mCamera.stopPreview();

        // Read after setFlashMode above, so this records FLASH_MODE_ON, which message 1 later
        // applies.
        mLastFlashMode = cameraParameters.getFlashMode();

        mCamera.setParameters(cameraParameters);
        mCamera.startPreview();

        mCamera.autoFocus(this);

        // 100 ms later, message 0 sets the flash mode to off while the preview keeps running.
        // mIsOn still becomes true.
        mHandler.sendEmptyMessageDelayed(0, 100);

        mIsOn = true;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The camera may have been released before the delayed message arrives. The
                    // check then skips the update.
                    if (mCamera == null) {
                        return;
                    }
                    Camera.Parameters cameraParameters = mCamera.getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(cameraParameters);
                }
                break;
                case 1: {
                    if (mCamera == null) {
                        return;
                    }
                    // Finishes stop5830i by requesting focus, applying the saved mode, and
                    // stopping and releasing the camera. Only at this point does mIsOn become
                    // false.
                    mCamera.autoFocus(LedLightFocus.this);
                    Camera.Parameters cameraParameters = mCamera.getParameters();
                    cameraParameters.setFlashMode(mLastFlashMode);
                    mCamera.setParameters(cameraParameters);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mIsOn = false;
                }
                break;
            }
        }
    };

    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * On the model matched by isGtS5830i the stop is deferred, and mIsOn stays true for about 100
     * ms until message 1 runs. Other devices stop and release immediately.
     */
    public void stopLight() {
        if (mCamera != null) {
            if (DeviceUtils.isGtS5830i()) {
                stop5830i();
            } else {
                Camera.Parameters cameraParameters = mCamera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(cameraParameters);
                mCamera.cancelAutoFocus();
                mCamera.stopPreview();
                mCamera.release();
                mIsOn = false;
                mCamera = null;

            }
        }
    }

    private void stop5830i() {
        if (mCamera != null) {
            Camera.Parameters cameraParameters = mCamera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mCamera.setParameters(cameraParameters);
            mCamera.cancelAutoFocus();

            mCamera.stopPreview(); // 关闭预览
            mCamera.startPreview(); // 重新启动预览

            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mCamera.setParameters(cameraParameters);

            // The release itself happens in message 1.
            mHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Unlike LedLightCamera, a failed start is caught and not rethrown: the callback hears off and
     * the lock and camera are released. The wake lock is taken only after startLight succeeds.
     * Always returns true.
     */
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        if (!isOn()) {
            try {
                if (callback != null) {
                    callback.openedLight(true);
                }
                startLight();
                super.accuireCPULock(mContext);

            } catch (Exception e) {
                if (callback != null) {
                    callback.openedLight(false);
                }

                super.releseCPULock();
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                    mIsOn = false;
                }
            }
        } else {
            try {
                if (callback != null) {
                    callback.openedLight(false);
                }
                stopLight();
            } catch (Exception e) {
            } finally {
                // The wake lock is released whether or not stopLight threw.
                super.releseCPULock();
            }
        }
        return true;
    }

}
