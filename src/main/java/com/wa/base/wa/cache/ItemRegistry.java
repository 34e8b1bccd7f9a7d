package com.wa.base.wa.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered field providers, asked for the head and body fields of every record.
 */
public class ItemRegistry {
    private static final List<WaOperStrategyInterface> items = new CopyOnWriteArrayList<WaOperStrategyInterface>();

    public static void register(WaOperStrategyInterface item) {
        items.add(item);
    }

    static List<WaOperStrategyInterface> getItems() {
        return items;
    }
}
