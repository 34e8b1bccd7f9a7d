package com.wa.base.wa.cache;

import java.util.HashMap;

/**
 * What a ParamBuilder built: plain fields and aggregate operations.
 */
public class StatData {
    private final HashMap<String, String> params;
    private final AggregateIndex index;

    public StatData(HashMap<String, String> params, AggregateIndex index) {
        this.params = params;
        this.index = index;
    }

    public boolean isValid() {
        return !params.isEmpty() || !index.isEmpty();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Operations that come with plain fields are indexed by that event: their keys are resolved
     * against its fields and each is issued on its own. Operations alone are aggregated as they are.
     */
    public boolean hasIndex() {
        return !params.isEmpty() && !index.isEmpty();
    }

    public AggregateIndex getIndex() {
        return index;
    }
}
