/*
 * Compares a boxed number against a range whose ends may be passed in either order, with isBoundIn
 * testing it and boundIn clamping it. Each method casts all three values to Comparable, so they
 * must share one boxed type, such as all Integer. Null arguments give false or null, after being
 * passed to Check.d.
 */
package cn.dallevan.base.utils;

/**
 * MathUtil
 */

public class MathUtil {

    /**
     * Inclusive range test: isBoundIn(5, 3, 1) orders the ends into min 1 and max 5 and returns
     * true, while isBoundIn(1, 5, 5) is also true at the edge.
     */
    public static <T extends Number> boolean isBoundIn(T a, T v, T b) {
        boolean result = false;
        Check.d((a != null) && (b != null));
        Check.d(v != null);
        if ((a != null) && (b != null) && (v != null)) {
            if (!Comparable.class.isAssignableFrom(a.getClass())) {
                Check.d(false, "Invalid argument type:" + a.getClass());
                return result;
            }
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpA = (Comparable<Number>) a;
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpB = (Comparable<Number>) b;
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpV = (Comparable<Number>) v;
            // a counts as the lower end only when compareTo returns exactly -1, so equal ends pick
            // b for min and a for max.
            Comparable<Number> min = tmpA.compareTo(b) == -1 ? tmpA : tmpB;
            Comparable<Number> max = tmpA.compareTo(b) == -1 ? tmpB : tmpA;

            result = min.compareTo(v) > 0 || tmpV.compareTo((Number) max) > 0 ? false : true;
        }
        return result;
    }

    /**
     * Clamps v into the range between a and b: boundIn(10, 15, 0) gives 10 and boundIn(0, -3, 10)
     * gives 0. It returns v unchanged when a is not Comparable, and null if any argument is null.
     */
    public static <T extends Number> T boundIn(T a, T v, T b) {
        T result = null;
        Check.d((a != null) && (b != null));
        Check.d(v != null);
        if ((a != null) && (b != null) && (v != null)) {
            if (!Comparable.class.isAssignableFrom(a.getClass())) {
                Check.d(false, "Invalid argument type:" + a.getClass());
                return v;
            }
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpA = (Comparable<Number>) a;
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpB = (Comparable<Number>) b;
            @SuppressWarnings("unchecked")
            Comparable<Number> tmpV = (Comparable<Number>) v;
            Comparable<Number> min = tmpA.compareTo(b) == -1 ? tmpA : tmpB;
            Comparable<Number> max = tmpA.compareTo(b) == -1 ? tmpB : tmpA;
            @SuppressWarnings("unchecked")
            T retval = (T) v;
            // The end is returned in place of v on equality too, so the result may be the range
            // object and not v itself.
            if (tmpV.compareTo((Number) min) <= 0) {
                @SuppressWarnings("unchecked")
                T ru = (T) min;
                retval = ru;
            } else if (max.compareTo(v) <= 0) {
                @SuppressWarnings("unchecked")
                T ru = (T) max;
                retval = ru;
            }
            result = retval;
        }
        return result;
    }

}
