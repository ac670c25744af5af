/*
 * Common base for the flashlight implementations. Each subclass reports availability and on-state
 * and toggles the light. The base adds CPU wake-lock helpers that subclasses call around turning
 * the light on and off, so the device keeps running while the light is lit.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.PowerManager;

public abstract class LedLightBase {
    /**
     * Created lazily on first acquire and reused afterwards. Acquire and release both go through
     * this one instance.
     */
    private PowerManager.WakeLock mCpuLock = null;

    /*
     * 添加CPU锁定
     */
    protected void accuireCPULock(Context context) {
        try {
            if (mCpuLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mCpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cpu_lck");
            }
            // Acquiring only when the lock is not held keeps repeated calls from stacking the
            // reference-counted lock, so one release turns it off.
            if (!mCpuLock.isHeld()) {
                mCpuLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    /*
     * 释放CPU锁定
     */
    protected void releseCPULock() {
        try {
            if (mCpuLock != null) {
                if (mCpuLock.isHeld()) {
                    mCpuLock.release();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses call openedLight with the state they are moving to, sometimes before the hardware
     * has switched. Only LedLightCamera calls error, and it does so when it cannot get a camera.
     */
    public interface OpenLightCallback {
        /**
         * open light result
         */
        void openedLight(boolean opened);

        /**
         * camera could not be obtained
         */
        void error();
    }

    public abstract boolean isOn();

    /**
     * The return value differs by subclass: LedLightCamera returns its isOpen flag,
     * LedLightCameraManager always returns false, and LedLightFocus always returns true.
     */
    public abstract boolean toggleLight(OpenLightCallback callback) throws Exception;

    public abstract boolean isAvailable();
}
