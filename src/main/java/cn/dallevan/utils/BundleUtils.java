package cn.dallevan.utils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries an event's parameters through a Message: every value travels as its text.
 */
public class BundleUtils {

    /**
     * A null map gives null.
     */
    public static Bundle toBundle(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            bundle.putString(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        return bundle;
    }

    /**
     * A null bundle gives null.
     */
    public static Map<String, String> toMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value == null ? null : String.valueOf(value));
        }
        return map;
    }
}
