package cn.dallevan.base.utils;

import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
