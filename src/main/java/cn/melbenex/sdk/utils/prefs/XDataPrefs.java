package cn.melbenex.sdk.utils.prefs;

import android.content.SharedPreferences;

final class XDataPrefs extends BasePrefs {

    XDataPrefs() {

    }

    @Override
    public SharedPreferences getPrefs() {
        // Own file, so clearAll here leaves the other stores untouched.
        return PrefsUtil.getPrefsByName("cn.melbenex.xdatasdk.pref.ver");
    }

}
