package cn.melbenex.sdk.utils.prefs;

/**
 * One preferences file. get/put pick the stored type from the value's class (String, Integer,
 * Long, Boolean, Float).
 */
public interface PrefsStore {

    void putInt2(String key, int value);

    void putLong2(String key, long value);

    void putBoolean2(String key, boolean value);

    void putString2(String key, String value);

    void putFloat2(String key, float value);

    int getInt2(String key, int defValue);

    long getLong2(String key, long defValue);

    boolean getBoolean2(String key, boolean defValue);

    String getString2(String key, String defValue);

    float getFloat2(String key, float defValue);

    void incrementIfPresent(String key);

    void increment(String key);

    boolean hasKey(String key);

    void removeKey(String key);

    void clearAll();

    <T> T get(String key, T defValue);

    <T> void put(String key, T value);
}
