package cn.melbenex.sdk.utils.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.melbenex.sdk.utils.AppContext;

public class PrefsUtil {

    public final static PrefsStore defaultStore = new DefaultPrefs();

    public final static PrefsStore xdataStore = new XDataPrefs();

    public final static PrefsStore CacheStore = new CachePrefs();
    /**
     * The type is picked from the default's runtime class. Only String, Boolean, Long and Integer
     * are read; any other type, or a null default, returns null.
     */
    @SuppressWarnings("unchecked")
    public final static <T> T get(String k, T d) {
        SharedPreferences sp = getPrefsByName(AppContext.getContext().getPackageName());
        if (d instanceof String) {
            return (T) sp.getString(k, String.valueOf(d));
        } else if (d instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(k, (Boolean) d));
        } else if (d instanceof Long) {
            return (T) Long.valueOf(sp.getLong(k, (Long) d));
        } else if (d instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(k, (Integer) d));
        }
        return null;
    }

    public final static <T> void put(String k, T v) {
        SharedPreferences sp = getPrefsByName(AppContext.getContext().getPackageName());
        SharedPreferences.Editor edit = sp.edit();
        // Any other value type commits an unchanged editor, so nothing is stored.
        if (v instanceof String) {
            edit.putString(k, String.valueOf(v));
        } else if (v instanceof Boolean) {
            edit.putBoolean(k, (Boolean) v);
        } else if (v instanceof Long) {
            edit.putLong(k, (Long) v);
        } else if (v instanceof Integer) {
            edit.putInt(k, (Integer) v);
        }
        edit.commit();
    }

    @SuppressLint("NewApi")
    static SharedPreferences getPrefsByName(final String name) {
        // MODE_MULTI_PROCESS exists only from Honeycomb onward; older versions open the file with
        // mode 0.
        int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : 0;
        return AppContext.getContext().getSharedPreferences(name, mode);
    }
}
