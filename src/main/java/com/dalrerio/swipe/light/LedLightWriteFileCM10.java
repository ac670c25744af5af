/*
 * Controls the flashlight by writing to a sysfs brightness file. isAvailable checks that the file
 * exists, is writable and yields at least one byte, and caches the verdict in mCanOpen. isOn reads
 * the first byte back. toggleLight keeps its own on/off flag, writes "1" or "0", and reports the
 * new state to the callback.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class LedLightWriteFileCM10 extends LedLightBase {
    private FileWriter mFlashDeviceWriter = null;
    /**
     * Last state this instance wrote. toggleLight flips it without reading the file, so it starts
     * at false whatever the current brightness is.
     */
    boolean mFlashMode = false;

    private OpenLightCallback mCallback = null;

    /**
     * Tri-state cache: null means undecided, so the next isAvailable call probes again, while true
     * or false is returned directly.
     */
    private Boolean mCanOpen = null;

    public LedLightWriteFileCM10(Context context) {
    }


    @Override
    public boolean isAvailable() {
        try {
            if (mCanOpen != null) {
                return mCanOpen;
            }

            File file = new File("/sys/class/leds/flashlight/brightness");
            if (!file.exists()) {
                mCanOpen = false;
                return mCanOpen;
            }

            // An unwritable file is not cached, so a later call probes again.
            if (!file.canWrite()) {
                return false;
            }

            FileInputStream fis = new FileInputStream("/sys/class/leds/flashlight/brightness");
            int result = fis.read();
            fis.close();

            // An empty read leaves the cache unset, so the next call retries.
            if (result == -1) {

                Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false result == -1");
                mCanOpen = null;
                return false;
            }


            mCanOpen = true;

            return mCanOpen;
        } catch (Exception e) {
            // On any exception false is cached, so later calls return false without touching the
            // file.
            Log.d("LedLightBase", Log.getStackTraceString(new Throwable()));
            Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false");
            mCanOpen = null;
            mCanOpen = false;
            return mCanOpen;
        }
    }


    @Override
    public boolean isOn() {
        try {

            FileInputStream fis = new FileInputStream("/sys/class/leds/flashlight/brightness");
            int result = fis.read();
            fis.close();

            // 48 is '0', i.e. brightness off
            return result != 48;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 isOn false");
            return false;
        }

    }


    @Override
    public boolean toggleLight(OpenLightCallback callback) throws Exception {

        mCallback = callback;
        // Example: a fresh instance writes "1" on its first toggle and "0" on the second.
        mFlashMode = !mFlashMode;
        setFlashlightEnabled(mFlashMode);
        if (mCallback != null) {
            mCallback.openedLight(mFlashMode);
        }

        // Returns true whatever setFlashlightEnabled reports.
        return true;
    }


    public boolean setFlashlightEnabled(boolean on) {
        boolean mFinHandled = false;
        try {

            // The writer is closed and cleared after a successful write, so each call opens a new
            // one. If write or flush throws, the open writer stays in the field and is reused on
            // the next call.
            if (mFlashDeviceWriter == null) {
                mFlashDeviceWriter = new FileWriter("/sys/class/leds/flashlight/brightness");
            }

            // Writes the digit as text, "1" or "0", with no newline.
            mFlashDeviceWriter.write(String.valueOf(on ? 1 : 0));
            mFlashDeviceWriter.flush();
            mFlashDeviceWriter.close();
            mFlashDeviceWriter = null;
            mFinHandled = true;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 setFlashlightEnabled " + on + " failed", e);
        }
        return mFinHandled;

    }


}
