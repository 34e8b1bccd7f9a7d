package com.wa.base.wa.cache;

import java.util.HashMap;

/**
 * Supplies field values by key and says which keys go into the head and the body of a record.
 * A strategy value of 1 fills the key from getData; any other value leaves it out.
 */
public interface WaOperStrategyInterface {

    String getData(String key);

    void initHeadOperationsStrategy(HashMap<String, Integer> map);

    void initBodyOperationsStrategy(HashMap<String, Integer> map);
}
