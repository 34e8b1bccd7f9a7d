package cn.melbenex.sdk.device.info;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Type of one day's stored request counters.
 */
final class StatsTypeToken extends TypeToken<ConcurrentHashMap<String, Integer>> {

    StatsTypeToken(RequestStats stats) {
    }
}
