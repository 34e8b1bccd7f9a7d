package com.wa.base.wa.cache;

public class RangeValue {
    private final long value;
    private final long min;
    private final long max;

    public RangeValue(long value, long min, long max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public long getValue() {
        return value;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }
}
