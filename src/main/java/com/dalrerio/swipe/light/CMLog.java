/*
 * Holds one global flag that gates the debug logging in the light classes.
 */
package com.dalrerio.swipe.light;

public class CMLog {
    public static boolean LOG_SWITCH_ON;
}
