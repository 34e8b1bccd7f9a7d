/*
 * Encrypts data in envelopes: each message gets a fresh AES key and IV from AesCrypto, both are
 * encrypted under KeyHolder's current key and kept as Base64 in an EncryptSpec, and decryption
 * takes the spec or a raw key and IV.
 */
package cn.melbenex.sdk.crypto;

import android.util.Pair;

import cn.melbenex.library.log.Logger;

public class EnvelopeCipher {

    private static Logger LOGGER = Logger.getLogger(EnvelopeCipher.class.getName());

    public Pair<EncryptSpec, byte[]> encryptString(String input) {
        // Uses the platform default charset.
        return encryptWithNewKey(input.getBytes());
    }

    public Pair<EncryptSpec, byte[]> encryptWithNewKey(byte[] input) {
        Pair<EncryptSpec, byte[]> result = null;
        try {
            AesCrypto.KeyIvPair kv = AesCrypto.getInstance().generateKeys();
            String k = KeyHolder.getInstance().encryptToBase64(kv.getKey());
            String v = KeyHolder.getInstance().encryptToBase64(kv.getIv());
            EncryptSpec env = new EncryptSpec(kv.getKey(), kv.getIv());
            env.setEncryptedKey(k);
            env.setEncryptedIv(v);
            // The IV is passed explicitly, so the output carries no IV prefix and the spec's IV is
            // needed to decrypt.
            byte[] out = AesCrypto.getInstance().encryptWithIv(input, env.getKey(), env.getIv());
            result = Pair.create(env, out);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return result;
    }

    public byte[] decryptWithEnvelope(byte[] input, EncryptSpec env) {
        byte[] ret = null;
        // Null or empty input, or a null spec, returns null without calling AesCrypto.
        if (input != null && input.length != 0 && env != null) {
            ret = AesCrypto.getInstance().decryptWithIv(input, env.getKey(), env.getIv());
        }
        return ret;
    }

    public byte[] decryptWithKeyIv(byte[] input, byte[] key, byte[] iv) {
        return AesCrypto.getInstance().decryptWithIv(input, key, iv);
    }

}
