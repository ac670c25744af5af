/*
 * Drives the flashlight through the hidden hardware service, reached by reflection on
 * android.os.ServiceManager and IHardwareService. isAvailable resolves the service proxy into
 * mHardwareservice and probes it by switching the light off. startLight and stopLight reuse that
 * proxy, so isAvailable must run first. The on state is tracked in memory and is never read back
 * from the device.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

public class LedLightServiceManager extends LedLightBase {

    /**
     * Set by startLight and stopLight after their reflective call returns, without checking that
     * call's result.
     */
    boolean mIsOn = false;

    Object mHardwareservice;

    public LedLightServiceManager(Context context) {
    }

    @Override
    public boolean isAvailable() {
        try {
            Class mSMClass = Class.forName("android.os.ServiceManager");
            Method mServiceMethod = mSMClass.getMethod("getService", String.class);
            // getService is static, so the receiver passed is null.
            IBinder obj = (IBinder) mServiceMethod.invoke(null, "hardware");

            // Returns null on failure instead of throwing; the probe below then fails on the null
            // receiver, and isAvailable returns false.
            mHardwareservice = ReflectUtils.invokeStaticClassMethodNoException("android.os.IHardwareService$Stub", "asInterface", new Class<?>[]{IBinder.class}, new Object[]{obj});

            // probe call: throws if the hardware service cannot switch the flashlight
            ReflectUtils.invokeClassMethod("android.os.IHardwareService$Stub", "setFlashlightEnabled", mHardwareservice, new Class<?>[]{Boolean.class}, new Object[]{Boolean.valueOf(false)});

            return true;
        } catch (Exception e) {
            return false;
        } catch (Error e) {
            // Errors thrown by the reflective lookups, not only exceptions, also count as
            // unavailable.
            return false;
        }
    }


    @Override
    public boolean isOn() {
        return mIsOn;
    }

    public void startLight() {
        try {
            ReflectUtils.invokeClassMethodNoException("android.os.IHardwareService$Stub", "setFlashlightEnabled", mHardwareservice, new Class<?>[]{Boolean.class}, new Object[]{Boolean.valueOf(true)});
            mIsOn = true;
        } catch (Exception e) {
        }
    }

    public void stopLight() {
        try {
            ReflectUtils.invokeClassMethodNoException("android.os.IHardwareService$Stub", "setFlashlightEnabled", mHardwareservice, new Class<?>[]{Boolean.class}, new Object[]{Boolean.valueOf(false)});
            mIsOn = false;
        } catch (Exception e) {
        }
    }

    /**
     * Flips according to mIsOn, reports the new state to the callback and returns false in both
     * branches. The callback must not be null.
     */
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
