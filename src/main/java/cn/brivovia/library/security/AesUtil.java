/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, optionally wrapping the ciphertext
 * in Base64 text. Every operation uses the caller's 16-character key and the shared static
 * defaultIv as IV. Data therefore only round-trips when both sides see the same key and defaultIv.
 * encrypt and decrypt never throw: they return null, and the Base64 wrappers pass that null
 * through.
 */
package cn.brivovia.library.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具类
 * <p/>
 * 使用 AES/CBC/PKCS5Padding，密钥须为 16 个字符，偏移向量为 {@link #defaultIv}。
 * 加密后的数据可转成 base64 编码形式方便传输。
 */
public class AesUtil {
    public static String defaultKey;
    /**
     * defaultIv is read on every call, so ciphertext must be decrypted with the same defaultIv it
     * was made with.
     */
    public static String defaultIv;

    static {
        try {
            defaultKey = new String(new byte[]{});
            defaultIv = new String(new byte[]{});
        } catch (Throwable e) {
        }
    }

    /**
     * 加密算法
     */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final int MODE_ENCRYPT = Cipher.ENCRYPT_MODE;
    private static final int MODE_DECRYPT = Cipher.DECRYPT_MODE;

    /**
     * 加密成Base64字符串
     */
    public static String encryptToBase64(byte[] content, String key) {
        // Base64.DEFAULT inserts line breaks into long output.
        return encryptToBase64WithFlags(content, key, Base64.DEFAULT);
    }

    /**
     * 加密成Base64字符串
     */
    public static String encryptToBase64WithFlags(byte[] content, String key, int flags) {
        String result;
        byte[] value = encrypt(content, key);
        // A failed encrypt yields null rather than an encoded string.
        if (value == null) {
            result = null;
        } else {
            result = Base64.encodeToString(value, flags);
        }
        return result;
    }


    /**
     * 加密
     */
    public static byte[] encrypt(byte[] content, String key) {
        byte[] result = null;
        // The length check counts characters, but the AES key is key.getBytes() in the default
        // charset. If that byte count is not a valid AES key size, init throws and the catch
        // returns null. A null key or one of another length skips the cipher and returns null.
        if (key != null && key.length() == 16) {
            // Any exception from key setup, init or doFinal is swallowed and leaves result null.
            try {
                byte[] keyTmp = key.getBytes();
                // 生成加密key
                SecretKeySpec aesKey = new SecretKeySpec(keyTmp, "AES");
                // 创建密码器
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // 初始化加密器
                cipher.init(MODE_ENCRYPT, aesKey, new IvParameterSpec(defaultIv.getBytes()));
                // 加密
                result = cipher.doFinal(content);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 解密
     */
    public static byte[] decryptFromBase64(String source, String key) {
        return decryptFromBase64WithFlags(source, key, Base64.DEFAULT);
    }

    /**
     * 解密
     */
    public static byte[] decryptFromBase64WithFlags(String source, String key, int flags) {
        byte[] result;
        // Base64.decode throws IllegalArgumentException on malformed input; that exception is not
        // caught here and reaches the caller.
        byte[] data = Base64.decode(source, flags);
        if (data == null) {
            result = null;
        } else {
            result = decrypt(data, key);
        }
        return result;

    }


    /**
     * Same key rule as encrypt. A padding failure in doFinal, for example from a wrong key, is
     * swallowed and returns null.
     */
    public static byte[] decrypt(byte[] content, String key) {
        byte[] result = null;
        if (key != null && key.length() == 16) {
            try {
                byte[] keyTmp = key.getBytes();
                // 生成解密key
                SecretKeySpec aesKey = new SecretKeySpec(keyTmp, "AES");
                // 创建密码器
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                // 初始化解密器
                cipher.init(MODE_DECRYPT, aesKey, new IvParameterSpec(defaultIv.getBytes()));
                // 解密
                result = cipher.doFinal(content);
            } catch (Exception e) {
            }
        }
        return result;
    }


}
