package cn.dallevan.gpms.sdk.deps;

/**
 * The in-house value cipher used by M9security. Its key and algorithm are not in this code (the
 * key is blank there), so it is not written here; the channel SDK's ValueEncoder is what the
 * channel writer uses.
 */
public class MessageDigest {

    public static void m9Decode(byte[] data, int[] key) {
        throw new UnsupportedOperationException("the in-house value cipher is not in this code");
    }

    public static byte[] m9Encode(int type, byte[] data, int[] key) {
        throw new UnsupportedOperationException("the in-house value cipher is not in this code");
    }
}
