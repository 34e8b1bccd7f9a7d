package cn.dallevan.base.security;

/**
 * The AES key and iv of one request, with their encoded (wrapped) forms for the server and the id
 * of the registry key that wrapped them.
 */
public class EncryptSpec {

    private final byte[] key;
    private final byte[] iv;
    private final int keyId;
    private String encodedKey;
    private String encodedIv;
    private EncryptMode encryptMode = EncryptMode.RA;

    /**
     * Takes the id of the registry key current now, the one KeyEncoder wraps with.
     */
    public EncryptSpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
        this.keyId = KeyRegistry.getInstance().getKeyId();
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getKeyId() {
        return String.valueOf(keyId);
    }

    public String getEncodedKey() {
        return encodedKey;
    }

    public void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    public void setEncodedIv(String encodedIv) {
        this.encodedIv = encodedIv;
    }

    public EncryptMode getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(EncryptMode encryptMode) {
        this.encryptMode = encryptMode;
    }
}
