/*
 * Debug logging entry point whose d method discards its tag and message, so calls produce no
 * output.
 */
package com.cm.util;

public class CMLog {

    public static void d(String TAG, String Msg) {
    }

}
