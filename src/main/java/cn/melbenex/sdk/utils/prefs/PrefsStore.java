package cn.melbenex.sdk.utils.prefs;

/**
 * One preferences file. get/put pick the stored type from the value's class (String, Integer,
 * Long, Boolean, Float).
 */
public interface PrefsStore {

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putFloat(String key, float value);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);

    String getString(String key, String defValue);

    float getFloat(String key, float defValue);

    void incrementIfPresent(String key);

    void increment(String key);

    boolean hasKey(String key);

    void removeKey(String key);

    void clearAll();

    <T> T get(String key, T defValue);

    <T> void put(String key, T value);
}
