package cn.melbenex.sdk.utils;

public class TypeUtil {

    /**
     * The boxed forms of the primitive types (String is not one).
     */
    public static boolean isWrapperType(Class<?> clazz) {
        return clazz == Integer.class || clazz == Long.class || clazz == Short.class || clazz == Byte.class
                || clazz == Float.class || clazz == Double.class || clazz == Boolean.class || clazz == Character.class;
    }

    public static boolean isPrimitiveType(Class<?> clazz) {
        return clazz.isPrimitive();
    }
}
