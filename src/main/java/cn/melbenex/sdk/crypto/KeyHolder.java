/*
 * Holds up to two wrapping keys, an old one and a new one, plus a version number in one shared
 * instance, and hands the chosen key to CryptoUtils. The general encrypt methods use the new key
 * once one is set and the old key until then. The OldKey methods always use the first key set, and
 * they log errors and return null instead of throwing.
 */
package cn.melbenex.sdk.crypto;

import android.util.Base64;

import cn.melbenex.library.log.Logger;

public class KeyHolder {

    private static KeyHolder INSTANCE = new KeyHolder();
    private static Logger LOGGER = Logger.getLogger(KeyHolder.class.getName());

    private byte[] newKey, oldKey;
    private int keyVersion = -1;

    private KeyHolder() {
        super();
    }

    public static KeyHolder getInstance() {
        return INSTANCE;
    }

    private byte[] selectKey() {
        if (newKey != null) {
            return newKey;
        } else {
            return oldKey;
        }
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] key = selectKey();
        return CryptoUtils.encrypt(data, key);
    }

    public String encryptToBase64(byte[] data) throws Exception {
        // Base64.DEFAULT wraps long output into lines and ends the string with a newline.
        return new String(Base64.encode(encrypt(data), Base64.DEFAULT));
    }

    public String encryptStringToBase64(String data) throws Exception {
        byte[] input = data.getBytes("utf-8");
        byte[] out = encrypt(input);
        return new String(Base64.encode(out, Base64.DEFAULT));
    }

    public byte[] encryptWithOldKey(byte[] data) {
        byte[] r = null;
        try {
            r = CryptoUtils.encrypt(data, oldKey);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return r;
    }

    public byte[] decryptWithOldKey(byte[] data) {
        byte[] r = null;
        try {
            r = CryptoUtils.decrypt(data, oldKey);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return r;
    }

    // The first key set is kept as the old key; any later one replaces the new key
    public void setKey(int version, byte[] key) {
        if (oldKey == null) {
            oldKey = key;
        } else {
            newKey = key;
        }
        // Example: setKey(1, a) then setKey(2, b) leaves old a, new b, version 2; a further
        // setKey(3, c) replaces only b.
        keyVersion = version;
    }

}
