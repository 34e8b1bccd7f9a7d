package cn.brivovia.library.util;

/**
 * 类型转换工具类
 */
public class ConvertUtil {

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }
}
