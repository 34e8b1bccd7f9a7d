package com.wa.base.wa.config;

import android.content.Context;

import com.wa.base.wa.WaEntry;
import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.storage.WaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The config of a stat category (its cache type, i.e. the storage directory it is flushed into,
 * and the category it depends on) and the global settings of the stats engine.
 */
public class CategoryConfig {
    private static final HashMap<String, CategoryConfig> configs = new HashMap<String, CategoryConfig>();
    private static final CategoryConfig defaultConfig = new CategoryConfig(1);
    public static final Set<Integer> cacheTypes = new CopyOnWriteArraySet<Integer>(Collections.singleton(1));
    private static volatile List<EventConfig> eventConfigs = new ArrayList<EventConfig>();
    private static volatile WaEntry.IWaTester tester;
    private static volatile WaEntry.IWaTester.IUploadingStateProvider uploadingStateProvider;

    private final int cacheType;
    private final String relatedCategory;

    public CategoryConfig(int cacheType) {
        this(cacheType, null);
    }

    private CategoryConfig(int cacheType, String relatedCategory) {
        this.cacheType = cacheType;
        this.relatedCategory = relatedCategory;
    }

    public static CategoryConfig getConfig(String category) {
        synchronized (configs) {
            CategoryConfig config = configs.get(category);
            if (config != null) {
                return config;
            }
            // A category "x_y" without its own config depends on the registered category "x".
            int split = category.indexOf('_');
            if (split > 0) {
                String related = category.substring(0, split);
                CategoryConfig relatedConfig = configs.get(related);
                if (relatedConfig != null) {
                    config = new CategoryConfig(relatedConfig.cacheType, related);
                    configs.put(category, config);
                    return config;
                }
            }
            return defaultConfig;
        }
    }

    public static void register(String category, CategoryConfig config) {
        synchronized (configs) {
            configs.put(category, config);
        }
        cacheTypes.add(config.cacheType);
    }

    /**
     * Replaces the event sampling rules. Each line is "ev_ct=..`ev_ac=..`ev_lb=..`ev_sr=rate";
     * lines without ev_sr are not rules, so a text without rules clears them.
     */
    public static void loadConfig(String config) {
        ArrayList<EventConfig> rules = new ArrayList<EventConfig>();
        for (String line : config.split("\n")) {
            HashMap<String, String> fields = new HashMap<String, String>();
            for (String pair : line.split("`")) {
                int split = pair.indexOf('=');
                if (split > 0) {
                    fields.put(pair.substring(0, split), pair.substring(split + 1));
                }
            }
            if (!fields.containsKey("ev_sr")) {
                continue;
            }
            int rate;
            try {
                rate = Integer.parseInt(fields.get("ev_sr"));
            } catch (NumberFormatException e) {
                WaEnvironment.getInstance().onAssertFail(line);
                continue;
            }
            int mode = rate > 1 ? 2 : rate == 1 ? 1 : 0;
            rules.add(new EventConfig(fields.get("ev_ct"), fields.get("ev_ac"), fields.get("ev_lb"), mode, rate));
        }
        eventConfigs = rules;
    }

    public static void setTester(WaEntry.IWaTester tester) {
        CategoryConfig.tester = tester;
    }

    public static WaEntry.IWaTester getTester() {
        return tester;
    }

    public static void setUploadingStateProvider(WaEntry.IWaTester.IUploadingStateProvider provider) {
        uploadingStateProvider = provider;
    }

    public static WaEntry.IWaTester.IUploadingStateProvider getUploadingStateProvider() {
        return uploadingStateProvider;
    }

    /** Disabled for this app's package through WaIpcHelper.disable, seen by all its processes. */
    public static boolean isDisabled() {
        Context context = WaEnvironment.getInstance().getContext();
        return context != null && WaConfig.getBoolean(context.getPackageName(), false);
    }

    public static boolean isSelfStatDisabled() {
        return isDisabled() || WaConfig.getPriority() >= WaConfig.LEVEL_5;
    }

    /** Mobile upload credit earned by waiting: one block per long timeout, at most the small size limit. */
    public static long getQuotaByTime(long delay) {
        if (delay <= 0) {
            return 0L;
        }
        return Math.min(delay * WaConfig.getBlockSize() / WaConfig.getLongTimeout(), WaConfig.getSizeLimitSmall());
    }

    public static long getUploadQuota(long savedQuota) {
        return Math.min(savedQuota, WaConfig.getSizeLimitSmall());
    }

    /** The wait that earns the given quota back, the inverse of getQuotaByTime. */
    public static long getDelayByQuota(long quota) {
        return quota * WaConfig.getLongTimeout() / WaConfig.getBlockSize();
    }

    public static long getUploadInterval() {
        long interval = WaEnvironment.getInstance().isWifi() ? WaConfig.getShortTimeout() : WaConfig.getLongTimeout();
        return Math.max(interval, WaConfig.minUploadInterval);
    }

    public static String getBackupDir() {
        File root = WaStorage.getRootDir();
        return root != null ? new File(root, "backup").getPath() : null;
    }

    public int getCacheType() {
        return cacheType;
    }

    public String getRelatedCategory() {
        return relatedCategory;
    }

    public EventConfig getEventConfig(String category, String action, String label) {
        for (EventConfig config : eventConfigs) {
            if (config.matches(category, action, label)) {
                return config;
            }
        }
        return null;
    }
}
