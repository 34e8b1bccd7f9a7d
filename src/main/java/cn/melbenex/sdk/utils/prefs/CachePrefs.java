package cn.melbenex.sdk.utils.prefs;

import android.content.SharedPreferences;

final class CachePrefs extends BasePrefs {

    CachePrefs() {

    }

    @Override
    public SharedPreferences getPrefs() {
        // Own file for cached records such as RequestStats' daily counters.
        return PrefsUtil.getPrefsByName("cn.melbenex.xdatasdk.pref.cache");
    }

}
