/*
 * Controls the flashlight through the sysfs brightness file named in FLASHLIGHT_FILE. isAvailable
 * probes it the same way as the CM10 variant and caches the result in mCanOpen. Unlike that
 * variant, toggleLight reads the file's current first byte through isOn and writes the opposite
 * value. It therefore follows changes made outside this class.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LedLightWriteFlashFile extends LedLightBase {
    private static String FLASHLIGHT_FILE = "/sys/class/leds/spotlight/brightness";

    /**
     * null means undecided, and only a missing file or a successful read is cached. Unwritable,
     * empty or failing probes leave it null, so the next call probes again.
     */
    private Boolean mCanOpen = null;

    public LedLightWriteFlashFile(Context context) {
    }

    @Override
    public boolean isAvailable() {
        try {
            if (mCanOpen != null) {
                return mCanOpen;
            }

            File file = new File(FLASHLIGHT_FILE);
            if (!file.exists()) {
                mCanOpen = false;
                return mCanOpen;
            }

            if (!file.canWrite()) {
                return false;
            }

            FileInputStream fis = new FileInputStream(FLASHLIGHT_FILE);
            int result = fis.read();
            fis.close();

            if (result == -1) {

                Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false result == -1");
                mCanOpen = null;
                return false;
            }


            mCanOpen = true;

            return mCanOpen;
        } catch (Exception e) {

            Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false");
            mCanOpen = null;
            return false;
        }
    }

    @Override
    public boolean isOn() {
        try {

            FileInputStream fis = new FileInputStream(FLASHLIGHT_FILE);
            int result = fis.read();
            fis.close();

            // 48 is '0', i.e. brightness off
            return result != 48;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile isOn false");
            return false;
        }
    }


    @Override
    public boolean toggleLight(OpenLightCallback callback) {
        // Example: a first byte of '1' (49) counts as on, so "0\n" is written. The result is
        // whether the write succeeded.
        return isOn() ? setFlashlightEnabled(false) : setFlashlightEnabled(true);
    }

    public boolean setFlashlightEnabled(boolean on) {
        boolean mFinHandled = false;
        try {
            FileOutputStream fos = new FileOutputStream(FLASHLIGHT_FILE);
            // Writes the ASCII digit followed by a newline.
            byte[] buff = {(byte) (on ? '1' : '0'), '\n'};
            fos.write(buff);
            fos.close();
            mFinHandled = true;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile setFlashlightEnabled " + on + " failed", e);
        }
        return mFinHandled;

    }

}
