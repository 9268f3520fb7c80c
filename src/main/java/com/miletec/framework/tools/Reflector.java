/*
 * Calls a method by name on an object through reflection and returns its result. It returns null
 * on any failure, including a null target, a missing method or an exception thrown by the method
 * itself.
 */
package com.miletec.framework.tools;

import java.lang.reflect.Method;

public final class Reflector {

    public static Object invokeMethodOrNull(Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            final Class<?> targetClass = target.getClass();
            // getDeclaredMethod finds only methods declared by the runtime class itself, not
            // inherited ones; setAccessible then permits calling private ones.
            final Method targetMethod = 
                    targetClass.getDeclaredMethod(methodName, parameterTypes);
            targetMethod.setAccessible(true);
            return targetMethod.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
