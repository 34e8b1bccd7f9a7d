package com.wa.base.wa.cache;

public class AggregateValue {
    private final long value;

    public AggregateValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
