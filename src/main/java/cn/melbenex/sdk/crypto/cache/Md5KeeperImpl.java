/*
 * Stores SecureFileCache's MD5 strings in the xdataStore preferences; get returns an empty string
 * when the key is absent.
 */
package cn.melbenex.sdk.crypto.cache;

import cn.melbenex.sdk.utils.prefs.PrefsUtil;

final class Md5KeeperImpl implements SecureFileCache.KeeperStore {

    @Override
    public String get(String key) {
        return PrefsUtil.xdataStore.getString(key, "");
    }

    @Override
    public void remove(String key) {
        PrefsUtil.xdataStore.removeKey(key);
    }

    @Override
    public void put(String key, String value) {
        PrefsUtil.xdataStore.putString(key, value);
    }

}
