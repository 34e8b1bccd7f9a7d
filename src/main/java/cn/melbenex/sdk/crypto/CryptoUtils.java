package cn.melbenex.sdk.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps a request's AES key and iv for the server: RSA (PKCS#1 v1.5) with the server's public key,
 * given as X.509 bytes to KeyHolder.setKey. No key is built in; until one is set the calls throw.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return rsa(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return rsa(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] rsa(int mode, byte[] data, byte[] key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, publicKey);
        return cipher.doFinal(data);
    }
}
