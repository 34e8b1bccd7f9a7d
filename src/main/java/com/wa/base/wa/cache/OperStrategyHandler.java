package com.wa.base.wa.cache;

import com.wa.base.wa.config.AggregateConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The head and body keys of one stat call and the providers of their values. Registered items
 * declare keys first, then the aggregate config, then the call's own item, which may switch keys
 * off. Values come from the call's item first, then from the registered items in order.
 */
public class OperStrategyHandler {
    private final ArrayList<WaOperStrategyInterface> providers = new ArrayList<WaOperStrategyInterface>();
    private final HashMap<String, Integer> headStrategy = new HashMap<String, Integer>();
    private final HashMap<String, Integer> bodyStrategy = new HashMap<String, Integer>();

    OperStrategyHandler(WaOperStrategyInterface mixInfo) {
        if (mixInfo != null) {
            providers.add(mixInfo);
        }
        providers.addAll(ItemRegistry.getItems());
        for (WaOperStrategyInterface item : ItemRegistry.getItems()) {
            item.initHeadOperationsStrategy(headStrategy);
            item.initBodyOperationsStrategy(bodyStrategy);
        }
        AggregateConfig.fillStrategy(headStrategy, bodyStrategy);
        if (mixInfo != null) {
            mixInfo.initHeadOperationsStrategy(headStrategy);
            mixInfo.initBodyOperationsStrategy(bodyStrategy);
        }
    }

    public void fillHead(HashMap<String, String> line) {
        fill(headStrategy, line);
    }

    public void fillBody(HashMap<String, String> line) {
        fill(bodyStrategy, line);
    }

    // Fields already in the line win over provided values.
    private void fill(HashMap<String, Integer> strategy, HashMap<String, String> line) {
        for (Map.Entry<String, Integer> entry : strategy.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() == null || entry.getValue() != 1 || line.containsKey(key)) {
                continue;
            }
            for (WaOperStrategyInterface provider : providers) {
                String value = provider.getData(key);
                if (value != null) {
                    line.put(key, value);
                    break;
                }
            }
        }
    }
}
