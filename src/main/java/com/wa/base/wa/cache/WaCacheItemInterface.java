package com.wa.base.wa.cache;

import java.util.HashMap;

public interface WaCacheItemInterface {

    /** Adds the item's own body fields to a record line that the cache is building. */
    void onFill(OperStrategyHandler handler, StatData data, HashMap<String, String> line, String... nameSpaces);
}
