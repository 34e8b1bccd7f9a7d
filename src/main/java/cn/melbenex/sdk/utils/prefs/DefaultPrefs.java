package cn.melbenex.sdk.utils.prefs;

import android.content.SharedPreferences;

final class DefaultPrefs extends BasePrefs {

    DefaultPrefs() {

    }

    @Override
    public SharedPreferences getPrefs() {
        // Separate file from the package-named one used by PrefsUtil.get and put.
        return PrefsUtil.getPrefsByName("cn.melbenex.pref");
    }

}
