package com.wa.base.wa.cache;

public class CacheFactory {

    public static WaCacheInterface createCache(String category) {
        WaCache cache = new WaCache(category);
        CacheManager.add(cache);
        return cache;
    }

    public static OperStrategyHandler createStrategy(String category, WaCacheInterface cache, WaOperStrategyInterface mixInfo) {
        return new OperStrategyHandler(mixInfo);
    }
}
