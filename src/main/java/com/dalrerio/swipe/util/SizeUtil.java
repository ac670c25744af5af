package com.dalrerio.swipe.util;

/**
 * Byte counts as short text.
 */
public final class SizeUtil {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Formats a byte count in the largest unit (1024 steps) that keeps the value at least 1, with
     * the given number of decimals, e.g. formatSize(83886080, 1) gives "80.0MB". Counts below
     * 1 KB are whole bytes: "512B".
     */
    public static String formatSize(long size, int precision) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        String unit = "B";
        // Stops at TB, so larger counts stay in TB, e.g. 2048 TB gives "2048.0TB".
        for (int i = 0; i < UNITS.length && value >= 1024; i++) {
            value /= 1024;
            unit = UNITS[i];
        }
        // Uses the default locale, so the decimal mark can be a comma, e.g. "80,0MB".
        return String.format("%." + precision + "f", value) + unit;
    }
}
