package com.alterel.curlfloat.util.system;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.curlfloat.MiuiHelper;
import com.drarivik.notificationlib.notificationhelper.SystemProperties;

import java.lang.reflect.Method;

/**
 * Device model and ROM checks.
 */
public final class PhoneModelUtils {

    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden before API 23.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Huawei EMUI: EMUI sets its version property.
     */
    public static boolean isEMUI() {
        // Any non-empty value of the property counts as EMUI.
        return !TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui", ""));
    }

    public static boolean isMiuiSystem() {
        return MiuiHelper.isMiui();
    }

    public static boolean isSUNSUNG() {
        // Either field may carry the maker's name depending on the device; case is ignored.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * True means this app may not show its overlay window: from API 23 the
     * "draw over other apps" permission is off; on API 19-22 ROMs such as MIUI can switch the same
     * app op off. Before API 19 nothing can block it.
     */
    public static boolean isWindowAlterCloseByPhone(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // The int-op overload of checkOp is hidden on these API levels, so it is looked up
                // by reflection.
                Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) checkOp.invoke(ops, OP_SYSTEM_ALERT_WINDOW, Process.myUid(),
                        context.getPackageName());
                // Any mode other than allowed, default and errored included, counts as blocked.
                return mode != AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // A ROM without this method or op falls through to false, i.e. not blocked.
                e.printStackTrace();
            }
        }
        return false;
    }
}
