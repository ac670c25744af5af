package com.dalrerio.swipe.system;

import android.content.Context;
import android.os.Build;

import com.alterel.curlfloat.util.system.DimenUtils;

import java.util.Locale;

/**
 * Device model checks for the models that need their own handling (the flashlight backends, the
 * settings), plus dp conversion.
 */
public final class DeviceUtils {

    public static String GetPhoneModel() {
        return Build.MODEL;
    }

    /** Samsung Galaxy Tab GT-P1000 and its regional variants. */
    public static boolean isGTP1000() {
        return modelStartsWith("GT-P1000");
    }

    /** ZTE U985. */
    public static boolean isZTEU985() {
        return modelStartsWith("ZTE U985");
    }

    /** Samsung Galaxy Ace GT-S5830i only, not the GT-S5830. */
    public static boolean isGtS5830i() {
        // An exact, case-insensitive match, so GT-S5830 and longer model names do not match.
        return "GT-S5830I".equalsIgnoreCase(Build.MODEL);
    }

    /** Samsung Galaxy S4 mini GT-I9195 and its variants. */
    public static boolean isGTI9195() {
        return modelStartsWith("GT-I9195");
    }

    public static int dip2px(Context context, int dip) {
        return DimenUtils.dp2px(context, dip);
    }

    private static boolean modelStartsWith(String prefix) {
        // Uses Locale.US so the upper-casing is the same in every locale; in Turkish, i would
        // become a dotted capital I.
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.US).startsWith(prefix);
    }
}
