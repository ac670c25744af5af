package com.alterel.curlfloat.util.system;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * dp/sp to px conversion and the sizes of the screen and of the app window, in pixels.
 * The screen is the whole display (real metrics, system bars included); the window is the area
 * the display gives to apps.
 */
public final class DimenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.5 dp at density 3 is 4.5 + 0.5
        // = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp sizes follow it; rounded like
        // dp2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getScreenMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenMetrics(context).heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    /**
     * Physical length of the screen diagonal, in inches.
     */
    public static double getDiagonalInch(Context context) {
        DisplayMetrics dm = getScreenMetrics(context);
        // Pixels over dots per inch, per axis: 1080 px at 400 xdpi is 2.7 in; with 4.8 in of
        // height the diagonal is about 5.5 in.
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    private static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getDisplay(context);
        // getRealMetrics exists from API 17; before it the app area is the best known size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }

    private static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Plain metrics leave out the area the display keeps for itself, so this can be smaller
        // than the screen size.
        getDisplay(context).getMetrics(dm);
        return dm;
    }

    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }
}
