package cn.melbenex.sdk.utils;

import cn.melbenex.library.log.Logger;

import java.lang.reflect.Field;

public class FieldUtils {

    private static Logger logger = Logger.getLogger(FieldUtils.class.getName());

    /**
     * Value of a static field of clazz; null (logged) when it cannot be read.
     */
    public static Object getFieldValue(Class<?> clazz, Field field) {
        try {
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }
}
