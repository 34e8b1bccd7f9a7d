package cn.dallevan.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that return null instead of throwing.
 */
public class ReflectionUtils {

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeStatic(String className, String methodName) {
        Method method = getMethod(className, methodName);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a field by name, declared on the object's class or one of its superclasses.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                return getFieldValue(obj, getField_(cls, fieldName, true));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * For a static field obj may be null or anything.
     */
    public static Object getFieldValue(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Field getField_(Class<?> cls, String fieldName, boolean accessible) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(accessible);
        return field;
    }
}
