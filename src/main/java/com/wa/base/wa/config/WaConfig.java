/*
 * Holds the library's tunable limits and intervals as static fields with getters and setters, and
 * persists key-value settings and timestamps through Android SharedPreferences. Every persisted
 * accessor goes through getPrefs, which opens one of two preference files by name, and each write
 * is saved with commit, which writes to disk before returning. The in-memory fields start from the
 * defaults below and keep only what setters assign for the life of the process, while stored
 * values survive restarts. getPrefs takes its Context from WaEnvironment, so that Context must be
 * available before any persisted accessor runs.
 */
package com.wa.base.wa.config;

import android.content.Context;
import android.content.SharedPreferences;

public class WaConfig {
    
    public static final String PREFS_NAME = "";

    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final String CACHE_SIZE_KEY = "";
    public static final String LAST_UPLOAD_TIME_KEY = "";
    public static final String LAST_CHECK_TIME_KEY = "";
    public static final long SHORT_INTERVAL_MS = 20l;

    public static final String LAST_CLEAR_TIME_KEY = "";
    public static final String LAST_REPORT_TIME_KEY = "";
    /**
     * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms.
     */
    public static final long EXPIRE_4_DAYS_MS = 4L * 24L * 60L * 60L * 1000L;
	public static final String SECONDARY_PREFS_NAME = "";


	/**
	 * Returned by getCacheSize when nothing is stored: 100 × 1024 = 102,400 bytes.
	 */
	private static final long DEFAULT_CACHE_SIZE = 100l * 1024l;  // 100kb, in bytes

    /**
     * Runtime defaults: setters change only these in-memory values and never touch the preference
     * files.
     */
    static int maxEntries = 1000;
    static long retryCount = 70l;
    /**
     * 1,048,576 bytes here and 10,485,760 bytes on the next line; the larger one is also what
     * getWifiQuota returns.
     */
    static long sizeLimitSmall = 1024l * 1024l;  // 1mb, in bytes
    static long sizeLimitLarge = 10 * 1024l * 1024l; // 10mb, in bytes
	static int maxSessions = 10;
	/**
	 * 409,600 bytes, then 300,000 ms, 900,000 ms and 15,000 ms for the three timeouts below.
	 */
	static long blockSize = 400l * 1024l;        // 400kb
	static long shortTimeout = 5l * 60l * 1000l; // 5mins, in ms
	static long longTimeout = 15l * 60l * 1000l; // 15mins, in ms
	static long checkInterval = 15l * 1000l;    // 15 seconds, in ms
	/**
	 * The same 345,600,000 ms as EXPIRE_4_DAYS_MS, but assignable.
	 */
	static long expireMs = 4l * 24l * 60l * 60l * 1000l;
	static long minUploadInterval = 0l;

    /**
     * Starts at 4, the value of LEVEL_4.
     */
    static int priority = 4;
    
    static boolean enabledFlag = false;
    static boolean debugFlag = false;
    
	/**
	 * PREFS_NAME is opened with MODE_MULTI_PROCESS so the file is reloaded when another process
	 * has changed it, and SECONDARY_PREFS_NAME with MODE_PRIVATE; any other name yields null.
	 */
	private static SharedPreferences getPrefs(String type) {
		SharedPreferences prefs = null;

		if(PREFS_NAME.equals(type)) {
			prefs = com.wa.base.wa.env.WaEnvironment.getInstance().getContext().getSharedPreferences(type, Context.MODE_MULTI_PROCESS);
		} else if(SECONDARY_PREFS_NAME.equals(type)) {
			prefs = com.wa.base.wa.env.WaEnvironment.getInstance().getContext().getSharedPreferences(type, Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static String getString(String key, String defaultValue) {
		return getPrefs(PREFS_NAME).getString(key, defaultValue);
	}

	/**
	 * A null key makes this a no-op; a null value removes the entry rather than storing it.
	 */
	public static void putString(String key, String value) {
		if (key != null) {
			if (value == null) {
				getPrefs(PREFS_NAME).edit().remove(key).commit();
			} else {
				getPrefs(PREFS_NAME).edit().putString(key, value).commit();
			}
		}
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPrefs(PREFS_NAME).getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPrefs(PREFS_NAME).edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defaultValue) {
		return getPrefs(PREFS_NAME).getLong(key, defaultValue);
	}

	public static void putLong(String key, long value) {
		getPrefs(PREFS_NAME).edit().putLong(key, value).commit();
	}

	public static void remove(String key) {
		getPrefs(PREFS_NAME).edit().remove(key).commit();
	}

	/**
	 * The preference file is chosen by passing CACHE_SIZE_KEY to getPrefs as the file name, and
	 * the same string is the entry key; the timestamp accessors below follow this pattern. With
	 * nothing stored this returns 102,400.
	 */
	public static long getCacheSize() {
		return getPrefs(CACHE_SIZE_KEY).getLong(CACHE_SIZE_KEY, DEFAULT_CACHE_SIZE);
	}

	public static void setCacheSize(long cacheSize) {
		getPrefs(CACHE_SIZE_KEY).edit().putLong(CACHE_SIZE_KEY, cacheSize).commit();
	}

	/**
	 * Returns 0 when no upload time has been stored; the other timestamp getters below default to
	 * 0 the same way.
	 */
	public static long getLastUploadTime() {
		return getPrefs(LAST_UPLOAD_TIME_KEY).getLong(LAST_UPLOAD_TIME_KEY, 0l);
	}

	public static void setLastUploadTime(long lastUploadTime) {
		getPrefs(LAST_UPLOAD_TIME_KEY).edit().putLong(LAST_UPLOAD_TIME_KEY,lastUploadTime).commit();
	}

	public static long getLastCheckTime() {
		return getPrefs(LAST_CHECK_TIME_KEY).getLong(LAST_CHECK_TIME_KEY, 0l);
	}

	public static void setLastCheckTime(long lastCheckTime) {
		getPrefs(LAST_CHECK_TIME_KEY).edit().putLong(LAST_CHECK_TIME_KEY, lastCheckTime).commit();
	}

	public static long getLastClearTime() {
		return getPrefs(LAST_CLEAR_TIME_KEY).getLong(LAST_CLEAR_TIME_KEY, 0l);
	}
	public static void setLastClearTime(long lastClearTime) {
		getPrefs(LAST_CLEAR_TIME_KEY).edit().putLong(LAST_CLEAR_TIME_KEY, lastClearTime).commit();
	}
	/**
	 * After removal, getLastReportTime falls back to 0.
	 */
	public static void clearLastReport() {
		getPrefs(LAST_REPORT_TIME_KEY).edit().remove(LAST_REPORT_TIME_KEY).commit();
	}

	public static long getLastReportTime() {
		return getPrefs(LAST_REPORT_TIME_KEY).getLong(LAST_REPORT_TIME_KEY, 0l);
	}
	public static void setLastReportTime(long lastReportTime) {
		getPrefs(LAST_REPORT_TIME_KEY).edit().putLong(LAST_REPORT_TIME_KEY, lastReportTime).commit();
	}
	/**
	 * Works on the secondary file, removing the entry whose key is SECONDARY_PREFS_NAME.
	 */
	public static void clearLastUpload() {
		getPrefs(SECONDARY_PREFS_NAME).edit().remove(SECONDARY_PREFS_NAME).commit();
	}
	
	/**
	 * Widens the int field to long on return.
	 */
	public static long getMaxEntries() {
		return maxEntries;
	}

	public static void setMaxEntries(int maxEntries) {
		WaConfig.maxEntries = maxEntries;
	}

	public static long getRetryCount() {
		return retryCount;
	}

	public static void setRetryCount(long retryCount) {
		WaConfig.retryCount = retryCount;
	}

	public static long getSizeLimitSmall() {
		return sizeLimitSmall;
	}

	public static long getSizeLimitLarge() {
		return sizeLimitLarge;
	}

	public static int getMaxSessions() {
		return maxSessions;
	}

	public static long getBlockSize() {
		return blockSize;
	}
	public static long getShortTimeout() {
		return shortTimeout;
	}

	public static long getLongTimeout() {
		return longTimeout;
	}
	public static long getCheckInterval() {
		return checkInterval;
	}
	public static void setMinUploadInterval(long minUploadInterval) {
		WaConfig.minUploadInterval = minUploadInterval;
	}
	/**
	 * Reads the same field as getSizeLimitLarge, 10,485,760 bytes unless changed.
	 */
	public static long getWifiQuota() {
		return sizeLimitLarge;
	}
	public static long getExpireMs() {
		return expireMs;
	}
	public static int getPriority() {
		return priority;
	}

	public static void setPriority(int priority) {
		WaConfig.priority = priority;
	}


	/**
	 * Kept only in memory, so it is false again after a process restart.
	 */
	public static void setDebugFlag(boolean debugFlag) {
		WaConfig.debugFlag = debugFlag;
	}

	public static boolean isDebugFlag() {
		return debugFlag;
	}

}
