/*
 * Drives the back camera's torch through the camera2 setTorchMode call, available from API 23.
 * isAvailable must run first, because it fills mCameraId; until then startLight and stopLight do
 * nothing. mIsOn reflects only this object's own successful calls, not torch changes made
 * elsewhere.
 */
package com.dalrerio.swipe.light;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class LedLightCameraManager extends LedLightBase {

    boolean mIsOn = false;
    CameraManager mManager;
    String mCameraId;

    public LedLightCameraManager(Context context) {
        mManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mCameraId = null;
    }

    /**
     * Returns the first camera whose lens faces back, or null if there is none.
     */
    private String getBackFacingCameraId(CameraManager cManager) throws CameraAccessException {
        for (String cameraId : cManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cameraId);
            int cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (cOrientation == CameraCharacteristics.LENS_FACING_BACK)
                return cameraId;
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        // Cleared first so that a failed lookup cannot leave a stale id behind for startLight and
        // stopLight.
        mCameraId = null;
        try {
            mCameraId = getBackFacingCameraId(mManager);
            if (mCameraId == null) {
                Log.d("LedLightBase", "LedLightServiceManager isAvailable mCameraId is null ");
                return false;
            }

            CameraCharacteristics characteristics = mManager.getCameraCharacteristics(mCameraId);
            // The flash-availability characteristic of that back camera decides the result.
            return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
            Log.d("LedLightBase", "LedLightServiceManager isAvailable get a error " + e);
            return false;
        }
    }

    @Override
    public boolean isOn() {
        return mIsOn;
    }

    /**
     * mIsOn changes only after setTorchMode returns without throwing. An access error is logged
     * and the state is left unchanged.
     */
    public void startLight() {
        try {
            Log.d("LedLightBase", "LedLightServiceManager startLight start exception");
            if (mManager != null && mCameraId != null) {
                mManager.setTorchMode(mCameraId, true);
                mIsOn = true;
            }
        } catch (CameraAccessException e) {
            Log.d("LedLightBase", "LedLightServiceManager start exception", e);
        }
    }

    public void stopLight() {
        try {
            if (mManager != null && mCameraId != null) {
                mManager.setTorchMode(mCameraId, false);
                mIsOn = false;
            }
        } catch (CameraAccessException e) {
            Log.d("LedLightBase", "LedLightServiceManager stop exception", e);
        }
    }

    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {
        if (isOn()) {
            stopLight();
            callback.openedLight(false);
        } else {
            startLight();
            callback.openedLight(true);
        }
        return false;
    }

}
