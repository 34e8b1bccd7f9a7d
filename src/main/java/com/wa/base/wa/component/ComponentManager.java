package com.wa.base.wa.component;

import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.env.WaEnvironment;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Long counters kept in memory and written to the WA prefs on flush (once a context is set).
 */
public class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();

    private final HashMap<String, Long> values = new HashMap<String, Long>();
    private final HashSet<String> changed = new HashSet<String>();
    private final HashMap<String, Long> unloaded = new HashMap<String, Long>();

    public static ComponentManager getInstance() {
        return instance;
    }

    public synchronized long getLong(String key, long defaultValue) {
        Long value = values.get(key);
        if (value == null) {
            if (WaEnvironment.getInstance().getContext() == null) {
                return defaultValue;
            }
            value = WaConfig.getLong(key, defaultValue);
            values.put(key, value);
        }
        return value;
    }

    /** Adds delta to the counter; a counter not stored yet starts at initial (0 when null). */
    public synchronized void addLong(String key, long delta, Long initial) {
        if (!values.containsKey(key) && WaEnvironment.getInstance().getContext() == null) {
            unloaded.put(key, initial != null ? initial : 0L);
        }
        long value = getLong(key, initial != null ? initial : 0L);
        values.put(key, value + delta);
        changed.add(key);
    }

    public synchronized void flush() {
        if (WaEnvironment.getInstance().getContext() == null) {
            return;
        }
        for (String key : changed) {
            Long base = unloaded.remove(key);
            if (base != null) {
                values.put(key, WaConfig.getLong(key, base) + values.get(key) - base);
            }
            WaConfig.putLong(key, values.get(key));
        }
        changed.clear();
    }
}
