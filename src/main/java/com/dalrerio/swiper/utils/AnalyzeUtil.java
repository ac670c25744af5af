/*
 * Sends UI events to Firebase Analytics through one static instance, so initTracker must run
 * before any sendEventUI call. The shorter overloads pass null down to the three-argument form,
 * which may log a debug line and then sends the event with or without a one-entry parameter
 * bundle.
 */
package com.dalrerio.swiper.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyzeUtil {

    /**
     * When true, each event is also written to logcat under the tag AnalyzeEvent before it is
     * sent.
     */
    public static boolean sIsShowLog = true;

    private static FirebaseAnalytics sFirebase;

    public static void initTracker(Context context) {
        sFirebase = FirebaseAnalytics.getInstance(context);
    }

    /**
     * 发送界面点击事件
     *
     * @param eventName
     */
    public static void sendEventUI(String eventName) {
        sendEventUI(eventName, null);
    }

    /**
     * 发送界面点击事件
     *
     * @param eventName
     */
    public static void sendEventUI(String eventName, String keyParam) {
        sendEventUI(eventName, keyParam, null);
    }

    /**
     * 发送界面点击事件
     *
     * @param eventName
     */
    public static void sendEventUI(String eventName, String keyParam, String keyValue) {

        if (sIsShowLog) {
            Log.d("AnalyzeEvent", "UI Event: " + eventName + ", " + "\t\tKey: " + keyParam + ", " + "\t\tvalue: " + keyValue);
        }

        // A null or empty key sends the event with no parameters, so a value passed without a key
        // is dropped.
        if (TextUtils.isEmpty(keyParam)) {
            sFirebase.logEvent(eventName, null);
        } else {
            Bundle fbbundle = getBundle(keyParam, keyValue);
            sFirebase.logEvent(eventName, fbbundle);
        }
    }

    private static Bundle getBundle (String name, String value) {
        Bundle bundle = new Bundle();
        // A null value is replaced so that the key still goes into the bundle.
        if (value == null){
            value = "";
        }
        bundle.putString(name, value);
        return bundle;
    }
}
