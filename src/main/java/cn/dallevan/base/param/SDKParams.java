/*
 * A string-keyed bag of values of any type for passing optional settings. Reads take a typed
 * default, and the static get also accepts a null bag.
 */
package cn.dallevan.base.param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams {

    private Map<String, Object> values = new HashMap<String, Object>();

    public SDKParams() {

    }

    /**
     * Copies the entries of params into this bag's own map, so later puts on either bag do not
     * affect the other. A null or empty source gives an empty bag.
     */
    public SDKParams(SDKParams params) {
        if (params != null && !params.isEmpty()) {
            values.putAll(params.values);
        }
    }

    public SDKParams(String key, Object value) {
        values.put(key, value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public SDKParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // The cast is unchecked, so a stored value whose type differs from T fails with
        // ClassCastException where the caller uses the result, not here. A key mapped to null also
        // yields defaultValue.
        Object obj = values.get(key);
        return obj != null ? (T) obj : defaultValue;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static <T> T get(SDKParams params, String key, T defaultValue) {
        return params != null ? params.get(key, defaultValue) : defaultValue;
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        return values != null ? values.entrySet().iterator() : null;
    }
}
