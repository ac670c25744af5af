/*
 * Static lookups of a string or boolean setting by namespace and key, each taking a caller
 * default.
 */
package com.dalrerio.swipe.cloud;

public class SwipeCloudConfig {

    public static String getStringValue(String namespace, String key, String defaultValue) {
        return "";
    }

    public static boolean getBooleanValue(String namespace, String key, boolean defaultValue) {
        return true;
    }
}
