/*
 * Detects MIUI builds and their UI version from Build fields and the ro.miui.ui.version.name
 * system property. isAutoStartDisable uses these checks to decide whether this app's auto-start is
 * blocked. It tests the app's own ApplicationInfo flags only on MIUI V5 and returns false on every
 * other path.
 */
package com.alterel.curlfloat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drarivik.notificationlib.notificationhelper.SystemProperties;

public class MiuiHelper {
	public static boolean isAutoStartDisable(Context context){
		// 判断是否是MIUI V5系统
		if (MiuiHelper.isMiui() && MiuiHelper.isMiuiV5()) {
			int flags=0;
			int i = android.os.Build.VERSION.SDK_INT;
			// The flag bit tested below depends on the SDK level: one mask is used above 18 and
			// another at 18 or below.
			if (i > 18) {
				flags = 0x04000000;
			} else {
				flags = 0x40000000;
			}
			
			// 判断本应用是否被禁止自动启动
           String packageName = context.getPackageName();
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
				// Apps carrying FLAG_SYSTEM are never reported as blocked.
				if (MiuiHelper.isHaveAddToSystem(applicationInfo)) {
					// 系统应用不做自启动限制判断
					return false;
				}
				if ((applicationInfo.flags & flags) != 0) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e1) {
				// A missing package is only logged and falls through to false.
				e1.printStackTrace();
			}
		}
		return false;
	}
	
	/**
    *
    * @param info “application”节点
    * @return 系统应用返回true, 用户应用返回false
    */
   public static boolean isHaveAddToSystem(ApplicationInfo info) {
       return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
   }
	
	 /**
	 * 判断是否是小米系统
	 * 
	 * @return 是miui返回true
	 **/
	public static boolean isMiui() {
		// The checks run in order and the first match returns true: DISPLAY containing MIUI in any
		// case, then MODEL, then DEVICE, then a case-insensitive Xiaomi manufacturer, then
		// PRODUCT.
		String miuiMark = Build.DISPLAY;
		if ((miuiMark != null) && (miuiMark.toUpperCase().contains("MIUI"))) {
			return true;
		}

		miuiMark = Build.MODEL;
		if ((miuiMark != null) && (miuiMark.contains("MI-ONE"))) {
			return true;
		}

		miuiMark = Build.DEVICE;
		if ((miuiMark != null) && (miuiMark.contains("mione"))) {
			return true;
		}

		miuiMark = Build.MANUFACTURER;
		if ((miuiMark != null) && miuiMark.equalsIgnoreCase("Xiaomi")) {
			return true;
		}

		miuiMark = Build.PRODUCT;
		if ((miuiMark != null) && (miuiMark.contains("mione"))) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否是小米V5系统
	 * 
	 * @return
	 */
	public static boolean isMiuiV5() {
		String miuiName = SystemProperties.get("ro.miui.ui.version.name",
				"UNKNOWN");
		// Unlike isMiuiV6 and isMiuiV7, this comparison is case-sensitive. The default value never
		// matches, so a missing property gives false.
		if (miuiName.equals("V5")) {
			return true;
		}

		return false;
	}
	
	public static boolean isMiuiV7() {
        String name = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        if (name.equalsIgnoreCase("V7")) {
            return true;
        }
        return false;
    }
	
	public static boolean isMiuiV6() {
        String name = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
        if (name.equalsIgnoreCase("V6")) {
            return true;
        }
        return false;
    }
}
