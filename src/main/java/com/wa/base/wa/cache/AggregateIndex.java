package com.wa.base.wa.cache;

import java.util.LinkedHashMap;

/**
 * The aggregate operations of a stat: appended strings, set values, range-checked values, counts
 * and sums, each keyed by field name.
 */
public class AggregateIndex {
    private final LinkedHashMap<String, String> stringValues = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, AggregateValue> aggregateValues = new LinkedHashMap<String, AggregateValue>();
    private final LinkedHashMap<String, RangeValue> rangeValues = new LinkedHashMap<String, RangeValue>();
    private final LinkedHashMap<String, Long> countValues = new LinkedHashMap<String, Long>();
    private final LinkedHashMap<String, Long> sumValues = new LinkedHashMap<String, Long>();

    public boolean hasStringValues() {
        return !stringValues.isEmpty();
    }

    public LinkedHashMap<String, String> getStringValues() {
        return stringValues;
    }

    public boolean hasAggregateValues() {
        return !aggregateValues.isEmpty();
    }

    public LinkedHashMap<String, AggregateValue> getAggregateValues() {
        return aggregateValues;
    }

    public boolean hasRangeValues() {
        return !rangeValues.isEmpty();
    }

    public LinkedHashMap<String, RangeValue> getRangeValues() {
        return rangeValues;
    }

    public boolean hasCountValues() {
        return !countValues.isEmpty();
    }

    public LinkedHashMap<String, Long> getCountValues() {
        return countValues;
    }

    public boolean hasSumValues() {
        return !sumValues.isEmpty();
    }

    public LinkedHashMap<String, Long> getSumValues() {
        return sumValues;
    }

    public boolean isEmpty() {
        return !hasStringValues() && !hasAggregateValues() && !hasRangeValues() && !hasCountValues() && !hasSumValues();
    }
}
