/*
 * Adapts AesCrypto's stored key and IV to SecureFileCache; AesCrypto.setKeys must run first.
 */
package cn.melbenex.sdk.crypto.cache;

import cn.melbenex.sdk.crypto.AesCrypto;

final class AesEncrypter implements SecureFileCache.Encrypter {

    @Override
    public byte[] encrypt(byte[] data) {
        return AesCrypto.getInstance().encryptWithCurrentKeys(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return AesCrypto.getInstance().decryptWithCurrentKeys(data);
    }

}
