package com.wa.base.wa;

import com.wa.base.wa.cache.AggregateIndex;
import com.wa.base.wa.cache.AggregateValue;
import com.wa.base.wa.cache.RangeValue;
import com.wa.base.wa.cache.StatData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one stat: plain values, and aggregate operations (append, set, range, count,
 * sum) that the category cache merges.
 */
public class ParamBuilder {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private final AggregateIndex index = new AggregateIndex();

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    /** A null value is left out. */
    public ParamBuilder put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Sets an aggregate value; the last one wins. */
    public ParamBuilder put(String key, long value) {
        index.getAggregateValues().put(key, new AggregateValue(value));
        return this;
    }

    /** Sets an aggregate value that is kept only within [min, max]. */
    public ParamBuilder put(String key, long value, long min, long max) {
        index.getRangeValues().put(key, new RangeValue(value, min, max));
        return this;
    }

    /** Appends to an aggregate string, joined with ','. */
    public ParamBuilder append(String key, String value) {
        String old = index.getStringValues().get(key);
        index.getStringValues().put(key, old != null ? old + "," + value : value);
        return this;
    }

    /**
     * Adds the fields of a built parameter text "k=v`k=v" (see ParamEx). The priority of the old
     * API has no effect here.
     */
    public ParamBuilder append(String params, int priority) {
        if (params != null) {
            for (String pair : params.split("`")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    put(pair.substring(0, split), pair.substring(split + 1));
                }
            }
        }
        return this;
    }

    public ParamBuilder count(String key, long count) {
        Long old = index.getCountValues().get(key);
        index.getCountValues().put(key, old != null ? old + count : count);
        return this;
    }

    public ParamBuilder sum(String key, long value) {
        Long old = index.getSumValues().get(key);
        index.getSumValues().put(key, old != null ? old + value : value);
        return this;
    }

    public ParamBuilder putAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public StatData build() {
        return new StatData(params, index);
    }

    public boolean isEmpty() {
        return params.isEmpty() && index.isEmpty();
    }
}
