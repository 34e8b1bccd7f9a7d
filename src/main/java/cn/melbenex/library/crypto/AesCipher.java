/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, optionally wrapping
 * the ciphertext in Base64 text. The Base64 methods only convert between text and bytes and then
 * delegate to encrypt or decrypt. Those two build the key from the 16-character string and the IV
 * from the IV constant on every call. Cipher failures are logged and returned as null rather than
 * thrown.
 */
package cn.melbenex.library.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 密码器
 */
public class AesCipher {

    /**
     * Both directions share this transformation, so data only decrypts if it was encrypted with
     * the same mode and padding.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Encrypt and decrypt both build their IV from this string, so decrypt only recovers data that
     * encrypt produced with the same key.
     */
    private static final String IV = "qws871bz73msl9x8";
    public static final String DEFAULT_KEY = "AES_KEY_16_CHARS";

    /**
     * 加密
     * @param key 必须是16位
     * @return Base64 的加密数据
     */
    public static String encryptToBase64(byte[] data, String key) {
        return encryptToBase64(data, key, Base64.DEFAULT);
    }

    public static String encryptToBase64(byte[] data, String key, int flag) {
        byte[] src = encrypt(data, key);
        // A null ciphertext, from a rejected key or a cipher error, passes through as null instead
        // of being encoded.
        String result = src == null ? null : Base64.encodeToString(src, flag);
        return result;
    }

    /**
     * 加密
     * @param key 必须是16位
     */
    public static byte[] encrypt(byte[] data, String key) {
        byte[] result = null;
        // A null key, or one that is not exactly 16 characters, skips the cipher and returns null.
        // Sixteen single-byte characters give a 128-bit AES key.
        if (key != null && key.length() == 16) {
            try {
                byte[] raw = key.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
                result = cipher.doFinal(data);
            } catch (Exception e) {
                Log.e("AesCipher", "encrypt failed", e);
            }
        }
        return result;
    }

    /**
     * 解密
     * @param key 必须是16位
     * @return 解密数据
     */
    public static byte[] decryptFromBase64(String data, String key) {
        return decryptFromBase64(data, key, Base64.DEFAULT);
    }

    public static byte[] decryptFromBase64(String data, String key, int flag) {
        // Malformed Base64 makes decode throw IllegalArgumentException here, which decrypt's catch
        // does not cover.
        byte[] rawData = Base64.decode(data, flag);
        byte[] ori = rawData == null ? null : decrypt(rawData, key);
        return ori;
    }

    /**
     * 解密
     * @param key 必须是16位
     * @return 解密数据
     */
    public static byte[] decrypt(byte[] data, String key)
    {
        byte[] result = null;
        if (key != null && key.length() == 16) {
            try {
                byte[] raw = key.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
                // A wrong key or altered data usually fails the padding check here; the failure is
                // logged and the method returns null.
                result = cipher.doFinal(data);
            } catch (Exception e) {
                Log.e("AesCipher", "decrypt failed", e);
            }
        }
        return result;
    }
}
