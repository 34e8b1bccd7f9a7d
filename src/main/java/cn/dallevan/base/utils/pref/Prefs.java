package cn.dallevan.base.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dallevan.base.utils.AppContextHelper;

/**
 * Values kept across starts, in SharedPreferences. The static methods use the default store;
 * OF_VER and RESERVERD are stores of their own.
 */
public class Prefs {

    public static final Store OF_VER = new Store("dallevan_of_ver");
    public static final Store RESERVERD = new Store("dallevan_reserved");

    private static final Store DEFAULT = new Store("dallevan");

    public static <T> T get(String key, T def) {
        return DEFAULT.get(key, def);
    }

    public static void put(String key, Object value) {
        DEFAULT.put(key, value);
    }

    public static class Store {
        private final String name;

        Store(String name) {
            this.name = name;
        }

        private SharedPreferences prefs() {
            return AppContextHelper.appContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /**
         * Returns def when the key is absent. The value comes back with the type it was stored
         * with, so T must match it.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T def) {
            Object value = prefs().getAll().get(key);
            return value == null ? def : (T) value;
        }

        /**
         * A null value removes the key. Types other than String, Integer, Long, Float and Boolean
         * are stored as their string form.
         */
        public void put(String key, Object value) {
            SharedPreferences.Editor editor = prefs().edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.apply();
        }

        public SharedPreferences.Editor getEditor() {
            return prefs().edit();
        }
    }
}
