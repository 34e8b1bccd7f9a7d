package cn.dallevan.base.security;

/**
 * The server key requests wrap their AES keys with, and its id. A later setKey replaces the
 * earlier one (the built-in key first, then the one the backend hands out).
 */
public class KeyRegistry {

    private static final KeyRegistry INSTANCE = new KeyRegistry();

    private volatile int keyId = -1;
    private volatile byte[] key;

    public static KeyRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void setKey(int id, byte[] key) {
        this.key = key;
        this.keyId = id;
    }

    /**
     * Null until a key is set.
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * -1 until a key is set.
     */
    public int getKeyId() {
        return keyId;
    }
}
