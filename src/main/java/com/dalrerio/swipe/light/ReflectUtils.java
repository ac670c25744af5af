/*
 * Calls methods by class name and method name through reflection, finding only public methods with
 * getMethod. The NoException variants print the stack trace and return null on any failure,
 * including wrapped exceptions thrown by the target. invokeClassMethod lets those exceptions reach
 * the caller.
 */
package com.dalrerio.swipe.light;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeClassMethodNoException(String className, String method, Object obj, Class<?>[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            Class<?> clz = Class.forName(className);
            Method m = clz.getMethod(method, parameterTypes);
            m.setAccessible(true);
            // Void methods also return null, so a null result alone does not signal failure.
            result = m.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object invokeClassMethod(String className, String method, Object obj, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Object result = null;
        Class<?> clz = Class.forName(className);
        Method m = clz.getMethod(method, parameterTypes);
        m.setAccessible(true);
        result = m.invoke(obj, args);
        return result;
    }

    public static Object invokeStaticClassMethodNoException(String className, String method, Class<?>[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            Class<?> clz = Class.forName(className);
            Method m = clz.getMethod(method, parameterTypes);
            m.setAccessible(true);
            // The Class object is passed as the receiver, which Method.invoke ignores for static
            // methods. An instance method fails here and yields null.
            result = m.invoke(clz, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
