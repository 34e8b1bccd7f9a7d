/*
 * Typed key-value preference store: each get returns the supplied default when the key is absent,
 * each put stores one value, and remove deletes one key.
 */
package cn.brivovia.library.storage.sp;

public interface ISharePref {
    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    float get(String key, float defaultValue);

    boolean get(String key, boolean defaultValue);

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void put(String key, boolean value);

    void remove(String key);
}
