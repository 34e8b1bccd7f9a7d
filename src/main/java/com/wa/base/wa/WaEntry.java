/*
 * Records statistics events into one cache per category and drives their upload to the network
 * layer. Each stat call builds StatData from a ParamBuilder and may apply event sampling from the
 * category's EventConfig. It then either expands an aggregate index into further stat calls, or
 * stores the data in the cache that getCacheHolder creates lazily and keeps in cacheMap. dispatch
 * maps command codes to flushing caches and components or to uploadInternal. uploadInternal checks
 * network and upload interval, computes a quota and hands WaNet.upload a FileCallback. That
 * callback updates the shared WaConfig timing, quota and retry state and reports its own results
 * back through stat on the "system" and "forced" categories.
 */
package com.wa.base.wa;

import android.os.Looper;
import android.util.Log;

import com.wa.base.wa.cache.AggregateIndex;
import com.wa.base.wa.cache.AggregateValue;
import com.wa.base.wa.cache.CacheFactory;
import com.wa.base.wa.cache.CacheManager;
import com.wa.base.wa.cache.ItemRegistry;
import com.wa.base.wa.cache.OperStrategyHandler;
import com.wa.base.wa.cache.RangeValue;
import com.wa.base.wa.cache.StatData;
import com.wa.base.wa.cache.WaCacheInterface;
import com.wa.base.wa.cache.WaCacheItemInterface;
import com.wa.base.wa.cache.WaOperStrategyInterface;
import com.wa.base.wa.component.ComponentManager;
import com.wa.base.wa.config.AggregateConfig;
import com.wa.base.wa.config.CategoryConfig;
import com.wa.base.wa.config.EventConfig;
import com.wa.base.wa.config.WaConfig;
import com.wa.base.wa.config.WaIpcHelper;
import com.wa.base.wa.env.WaEnvironment;
import com.wa.base.wa.net.WaNet;
import com.wa.base.wa.prefs.PrefsHelper;
import com.wa.base.wa.storage.WaStorage;
import com.wa.base.wa.thread.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaEntry {

	/**
	 * Flag values for dispatch; MODE_NONE leaves bit 0 clear, so uploadInternal runs without an
	 * IUploadServiceCallback.
	 */
	protected static final int MODE_NONE = 0;
	protected static final int MODE_ONE = 1;

	/**
	 * Command codes for dispatch: TYPE_1 uploads, TYPE_2 and TYPE_4 flush, TYPE_3 flushes and then
	 * uploads.
	 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;

	/**
	 * Bit 0 of the dispatch flag; uploadInternal tests it with (flag & 1) to take an
	 * IUploadServiceCallback from args[0].
	 */
	public static final int FLAG_CALLBACK = 1;
    public static final int FLAG_2 = 1 << 1;
    public static final int FLAG_4 = 1 << 2;
    public static final int FLAG_8 = 1 << 3;

	/**
	 * One cache per category name, created on first use and read or written only while holding
	 * this map's monitor; the shown code never removes entries.
	 */
	private static HashMap<String, WaCacheInterface> cacheMap = new HashMap<String, WaCacheInterface>();

    static IWaItem.IWaProtocolHelper protocolHelper = new RequestListener();

    public static String sanitizeKey(String key) {
        return PrefsHelper.sanitizeKey(key);
    }

    /**
     * Returns the category's shared cache paired with a new strategy handler built around mixInfo.
     * When the cache is missing and the category names a related category, the related cache is
     * created first by a nested call. That call re-enters the same synchronized block, which Java
     * monitors allow, so setRelatedCache can find it in the map. Example: the first call for a
     * category whose related category is "a" creates and stores "a", then creates the category
     * itself and links it to "a".
     */
    private static CacheHolder getCacheHolder(String category, WaOperStrategyInterface mixInfo) {
        WaEnvironment.ensureInit();
        WaCacheInterface cacheInterface;
        OperStrategyHandler cacheHandler;
        synchronized (cacheMap) {
            cacheInterface = cacheMap.get(category);
            if (cacheInterface == null) {
                String independentCategory = CategoryConfig.getConfig(category).getRelatedCategory();
                if (independentCategory != null) {
                    getCacheHolder(independentCategory, null);
                }
                cacheInterface = CacheFactory.createCache(category);
                cacheMap.put(category, cacheInterface);
                if (independentCategory != null) {
                    cacheInterface.setRelatedCache(cacheMap.get(independentCategory));
                }
            }
            // The strategy is built on every call, even when the cache already existed, so only
            // the cache is shared between callers.
            cacheHandler = CacheFactory.createStrategy(category, cacheInterface, mixInfo);
        }
        return new CacheHolder(cacheInterface, cacheHandler);
    }

	/**
	 * Config loading and upload rescheduling run while holding the IPC lock; the environment
	 * refresh runs after the lock is released.
	 */
	public static void reset(String newCategory) {
        WaIpcHelper.lock();
        CategoryConfig.loadConfig(newCategory);
        WaEntry.scheduleUpload(true);
        WaIpcHelper.unlock();
        WaEnvironment.updateConfig(true);
    }

    /**
     * Categories with no related category are checked for '_' and the violation is reported
     * through onAssertFail before the config is registered.
     */
    public static void setCategory(String newCategory, CategoryConfig config) {
        if (config.getRelatedCategory() == null) {
            if (newCategory.contains("_")) {
                WaEnvironment.getInstance().onAssertFail("independent category contains '_'");
            }
        }

        CategoryConfig.register(newCategory, config);
    }

    public static void setAggregateConfig(String[] categories, String[] keys, AggTmCfg type, String[] params) {
        AggregateConfig.configure(categories, keys, type, params);
    }

    public static void registerItem(BaseItem item) {
        ItemRegistry.register(item);
    }

    public static void setTester(IWaTester tester) {
        CategoryConfig.setTester(tester);
    }

    public static void setUploadingStateProvider(IWaTester.IUploadingStateProvider uploadingStateProvider) {
        CategoryConfig.setUploadingStateProvider(uploadingStateProvider);
    }

    /**
     * Sets WaNet's upload base time to now minus a network-dependent timeout, plus the check
     * interval only when force is true. Mobile networks use the long timeout and all others use
     * the short one. Example: with a short timeout of 60000 and force false, the base time becomes
     * now - 60000. With force true and a check interval of 30000, it becomes now - 30000.
     */
    public static void scheduleUpload(boolean force) {
        long timeout;
        if (WaEnvironment.getInstance().isMobile()) {
            timeout = WaConfig.getLongTimeout();
        } else {
            timeout = WaConfig.getShortTimeout();
        }
        long timestamp = System.currentTimeMillis() - timeout;
        long delay = force ? WaConfig.getCheckInterval() : 0L;
        WaNet.setUploadBaseTime(timestamp + delay);
    }

	/**
	 * Aggregation time setting passed through setAggregateConfig to AggregateConfig.configure.
	 */
	public static enum AggTmCfg {
        DISABLE,
        END
    }

    /**
     * Looks up the event config by the ev_ct, ev_ac and ev_lb params of the built data. It returns
     * null when there is no builder or the data is invalid, and stat then skips sampling entirely.
     */
    private static EventConfig getEventConfig(String category, ParamBuilder paramBuilder) {
        EventConfig eventConfig = null;
        if (paramBuilder != null) {
            StatData cacheData = paramBuilder.build();
            if (cacheData.isValid()) {
                CategoryConfig config = CategoryConfig.getConfig(category);
                HashMap<String, String> map = cacheData.getParams();
                eventConfig = config.getEventConfig(map.get("ev_ct"), map.get("ev_ac"), map.get("ev_lb"));
            }
        }
        return eventConfig;
    }

	public static void stat(String category, boolean checkNet, IWaItem dataBuilder, ParamBuilder paramBuilder, String... nameSpaces) {
        EventConfig eventConfig = getEventConfig(category, paramBuilder);

        // deal event
        if (eventConfig != null) {
            // Sampling mode 0 changes nothing. Mode 1 tags the event with the shared seed and a
            // rate of 1. Mode 2 drops the whole event when the sampler misses, and otherwise tags
            // it with the sample rate. paramBuilder cannot be null here, because getEventConfig
            // returns null without one.
            switch (eventConfig.getMode()) {
                case 0:
                    break;
                case 1:
                    String eventSeed = EventConfig.Sampling.getSeed();
                    if (eventSeed == null) {
                        WaEnvironment.getInstance().onAssertFail("");
                    }
                    paramBuilder.put("ev_sd", eventSeed);
                    paramBuilder.put("ev_sr", String.valueOf(1));
                    break;
                case 2:
                    EventConfig.Sampling.Sample eventSample = eventConfig.getSampler();
                    if (eventSample.isHit()) {
                        if (paramBuilder != null && !paramBuilder.isEmpty()) {
                            paramBuilder.put("ev_sr", String.valueOf(eventSample.getRate()));
                        }
                        break;
                    } else {
                        // A sampling miss returns before any caching or upload, so the event is
                        // not recorded at all.
                        return;
                    }
                default:
                    WaEnvironment.getInstance().onAssertFail("");
                    break;
            }
        }

        // With checkNet false the event goes straight to statInternal's upload path, unless
        // statistics are disabled. With checkNet true it goes through the category cache, and
        // nothing happens when dataBuilder is null.
        if (!checkNet) {
            if (!CategoryConfig.isDisabled()) {
                statInternal(category, dataBuilder, paramBuilder, nameSpaces);
            }
        } else if (dataBuilder != null) {
            CacheHolder cache = getCacheHolder(category, dataBuilder);
            StatData cacheData = null;
            if (paramBuilder != null) {
                cacheData = paramBuilder.build();
            }
            // When the data carries an aggregate index, each indexed entry is re-issued as its own
            // stat call. The entry's key is resolved by ParamEx against this event's params, and
            // the original data is not cached itself. For example, a count entry keyed with a
            // placeholder becomes one count call under the resolved key.
            if (cacheData != null && cacheData.isValid() && (cacheData.hasIndex())) {
                HashMap<String, String> map = cacheData.getParams();
                AggregateIndex index = cacheData.getIndex();
                if (index.hasStringValues()) {
                    for (Map.Entry<String, String> entry : index.getStringValues().entrySet()) {
                        String replacedKey = ParamEx.of(entry.getKey()).resolve(map).build();
                        // String entries are re-sent with append, aggregate entries with put of
                        // their current value, range entries with value, min and max, count
                        // entries with count and sum entries with sum.
                        stat(category, ParamBuilder.create().append(replacedKey, entry.getValue()), nameSpaces);
                    }
                }

                if (index.hasAggregateValues()) {
                    for (Map.Entry<String, AggregateValue> entry : index.getAggregateValues().entrySet()) {
                        String replacedKey = ParamEx.of(entry.getKey()).resolve(map).build();
                        stat(category, ParamBuilder.create().put(replacedKey, entry.getValue().getValue()), nameSpaces);
                    }
                }

                if (index.hasRangeValues()) {
                    for (Map.Entry<String, RangeValue> entry : index.getRangeValues().entrySet()) {
                        String rawKey = entry.getKey();
                        RangeValue rangeEvaluator = entry.getValue();
                        String replacedKey = ParamEx.of(rawKey).resolve(map).build();
                        stat(category, ParamBuilder.create().put(replacedKey, rangeEvaluator.getValue(),
                                rangeEvaluator.getMin(), rangeEvaluator.getMax()), nameSpaces);
                    }
                }

                if (index.hasCountValues()) {
                    for (Map.Entry<String, Long> entry : index.getCountValues().entrySet()) {
                        long count = entry.getValue();
                        String replacedKey = ParamEx.of(entry.getKey()).resolve(map).build();
                        stat(category, ParamBuilder.create().count(replacedKey,
                                count), nameSpaces);
                    }
                }

                if (index.hasSumValues()) {
                    for (Map.Entry<String, Long> entry : index.getSumValues().entrySet()) {
                        long count = entry.getValue();
                        String replacedKey = ParamEx.of(entry.getKey()).resolve(map).build();
                        stat(category, ParamBuilder.create().sum(replacedKey,
                                count), nameSpaces);
                    }
                }
            } else {
                // Events without an index are stored in the category cache, with an
                // ItemStatCallback tied to dataBuilder and the per-call strategy handler.
                cache.cache.putData(new ItemStatCallback(dataBuilder, category), cache.handler, cacheData, nameSpaces);
            }
        }
    }

	/**
	 * Shorthand that always routes through the cache path (checkNet true).
	 */
	public static void stat(String category, IWaItem dataBuilder, ParamBuilder paramBuilder, String... nameSpaces) {
        stat(category, true, dataBuilder, paramBuilder, nameSpaces);
    }

	/**
	 * pushTime and pullTime operate on the same category cache, keyed by paramName; pullTime
	 * returns that cache's long result.
	 */
	public static void pushTime(String category, String paramName){
		CacheHolder cache = getCacheHolder(category, null);
		cache.cache.pushTime(paramName);
	}

	public static long pullTime(String category, String paramName){
		CacheHolder cache = getCacheHolder(category, null);
		return cache.cache.pullTime(paramName);
	}


    /**
     * These overloads supply IWaItem.DefaultItem.obtain(1) as the item, while the statB variants
     * below use IWaItem.SimpleItem.obtain().
     */
    public static void stat(String category, boolean checkNet, ParamBuilder paramBuilder, String... nameSpaces) {
        stat(category, checkNet, IWaItem.DefaultItem.obtain(1), paramBuilder, nameSpaces);

    }

	public static void stat(String category, ParamBuilder paramBuilder, String... nameSpaces) {
        stat(category, true, IWaItem.DefaultItem.obtain(1), paramBuilder, nameSpaces);
    }

	@Deprecated
	public static void stat(String category, ParamEx paramEx) {
		stat(category, paramEx != null ? paramEx.build() : null, 1);
	}

	@Deprecated
	public static void stat(String category, ParamEx paramEx, int priority) {
		stat(category, paramEx != null ? paramEx.build() : null, priority);
	}

	/**
	 * Wraps the raw param string and priority in a ParamBuilder via append; the explicit null
	 * arrives as a null nameSpaces array.
	 */
	@Deprecated
	public static void stat(String category, String params, int priority) {
        stat(category, ParamBuilder.create().append(params, priority), null);
	}

    public static void statB(String category, ParamBuilder paramBuilder, String... nameSpaces) {
        stat(category, true, IWaItem.SimpleItem.obtain(), paramBuilder, nameSpaces);
    }

    public static void statB(String category, boolean checkNet, ParamBuilder paramBuilder, String... nameSpaces) {
        stat(category, checkNet, IWaItem.SimpleItem.obtain(), paramBuilder, nameSpaces);
    }

    /**
     * Uploads a single event immediately instead of caching it. It is refused with a "dead lock"
     * assertion on the thread that owns ThreadHelper's default looper. The quota is the saved
     * cache size plus the time-based quota for the time since the last upload. Example: a last
     * upload 600000 ms ago gives getQuotaByTime(600000). With no recorded upload, the delay is 0.
     */
    private static void statInternal(String category, IWaItem dataItem, ParamBuilder paramBuilder, String... nameSpaces) {
        if (ThreadHelper.getDefaultLooper() == Looper.myLooper()) {
            WaEnvironment.getInstance().onAssertFail("dead lock");
            return;
        }

        boolean mobile = WaEnvironment.getInstance().isMobile();
        long now = System.currentTimeMillis();
        long upTime = WaConfig.getLastUploadTime();
        long delay = upTime > 0 ? now - upTime : 0;
        long quota = WaConfig.getCacheSize() + CategoryConfig.getQuotaByTime(delay);

        // The EventRecord captures the quota, time and network state, and is passed as the upload
        // callback for this one record.
        EventRecord record = new EventRecord(quota, now, mobile, category, dataItem, paramBuilder, nameSpaces);
        uploadItem(category, record, dataItem, paramBuilder, nameSpaces);
    }

    /**
     * Returns false and logs a stack trace when no item is given. Otherwise it hands the data to
     * the cache's uploadData with both the item callback and the caller's callback. statInternal
     * ignores the returned value.
     */
    private static boolean uploadItem(final String category, final IUploadCallback<Object> callback, IWaItem itemBuilder,
                                      ParamBuilder paramBuilder, String... nameSpaces) {
        if (itemBuilder == null) {
            Log.e("gzm_wa_WaEntry", "", new Throwable());
            return false;
        } else {
            StatData cacheData = paramBuilder != null ? paramBuilder.build() : null;
            CacheHolder cache = getCacheHolder(category, itemBuilder);
            cache.cache.uploadData(new ItemUploadCallback(itemBuilder, category),
                    callback, cache.handler, cacheData, nameSpaces);
            return true;
        }
    }

	public static void addListener(String category, WaListenerInterface waListener) {
		// Null listeners are ignored rather than registered.
		if (waListener != null) {
			WaNet.addListener(category, waListener);
		}
	}

	public static void removeListener(String category) {
		WaNet.removeListener(category);
	}

	/**
	 * Option 1 disables statistics for the package named by value when WaIpcHelper allows it.
	 * Option 2 sets the minimum upload interval and option 3 the maximum entry count, both parsed
	 * from value. Option 4 loads a category config when value is non-empty. Parse failures,
	 * including a null value, are reported through onAssertFail with the bad value. Unknown
	 * options are ignored, and the method returns true in every case.
	 */
	public static boolean setOption(int option, String value) {
        switch (option) {
            case 1:
                Log.d("gzm_wa_disable", "disable wa");
                String packageName = value;
                if (WaIpcHelper.canDisable(packageName)) {
                    WaIpcHelper.disable(packageName);
                }
                break;
            case 2:
                try {
                    WaConfig.setMinUploadInterval(Long.valueOf(value).longValue());
                } catch (NumberFormatException exception) {
                    WaEnvironment.getInstance().onAssertFail(value);
                }
                break;
            case 3:
                try {
                    WaConfig.setMaxEntries(Integer.valueOf(value).intValue());
                } catch (NumberFormatException e) {
                    WaEnvironment.getInstance().onAssertFail(value);
                }
                break;
            case 4:
                if (value != null && value.length() > 0) {
                    CategoryConfig.loadConfig(value);
                }
                break;
            default:
                // unknown option
                break;
        }

        return true;
    }

	/**
	 * Runs a command without a flag, so a TYPE_1 upload started this way never reports to an
	 * IUploadServiceCallback.
	 */
	public static boolean run(int cmd) {
		return dispatch(cmd, MODE_NONE);
	}

    /**
     * Codes 2, 4 and 8 flush. Codes 3, 5 and 9 flush and then upload. Code 1 uploads with the
     * given flag and args, and any other code does nothing. The result of uploadInternal is
     * discarded and true is always returned.
     */
    protected static boolean dispatch(int cmd, int flag, Object... args) {
		WaEnvironment.ensureInit();
        switch (cmd) {
        case TYPE_1:
            uploadInternal(flag, args);
            break;
		case TYPE_2:
        	flushForced();
        	break;
		case TYPE_3:
			flushAndCheck();
			break;
		case TYPE_4:
			flushForced();
			break;
        case 5:
            flushAndCheck();
            break;
        case 8:
            flushForced();
            break;
        case 9:
            flushAndCheck();
            break;
		}

		return true;
	}

	/**
	 * Pairs the shared per-category cache with the strategy handler created for the current call.
	 */
	private static class CacheHolder {
        private WaCacheInterface cache;
        private OperStrategyHandler handler;

        private CacheHolder(WaCacheInterface cache, OperStrategyHandler handler) {
            this.cache = cache;
            this.handler = handler;
        }

    }

	/**
	 * Decides whether an upload may run now and with what quota, then starts it. When statistics
	 * are disabled it returns true without uploading. With neither wifi nor mobile it returns
	 * false, and the callback is not notified.
	 */
	private static boolean uploadInternal(int flag, Object... args) {
        if (CategoryConfig.isDisabled()) {
            return true;
        }
        boolean hasCallback = (flag & 1) > 0;
        IUploadServiceCallback callback = null;
        if (hasCallback && args != null && args.length > 0) {
            callback = (IUploadServiceCallback) args[0];
        }
        long now = System.currentTimeMillis();
        boolean isWifi = WaEnvironment.getInstance().isWifi();
        boolean isMobile = WaEnvironment.getInstance().isMobile();
        if (!isWifi && !isMobile) {
            return false;
        }
        long lastUpTime = WaConfig.getLastUploadTime();
        long lastCheckTime = WaConfig.getLastCheckTime();
        boolean isOverQuota = false;
        long delay = 0;
        // Within the upload interval, an upload still proceeds when a callback flag is set or the
        // last network request is at least one interval old, and it is marked over quota unless on
        // wifi. Otherwise the callback gets -1 and nothing is sent. Example: with an interval of
        // 3600000, a last upload 1200000 ago and a last request 4000000 ago, the upload proceeds,
        // and on mobile isOverQuota becomes true.
        if (lastUpTime > 0) {
            long cacheDelay = CategoryConfig.getUploadInterval();
            delay = now - lastUpTime;
            if (delay >= cacheDelay) {
                isOverQuota = false;
            } else {
                long checkDelay = now - WaNet.getLastRequestTime();
                if (hasCallback || checkDelay >= cacheDelay) {
					if (!isWifi) {
						isOverQuota = true;
					}
                } else {
                    if (callback != null) {
                        callback.onUploadFinished(-1);
                    }
                    return false;
                }
            }

        }

        // The time since the last check stays 0 when no check has been recorded.
        long checkDelay = 0;
        if (lastCheckTime > 0) {
            checkDelay = now - lastCheckTime;
        }

        long savedQuota = 0;
        long quota;
        // On mobile the quota is derived from the saved cache size plus time-based credit, and
        // savedQuota is kept for the callback's accounting. On wifi a fixed quota is used and
        // savedQuota stays 0.
        if (isMobile) {
            savedQuota = WaConfig.getCacheSize() + CategoryConfig.getQuotaByTime(delay);
            quota = CategoryConfig.getUploadQuota(savedQuota);
        } else {
            quota = WaConfig.getWifiQuota();
        }
        
        String categorys = WaStorage.getCategory(1);
		ArrayList<String> cacheCategoryList = new ArrayList<String>();
		// Storage type 1 is passed separately as the main category, so it is skipped when listing
		// the remaining cache types.
		for (int cacheCategory : CategoryConfig.cacheTypes) {
			if (cacheCategory != 1) {
				cacheCategoryList.add(WaStorage.getCategory(cacheCategory));
			}
		}
        // The callback receives a snapshot of the values computed here, so its accounting uses the
        // state at request time rather than at completion.
        return WaNet.upload(isWifi, isMobile, quota, isOverQuota, categorys, cacheCategoryList,
                   hasCallback, new FileCallback(savedQuota, now, isOverQuota, isWifi, isMobile, delay, checkDelay,
                        callback, hasCallback));
    }

	/**
	 * Upload callback that only does quota accounting when the upload was over quota. On success
	 * with overflow, an upload larger than the quota zeroes the saved cache size and sets the last
	 * upload time past the timestamp by a delay derived from the excess. Otherwise the remainder,
	 * capped at the block size, is saved. Example: quota 500 with size 800 gives an excess of 300
	 * and a last upload time of timestamp + getDelayByQuota(300).
	 */
	private static class QuotaCallback implements IUploadCallback<Object> {

	    private long quota;
	    private long timestamp;
	    private boolean isOverflow;

	    public QuotaCallback(long quota, long timestamp, boolean isOverflow) {
	        this.quota = quota;
	        this.timestamp = timestamp;
	        this.isOverflow = isOverflow;
	    }

        @Override
        public void onUploadFinished(int result, int size, float compressRatio, Object outputFile) {
            if (result == -1) {
                return;
            }

            if (result == 0) {
                // update config
                if (isOverflow) {
                    if (size > this.quota) {
                        long delay = size - this.quota;
                        long adviceDelay = CategoryConfig.getDelayByQuota(delay);
                        WaConfig.setCacheSize(0L);
                        WaConfig.setLastUploadTime(adviceDelay + timestamp);
                    } else {
                        long quota = this.quota - size;
                        quota = quota > WaConfig.getBlockSize() ? WaConfig.getBlockSize() : quota;
                        WaConfig.setCacheSize(quota);
                        WaConfig.setLastUploadTime(timestamp);
                    }

                    WaConfig.setLastCheckTime(timestamp);

                    // Success is self-reported only at priority 3 or lower, while failures below
                    // are reported at priority 4 or lower.
                    if (!CategoryConfig.isSelfStatDisabled() && WaConfig.getPriority() <= 3) {
						int errorCode = WaEnvironment.getLastErrorCode();
                        WaEntry.stat("system", ParamBuilder.create().put("sv_upfail", String.valueOf(result)).put("wa_errcodef",
								String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()));
                        WaEntry.stat("forced", ParamBuilder.create().put("svf_upfail", String.valueOf(result))
                                .put("wa_errcode", String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()));
                    }
                }
            } else {
                // report error code
                if (!CategoryConfig.isSelfStatDisabled() && WaConfig.getPriority() <= 4) {
					int errorCode = WaEnvironment.getLastErrorCode();
                    WaEntry.stat("system", ParamBuilder.create().put("sv_upfail", String.valueOf(result)).put("wa_errcodef",
							String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()));
                    WaEntry.stat("forced", ParamBuilder.create().put("svf_upfail", String.valueOf(result))
                            .put("wa_errcode", String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()));
                }
            }
        }
    }

	/**
	 * Completion handler for uploads started by uploadInternal, holding the network, quota and
	 * timing snapshot from when the request was made.
	 */
	private static class FileCallback implements IUploadCallback {
        private long quota;
        private long timestamp;
        private boolean isOverQuota;
        private boolean isWifi;
        private boolean isMobile;
        private long delay;
        private long checkDelay;
        private IUploadServiceCallback callback;
        private boolean hasCallback;

        public FileCallback(long quota, long timestamp, boolean isOverQuota, boolean isWifi, boolean isMobile,
                            long delay, long checkDelay, IUploadServiceCallback callback, boolean hasCallback) {
            this.quota = quota;
            this.timestamp = timestamp;
            this.isOverQuota = isOverQuota;
            this.isWifi = isWifi;
            this.isMobile = isMobile;
            this.delay = delay;
            this.checkDelay = checkDelay;
            this.callback = callback;
            this.hasCallback = hasCallback;
        }

        @Override
        public void onUploadFinished(int result, int size, float compressRatio, Object outputFile) {
            // The attachment is cast to File, so this callback must only be given uploads whose
            // attachment is the output file.
            handleResult(result, size, compressRatio, (File) outputFile);
        }

        public void handleResult(int result, int size, float compressRatio, File outputFile) {
            try {
				ParamBuilder paramBuilder = ParamBuilder.create();
                // Returning here still runs the finally block, so the caller's callback still
                // receives -1, while the retry count is left unchanged.
                if (result == -1) {
                    // do nothing
                    return;
                }

                if (result == 0) {
                    // A successful upload of zero bytes skips all accounting and reporting. Its
                    // finally block still runs, so with a callback the retry count is still
                    // decremented.
                    if (size == 0) {
                        return;
                    }

                    // The period since the last upload is reported under a wifi or mobile key,
                    // depending on the network at request time.
                    paramBuilder.put("sv_upsize", String.valueOf(size)).put("sv_upcompratio",
                            String.valueOf(compressRatio)).put(isWifi ? "sv_wfup_period"
                                : "sv_3gup_period", String.valueOf(delay));

                    // The uploaded output is moved into the backup directory under the request
                    // timestamp. Then every file in that directory, not only the new one, is
                    // passed to WaStorage.processBackupFile.
                    String path = CategoryConfig.getBackupDir();
                    new File(path).mkdirs();
                    String filePath = path + "/" + timestamp;
                    outputFile.renameTo(new File(filePath));
                    File rootPath = new File(path);
                    File[] files = rootPath.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            WaStorage.processBackupFile(file);
                        }
                    }

                    // Mobile uploads are charged against the saved quota. Example: quota 1000 and
                    // size 1200 report sv_reaquota -200 and sv_ovequota 200, zero the cache size
                    // and set the last upload time to timestamp + getDelayByQuota(200). Quota 1000
                    // and size 400 save min(600, block size).
                    if (isMobile) {
                        paramBuilder.put("sv_reaquota", String.valueOf(quota - size));
                        if (size > quota) {
                            long expectedDelay = size - quota;
                            long adviceDelay = CategoryConfig.getDelayByQuota(expectedDelay);
                            WaConfig.setCacheSize(0L);
                            WaConfig.setLastUploadTime(adviceDelay + timestamp);
                            paramBuilder.put("sv_ovequota", String.valueOf(expectedDelay));
                        } else {
                            long remaining = this.quota - size;
                            WaConfig.setCacheSize(remaining > WaConfig.getBlockSize() ? WaConfig.getBlockSize() : remaining);
                            WaConfig.setLastUploadTime(timestamp);
                            paramBuilder.put("sv_savquota", String.valueOf(remaining));
                        }
                        // The check time and the check period are only recorded for uploads that
                        // were not forced over quota.
                        if (!isOverQuota) {
                            paramBuilder.put(isWifi ? "sv_wfrup_period"
                                : "sv_3grup_period", String.valueOf(checkDelay));
                            WaConfig.setLastCheckTime(timestamp);
                        }
                    }

                    // The "forced" event goes out now, while the matching result fields are added
                    // to the "system" event sent below.
                    if (!CategoryConfig.isSelfStatDisabled() && WaConfig.getPriority() <= 3) {
						int errorCode = WaEnvironment.getLastErrorCode();
                        ParamBuilder svParam = ParamBuilder.create().put("svf_upfail", String.valueOf(result))
                                .put("wa_errcode", String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()).put("wa_upct",
                                        hasCallback ? "1" : "0");
                        stat("forced", svParam);
                        paramBuilder.put("sv_upfail", String.valueOf(result)).put("wa_errcodef", String.valueOf(errorCode))
								.put("wa_errnt", WaEnvironment.getLastErrorNetwork());
                    }
                } else {
                    // report error code
                    if (!CategoryConfig.isSelfStatDisabled() && WaConfig.getPriority() <= 4) {
						int errorCode = WaEnvironment.getLastErrorCode();
                        ParamBuilder svParam = ParamBuilder.create().put("svf_upfail", String.valueOf(result))
                                .put("wa_errcode", String.valueOf(errorCode)).put("wa_errnt", WaEnvironment.getLastErrorNetwork()).put("wa_upct",
                                        hasCallback ? "1" : "0");
                        stat("forced", svParam);
                        paramBuilder.put("sv_upfail", String.valueOf(result)).put("wa_errcodef", String.valueOf(errorCode))
								.put("wa_errnt", WaEnvironment.getLastErrorNetwork());
                    }
                }

                // The "system" event is sent only when at least one field was added above.
                if (!CategoryConfig.isSelfStatDisabled() && !paramBuilder.isEmpty()) {
                    stat("system", paramBuilder);
                }

                // report the accumulated log counters and reset them
			    long flush_time = ComponentManager.getInstance().getLong("E5FFFDF082B7E88B73195E0ED684035D", 0L);
				long flush_size = ComponentManager.getInstance().getLong("1114AA5B512B55CECADDF881C655BFA4", 0L);
				// Adding the negation of the values just read brings both counters back by what is
				// being reported. Unlike the other self-stats, this "forced" event is sent even
				// when self-stat is disabled.
				ComponentManager.getInstance().addLong("E5FFFDF082B7E88B73195E0ED684035D", -flush_time, null);
				ComponentManager.getInstance().addLong("1114AA5B512B55CECADDF881C655BFA4", -flush_size, null);

				stat("forced", ParamBuilder.create().put("sv_lg_lns", String.valueOf(flush_time)).put("sv_lg_sz", String.valueOf(flush_size)));


				// Storage fills a summary map, which is reported only when non-empty and self-stat
				// is enabled.
				HashMap<String, String> summaryMap = new HashMap<String, String>();
				WaStorage.fillSummary(summaryMap);

                if (!CategoryConfig.isSelfStatDisabled() && summaryMap.size() > 0) {
                    stat("forced", ParamBuilder.create().putAll(summaryMap));
                }
            } finally {
                // With a callback, success decrements the retry count down to 0. Failure
                // increments it, resetting a negative count to 0. Once the count has reached 20,
                // failures record the last report time instead. Example: a count of 19 becomes 20
                // on a failure, and the next failure sets the report time. Result -1 changes
                // nothing here.
                if (hasCallback) {
                    if (result == 0) {
                        long retryCount = WaConfig.getRetryCount();
                        if (retryCount > 0) {
                            WaConfig.setRetryCount(retryCount - 1);
                        }
                    } else if (result != -1) {
                        long retryCount = WaConfig.getRetryCount();
                        if (retryCount < 20) {
                            WaConfig.setRetryCount(retryCount < 0 ? 0 : retryCount + 1);
                        } else {
                            WaConfig.setLastReportTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    // Without a callback, a success clears the last report and last upload records
                    // when the recorded report is more than 4 days old (345600000 ms) or lies in
                    // the future.
                    if (result == 0) {
                        long reportTime = WaConfig.getLastReportTime();
                        if (reportTime > 0) {
                            reportTime = System.currentTimeMillis() - reportTime;
                            if (reportTime < 0 || reportTime > 4 * 24 * 3600000) {
                                WaConfig.clearLastReport();
                                WaConfig.clearLastUpload();
                            }
                        }
                    }
                }
                // The caller's callback is notified last, on every path through handleResult,
                // including -1 and empty uploads.
                if (callback != null) {
                    callback.onUploadFinished(result);
                }
            }
        }

    }

	private static void flushComponent() {
	    ComponentManager componentManager = ComponentManager.getInstance();
	    componentManager.flush();
    }

	/**
	 * Reports ThreadHelper's elapsed time when it exceeds 30000 ms. It then flushes every cache
	 * with the forced argument set and flushes the component manager.
	 */
	private static void flushForced() {
		if (!CategoryConfig.isSelfStatDisabled() && ThreadHelper.getElapsedMillis() > 30000) {
            WaEntry.stat("forced", ParamBuilder.create().put("sv_thread_time",String.valueOf(ThreadHelper.getElapsedMillis())));
		}
		CacheManager.flushAll(true);
	    flushComponent();
    }
	
	/**
	 * Uploads after flushing only when the environment has a context, using no flag, so no
	 * callback is involved.
	 */
	private static void flushAndCheck() {
        flushForced();
        if (WaEnvironment.getInstance().getContext() != null) {
            WaEntry.dispatch(WaEntry.TYPE_1, WaEntry.MODE_NONE);
        }
    }

    /**
     * SUCCESS and FAILED match the 0 and -1 results that the upload callbacks in this class test
     * for.
     */
    public static class ResultCode {
        public static final int SUCCESS = 0;
        public static final int FAILED = -1;
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
    }

    /**
     * Receives the upload result, the uploaded size, the compression ratio and an attachment whose
     * type depends on the caller; FileCallback expects a File.
     */
    public interface IUploadCallback<T> {
        void onUploadFinished(int result, int size, float compressRatio, T attach);
    }

    /**
     * Installed through setTester, which stores it in CategoryConfig.
     */
    public interface IWaTester {
        void onStat(WaCacheItemInterface cacheItem, OperStrategyHandler handler, StatData cacheData, String... nameSpaces);

        void onUpload(int result, ByteArrayOutputStream output);

        interface IUploadingStateProvider {
            String getAp();
        }
    }

    /**
     * Gives items an empty onFillProtocolBodyData, so subclasses only implement what they need;
     * instances are registered through registerItem.
     */
    public static abstract class BaseItem implements IWaItem {

        @Override
        public void onFillProtocolBodyData(IWaItem.IWaProtocolHelper protocolHelper, HashMap<String, String> builder,
                                           String arg) {
        }

    }

    /**
     * Gets the final upload result, or -1 when uploadInternal declines because the upload interval
     * has not passed.
     */
    public interface IUploadServiceCallback {
        void onUploadFinished(int result);
    }

    /**
     * Registered per category through addListener; the type constants name the upload stages at
     * which it is invoked.
     */
    public interface WaListenerInterface {
        int INVOKED_TYPE_UPLOADING = 1;
        int INVOKED_TYPE_UPLOADING_END = 2;
        int INVOKED_TYPE_UPLOADED_RET = 3;

        void onInvoked(int type, String category, InvokeHelper helper);

        interface InvokeHelper {
            String E_INFO_OVERFLOW_NONE = "of_none";
            String E_INFO_OVERFLOW_WIFI = "of_wifi";
            String E_INFO_OVERFLOW_MOBILE = "of_mobile";
            String E_INFO_OVERFLOW_OK_WIFI = "of_ok_wifi";
            String E_INFO_OVERFLOW_OK_MOBILE = "of_ok_mobile";
            String E_INFO_OVERFLOW_INVALID = "of_invalid";

            void setUploadParams(long timeout, int retries);

            boolean writeLine(String line);

            boolean writeLine(Map<String, String> arguments);

            boolean isDataWrote();

            boolean replaceDataForTest(byte[] data, Map<String, String> customHeader);

            String getUploadedInfo();

            boolean getUploadedRet();

        }

    }

    static {
	    // Initializing the environment when the class loads complements the ensureInit calls in
	    // getCacheHolder and dispatch.
	    WaEnvironment.ensureInit();
    }

}
