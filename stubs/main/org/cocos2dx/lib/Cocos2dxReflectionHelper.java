/*
 * Stand-in for the Cocos2d-x engine's reflection helper: reads a static field and calls a method
 * by name.
 */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Any failed field read or method call is logged and returns null instead of throwing.
 */
public class Cocos2dxReflectionHelper {
    private static final String TAG = "Cocos2dxReflection";

    public static <T> T getConstantValue(final Class aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (Exception e) {
            Log.e(TAG, "can not find " + constantName + " in " + aClass.getName());
        }
        return null;
    }

    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class[] parameterTypes, final Object[] parameters) {
        try {
            return (T) instance.getClass().getMethod(methodName, parameterTypes).invoke(instance, parameters);
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
        }
        return null;
    }
}
