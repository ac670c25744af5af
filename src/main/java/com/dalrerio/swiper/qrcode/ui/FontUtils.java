package com.dalrerio.swiper.qrcode.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces of the QR screens, loaded from assets/fonts/ once per name and kept.
 */
public class FontUtils {

    /**
     * Only loaded typefaces are stored, never null.
     */
    private static final HashMap<String, Typeface> sFonts = new HashMap<String, Typeface>();

    /**
     * @param fontName file name under assets/fonts/, e.g. "qrcode_icon.ttf"
     * @return the typeface, or null when the asset cannot be loaded
     */
    public static Typeface getFont(Context context, String fontName) {
        // The lock guards the HashMap, which is not thread-safe, so calls from several threads
        // load each name at most once.
        synchronized (sFonts) {
            Typeface typeface = sFonts.get(fontName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                } catch (RuntimeException e) {
                    typeface = null;
                }
                // A failed load is not cached, so a missing asset is tried again and returns null
                // on every call.
                if (typeface != null) {
                    sFonts.put(fontName, typeface);
                }
            }
            return typeface;
        }
    }
}
