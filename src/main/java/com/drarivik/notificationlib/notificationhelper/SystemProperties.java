package com.drarivik.notificationlib.notificationhelper;

import java.lang.reflect.Method;

/**
 * Reads system properties (ro.*) through the hidden android.os.SystemProperties.
 */
public final class SystemProperties {

    /**
     * The property's value, or def when it is unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // The method is static, so invoke is given null as the receiver.
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            // A missing class or method, or a failed call, falls back to def.
            e.printStackTrace();
            return def;
        }
    }
}
