package cn.dallevan.base.security;

import cn.dallevan.base.log.LogHelper;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request bodies: AES-128-CBC with a fresh key and iv per request (createParams). Local data (SDK
 * assets, safety files): RC4 with the key given to setKeys. No key is built in; until setKeys runs
 * the one-argument encrypt/decrypt give null.
 */
public class CryptoProvider {

    private static final String TAG = "CryptoProvider";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_SIZE = 16;

    private static final CryptoProvider INSTANCE = new CryptoProvider();

    private final SecureRandom random = new SecureRandom();
    private volatile byte[] rsaPublicKey;
    private volatile byte[] rc4Key;

    public static CryptoProvider getInstance() {
        return INSTANCE;
    }

    public void setKeys(byte[] rsaPublicKey, byte[] rc4Key) {
        this.rsaPublicKey = rsaPublicKey;
        this.rc4Key = rc4Key;
    }

    public ParamBuilder createParams() {
        byte[] key = new byte[KEY_SIZE];
        byte[] iv = new byte[KEY_SIZE];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new ParamBuilder(key, iv);
    }

    public byte[] encrypt(byte[] data) {
        return rc4(data);
    }

    public byte[] decrypt(byte[] data) {
        return rc4(data);
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /**
     * Null when data does not decrypt with key and iv.
     */
    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogHelper.w(TAG, "aes failed: " + e);
            return null;
        }
    }

    private byte[] rc4(byte[] data) {
        byte[] key = rc4Key;
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogHelper.w(TAG, "rc4 failed: " + e);
            return null;
        }
    }

    /**
     * A fresh AES key and iv for one request.
     */
    public static class ParamBuilder {
        private final byte[] key;
        private final byte[] iv;

        ParamBuilder(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }
    }
}
