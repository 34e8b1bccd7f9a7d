package cn.melbenex.sdk.crypto;

/**
 * The AES key and iv of one request, their forms wrapped with the server key ("k" and "i" of the
 * request envelope), and how the payload was compressed.
 */
public class EncryptSpec {

    private final byte[] key;
    private final byte[] iv;
    private String encryptedKey;
    private String encryptedIv;
    private CompressMode compressMode = CompressMode.RA;

    public EncryptSpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getEncryptedIv() {
        return encryptedIv;
    }

    public void setEncryptedIv(String encryptedIv) {
        this.encryptedIv = encryptedIv;
    }

    public CompressMode getCompressMode() {
        return compressMode;
    }

    public void setCompressMode(CompressMode compressMode) {
        this.compressMode = compressMode;
    }
}
