/*
 * Reads phone memory figures through the IPC client from SyncIpcCtrl, falls back to the direct
 * readings, and caches the largest total seen. Every getter goes through getPhoneMemoryInfo. That
 * method retries the client once after a 100 ms pause when none is available. A used percentage
 * outside 1 to 99 writes the first lines of /proc/meminfo to the log, so odd readings can be
 * examined.
 */
package com.dalrerio.swipe.clean;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessInfoHelper {

    /**
     * Cached total in bytes; -1 means not read yet.
     */
    private static long sTotalMemByte = -1;

    public static long getAvailableMemoryByte() {
        return getPhoneMemoryInfo().getAvailableMemoryByte();
    }

    public static long getTotalMemoryByte() {
        // Only a value above 1 counts as cached, so a zero or failed total is read again on the
        // next call.
        if (sTotalMemByte > 1) {
            return sTotalMemByte;
        }

        sTotalMemByte = getPhoneMemoryInfo().getTotalMemoryByte();

        return sTotalMemByte;
    }

    public static int getUsedMemoryPercentage() {
        int result = getPhoneMemoryInfo().getUsedMemoryPercentage();
        // 0 and 100 are treated as implausible, but the reading is still returned unchanged after
        // the meminfo dump.
        if (result <= 0 || result >= 100) {
            writeTotalMemoryInfoAllDirect("HelperGet");
        }
        return result;
    }

    public static IPhoneMemoryInfo getPhoneMemoryInfo() {
        IPhoneMemoryInfo ret = null;
        long beginMills = System.currentTimeMillis();
        try {
            ISyncIpcService client = SyncIpcCtrl.getIns().getIPCClient();

            if (client != null) {
                try {
                    ret = client.getProcMemoryInfo();
                    if (ret != null) {
                        return ret;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // With no client yet, wait 100 ms and ask exactly once more before falling back.
                SystemClock.sleep(100);
                client = SyncIpcCtrl.getIns().getIPCClient();
                if (client != null) {
                    try {
                        ret = client.getProcMemoryInfo();
                        if (ret != null) {
                            return ret;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // Runs on the early returns too, so every call logs its elapsed time.
            Log.i("memx", "getPhoneMemoryInfo cost " + String.valueOf(System.currentTimeMillis() - beginMills));
        }

        // Reached when neither client call gave a result, including after a RemoteException.
        if (null == ret) {
            ret = new PhoneMemoryInfo(ProcessInfoHelperImpl.getAvailableMemoryByteDirect(), ProcessInfoHelperImpl.getTotalMemoryByteDirect());
        }
        // Keep only a larger positive total; e.g. a cached 4,000,000,000 and a new 3,900,000,000
        // leaves 4,000,000,000.
        if (sTotalMemByte < ret.getTotalMemoryByte() && 0 < ret.getTotalMemoryByte()) {
            sTotalMemByte = ret.getTotalMemoryByte();
        }
        return ret;
    }

    public static void writeTotalMemoryInfoAllDirect(String postfix) {
        if (TextUtils.isEmpty(postfix)) {
            postfix = "";
        }
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            StringBuffer sbuf = new StringBuffer();
            int line = 0;
            // Stops after 10 lines or at end of file; blank lines count toward the 10 but are not
            // logged.
            for (String tmpstr; (tmpstr = br.readLine()) != null && line < 10; ) {
                if (!TextUtils.isEmpty(tmpstr))
                    sbuf.append("\n" + tmpstr);
                line++;
            }
            Log.e("Memory" + postfix,sbuf.toString());
            br.close();
        } catch (Exception ex) {
            // Read errors are only logged; nothing is thrown to the caller.
            Log.e("Memory" + postfix,"MemoryInfo-->getTotalMem:" + ex.toString());
        }
    }
}
