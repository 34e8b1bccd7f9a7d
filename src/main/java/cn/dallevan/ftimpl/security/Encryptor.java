/*
 * Wraps CryptoProvider for callers that need to encrypt and decrypt byte data. Each encryption
 * creates a new key and IV, keeps them raw and KeyEncoder-encoded in an EncryptSpec, and returns
 * that spec with the ciphertext. Decryption takes either such a spec or a raw key and IV.
 */
package cn.dallevan.ftimpl.security;

import android.util.Pair;

import cn.dallevan.base.security.CryptoProvider;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.security.KeyEncoder;

public class Encryptor {

    /**
     * 加密字符串
     * @param text 要加密的字符串
     * @return 返回加密规范 {@link EncryptSpec} 与加密后内容的二元组
     */
    public Pair<EncryptSpec, byte[]> encryptText(String text) throws Exception {
        // getBytes uses the platform default charset (UTF-8 on Android), so the decrypting side
        // must decode with the same one.
        return encryptBytes(text.getBytes());
    }

    /**
     * 加密字节数组
     * @param bytes 要加密的字节数组
     * @return 返回加密规范 {@link EncryptSpec} 与加密后内容的二元组
     */
    public Pair<EncryptSpec, byte[]> encryptBytes(byte[] bytes) throws Exception {
        // New parameters on each call, so every result has its own key and IV, and only the
        // returned spec can decrypt it.
        CryptoProvider.ParamBuilder crypto = CryptoProvider.getInstance().createParams();
        String keyStr = KeyEncoder.getInstance().encode(crypto.getKey());
        String ivStr = KeyEncoder.getInstance().encode(crypto.getIv());
        // The raw key and IV stay in the spec for the encrypt call below, and the encoded strings
        // are stored beside them.
        EncryptSpec parameterSpec = new EncryptSpec(crypto.getKey(), crypto.getIv());
        parameterSpec.setEncodedKey(keyStr);
        parameterSpec.setEncodedIv(ivStr);

        byte[] encryptBytes = CryptoProvider.getInstance().encrypt(bytes, parameterSpec.getKey(), parameterSpec.getIv());
        return Pair.create(parameterSpec, encryptBytes);
    }

    /**
     * 解密字节数据
     * @param bytes 要解密的字节数组
     * @param spec 加密规范
     * @return 解密后的字节数组
     */
    public byte[] decryptBytes(byte[] bytes, EncryptSpec spec) {
        // Null or empty input or a null spec returns null without calling the provider.
        if(bytes == null || bytes.length == 0 || spec == null) {
            return null;
        }
        return CryptoProvider.getInstance().decrypt(bytes, spec.getKey(), spec.getIv());
    }


    /**
     * No argument checks; all three values go straight to the provider.
     */
    public byte[] decryptBytesWithKeys(byte[] bytes, byte[] secret, byte[] iv) {
        return CryptoProvider.getInstance().decrypt(bytes, secret, iv);
    }
}
