/*
 * Performs AES-128 CBC encryption with PKCS5 padding through one shared instance. Keys and IVs
 * come from generateKeys, from callers on each call, or from the pair stored by setKeys for the
 * CurrentKeys methods. Every encrypt and decrypt method ends in doCipher, which builds a fresh
 * Cipher per call, so only the stored pair and the key generator are shared. When no valid 16-byte
 * IV is given, the IV travels as a 16-byte prefix of the ciphertext.
 */
package cn.melbenex.sdk.crypto;

import android.annotation.SuppressLint;

import cn.melbenex.library.log.Logger;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * In bits; 128 bits is the 16-byte key length that doCipher insists on.
     */
    private static final int KEY_SIZE = 128;
    private static final int IV_SIZE = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "AES";
    private static final Logger LOGGER = Logger.getLogger(AesCrypto.class.getName());

    /**
     * Created during class initialization, so a constructor failure surfaces as an error on first
     * use of the class.
     */
    private static AesCrypto INSTANCE = new AesCrypto();

    private SecureRandom random;
    private KeyGenerator keyGenerator;
    /**
     * Set only by setKeys; the CurrentKeys methods dereference it, so setKeys must run before
     * them.
     */
    private KeyIvPair currentKeys;

    @SuppressLint("TrulyRandom")
    private AesCrypto() {
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            keyGenerator.init(KEY_SIZE, random);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public static AesCrypto getInstance() {
        return INSTANCE;
    }

    public void setKeys(byte[] key, byte[] iv) {
        currentKeys = new KeyIvPair(key, iv);
    }

    /**
     * Synchronized because the KeyGenerator and SecureRandom are shared; returns a new 16-byte key
     * and an independent random 16-byte IV.
     */
    public synchronized KeyIvPair generateKeys() {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        SecretKey k = keyGenerator.generateKey();
        return new KeyIvPair(k.getEncoded(), iv);
    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return encryptWithIv(data, key, null);
    }

    public byte[] encryptWithIv(byte[] data, byte[] key, byte[] iv) {
        return doCipher(data, key, iv, Cipher.ENCRYPT_MODE);
    }

    public byte[] encryptWithCurrentKeys(byte[] data) {
        return encryptWithIv(data, currentKeys.key, currentKeys.iv);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return decryptWithIv(data, key, null);
    }

    public byte[] decryptWithIv(byte[] data, byte[] key, byte[] iv) {
        return doCipher(data, key, iv, Cipher.DECRYPT_MODE);
    }

    public byte[] decryptWithCurrentKeys(byte[] data) {
        return decryptWithIv(data, currentKeys.key, currentKeys.iv);
    }

    // Returns null for an unsupported mode, a key that is not 16 bytes long or a cipher failure.
    // Without an IV, encrypting puts the random IV it uses before the data, and decrypting reads
    // it from there.
    private byte[] doCipher(byte[] data, byte[] key, byte[] iv, int mode) {
        byte[] ret = null;
        if ((mode == Cipher.DECRYPT_MODE || mode == Cipher.ENCRYPT_MODE) && key != null && key.length == 16) {
            try {
                Key k = new SecretKeySpec(key, ALGORITHM);
                Cipher c = Cipher.getInstance(TRANSFORMATION);
                // A missing IV or one of any length other than 16 switches to prefix mode, so a
                // 12-byte IV, for example, is ignored.
                boolean ivInData = iv == null || iv.length != IV_SIZE;
                if (ivInData) {
                    if (mode == Cipher.DECRYPT_MODE) {
                        // The first 16 bytes are the IV; input shorter than that makes
                        // IvParameterSpec throw, which the catch turns into null.
                        c.init(mode, k, new IvParameterSpec(data, 0, IV_SIZE));
                        data = Arrays.copyOfRange(data, IV_SIZE, data.length);
                    } else {
                        // With no parameters a CBC cipher in encrypt mode picks its own random IV,
                        // read back below through getIV.
                        c.init(mode, k);
                    }
                } else {
                    c.init(mode, k, new IvParameterSpec(iv));
                }
                ret = c.doFinal(data);
                if (mode == Cipher.ENCRYPT_MODE && ivInData) {
                    // Example: 20 plaintext bytes pad to 32 ciphertext bytes, giving a 48-byte
                    // result of IV followed by ciphertext.
                    byte[] withIv = Arrays.copyOf(c.getIV(), IV_SIZE + ret.length);
                    System.arraycopy(ret, 0, withIv, IV_SIZE, ret.length);
                    ret = withIv;
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return ret;
    }

    public static class KeyIvPair {

        private byte[] key;
        private byte[] iv;

        private KeyIvPair(byte[] key, byte[] iv) {
            super();
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }

        @Override
        public String toString() {
            return "{key:" + Arrays.toString(key) + "" + Arrays.toString(iv) + "}";
        }
    }

}
