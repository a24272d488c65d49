// Stand-in for the mobile PaaS framework's quinox ReflectUtil: method calls and field access by
// name, on an instance, or static on a class given as Class or class name.
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeMethod(Object target, String name) throws Exception {
        return invokeMethod(target, name, new Class[0], new Object[0]);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        return find(target.getClass(), name, types).invoke(target, args);
    }

    public static Object invokeMethod(Class<?> cls, String name, Class<?>[] types, Object[] args) throws Exception {
        return find(cls, name, types).invoke(null, args);
    }

    public static Object invokeMethod(String className, String name, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(Class.forName(className), name, types, args);
    }

    public static void setFieldValue(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static Object getFieldValue(Class<?> cls, Object target, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static Method find(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
