package cn.dallevan.base.security;

/**
 * The key version requests announce ("v" of the envelope): the id of the current registry key.
 */
public class SecurityKeyManager {

    private static final SecurityKeyManager INSTANCE = new SecurityKeyManager();

    public static SecurityKeyManager getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return KeyRegistry.getInstance().getKeyId();
    }
}
