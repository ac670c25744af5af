package com.dalrerio.bitloader;

import android.content.Context;

/**
 * Sets up the icon loader once the process has its application context; the Application start
 * calls init before any icon is asked for.
 */
public class BitLoaderIniter {

    private static final BitLoaderIniter sInstance = new BitLoaderIniter();

    private BitLoaderIniter() {
    }

    public static BitLoaderIniter getInstance() {
        return sInstance;
    }

    /**
     * Hands the application context to BitmapLoader, whose PackageManager then serves the icons.
     */
    public void init(Context context) {
        // Must run before any icon load, because BitmapLoader reads its PackageManager and
        // resources from this context.
        BitmapLoader.getInstance().init(context);
    }
}
