package com.wa.base.wa.config;

import com.wa.base.wa.WaEntry;

import java.util.HashMap;

/**
 * Head and body keys collected for every record, and whether aggregate records get their body
 * fields at the end of their window (END) or none (DISABLE).
 */
public class AggregateConfig {
    private static String[] headKeys;
    private static String[] bodyKeys;
    private static WaEntry.AggTmCfg timeConfig = WaEntry.AggTmCfg.DISABLE;

    public static synchronized void configure(String[] headKeys, String[] bodyKeys, WaEntry.AggTmCfg timeConfig, String[] params) {
        AggregateConfig.headKeys = headKeys;
        AggregateConfig.bodyKeys = bodyKeys;
        AggregateConfig.timeConfig = timeConfig;
    }

    public static synchronized void fillStrategy(HashMap<String, Integer> head, HashMap<String, Integer> body) {
        if (headKeys != null) {
            for (String key : headKeys) {
                head.put(key, 1);
            }
        }
        if (bodyKeys != null) {
            for (String key : bodyKeys) {
                body.put(key, 1);
            }
        }
    }

    public static synchronized boolean isTimeAtEnd() {
        return timeConfig == WaEntry.AggTmCfg.END;
    }
}
