/*
 * Unboxes a value only when its runtime type is exactly the matching wrapper. For example,
 * asInt(5L, 0) returns 0, and null gives the default.
 */
package cn.brivovia.library.util;

public final class TypeCasts {
    public static boolean asBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int asInt(Object value, int defaultValue) {
        return value instanceof Integer ? (int) value : defaultValue;
    }

    public static long asLong(Object value, long defaultValue) {
        return value instanceof Long ? (long) value : defaultValue;
    }
}
