package com.selberix.framework.tools;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectUtils {

    /**
     * Instance made with the no-argument constructor, or null if the class cannot be created.
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("ReflectUtils", "newInstance " + className, e);
            return null;
        }
    }

    /**
     * Field declared by the object's class or one of its superclasses, made accessible.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " not found in " + instance.getClass());
    }
}
