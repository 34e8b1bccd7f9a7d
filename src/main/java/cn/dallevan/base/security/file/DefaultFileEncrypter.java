/*
 * Hands each byte array straight to the shared CryptoProvider instance for encryption or
 * decryption, returning its result unchanged.
 */
package cn.dallevan.base.security.file;

import cn.dallevan.base.security.CryptoProvider;

final class DefaultFileEncrypter implements SafetyFile.FileEncrypter {

    @Override
    public byte[] decrypt(byte[] input) {
        return CryptoProvider.getInstance().decrypt(input);
    }

    @Override
    public byte[] encrypt(byte[] input) {
        return CryptoProvider.getInstance().encrypt(input);
    }

}
