/*
 * Picks one flashlight backend for the device and routes toggle and state queries to it, as a
 * process-wide singleton that keeps the application context. The backend is chosen lazily on the
 * first hasFlashLightFeature or toggleLight call. Candidates are tried in a fixed order, and the
 * first whose isAvailable returns true is kept. isOn reads only the cached backend and reports
 * false until one has been picked.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.os.Build;

import com.dalrerio.swipe.system.DeviceUtils;

public class LedLightManager {
    private static LedLightManager instance;
    private Context mContext;

    /**
     * Cached backend. It stays null until getLedLightBase runs, and it is looked up again on every
     * call while no candidate is available.
     */
    private LedLightBase mLedLight;

    private LedLightManager(Context context) {

        mLedLight = null;
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public synchronized static LedLightManager getInstance(Context context) {
        if (instance == null) {
            instance = new LedLightManager(context);

        }
        return instance;
    }

    private LedLightBase getLedLightBase() {
        if (mLedLight == null) {
            mLedLight = getLedLightInstance(mContext);
        }
        return mLedLight;

    }

    /**
     * Order matters, because the first candidate that reports available wins; the model-specific
     * check therefore beats the generic paths. Returns null when none is available.
     */
    private LedLightBase getLedLightInstance(Context context) {
        String model = Build.MODEL.toLowerCase();
        // Prefixes are matched against the lowercased Build.MODEL, so "GT-S5830i" becomes
        // "gt-s5830i" and matches.
        if (model.startsWith("gt-s5830") || model.startsWith("gt-s5838") || DeviceUtils.isGTP1000() || DeviceUtils.isZTEU985()) {
            LedLightBase base = new LedLightFocus(context);
            if (base.isAvailable()) {
                return base;
            }
        }
        LedLightBase base = new LedLightWriteFileCM10(context);
        if (base.isAvailable()) {
            return base;
        }


        base = new LedLightCamera(context);
        if (base.isAvailable()) {
            return base;
        }


        base = new LedLightServiceManager(context);
        if (base.isAvailable()) {
            return base;
        }

        // Tried only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            base = new LedLightCameraManager(context);
            if (base.isAvailable()) {
                return base;
            }
        }

        base = new LedLightWriteFlashFile(context);
        if (base.isAvailable()) {
            return base;
        }

        return null;
    }


    public boolean hasFlashLightFeature() {
        getLedLightBase();
        return mLedLight != null ? mLedLight.isAvailable() : false;
    }


    public boolean toggleLight(final LedLightBase.OpenLightCallback callback) throws Exception {
        getLedLightBase();
        // With no available backend, mLedLight is null and this throws a NullPointerException, so
        // callers check hasFlashLightFeature first, as handleLedLightManager does.
        return mLedLight.toggleLight(callback);
    }


    public boolean isOn() {
        return mLedLight != null ? mLedLight.isOn() : false;
    }
}
