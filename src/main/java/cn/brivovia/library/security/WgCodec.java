/*
 * Wraps SecurityGuardHelper byte encryption with a header. Encryption output gets the head bytes
 * prepended, and decryption drops the first four bytes before decrypting. hasWgHeader recognises
 * such data by the ASCII letters 'W' and 'G' at the start.
 */
package cn.brivovia.library.security;

public class WgCodec {
    /**
     * Returns a new array holding head followed by all of b.
     */
    private static byte[] copyBytes(byte[] b) {
        byte[] head = new byte[] {};
        byte[] newBytes = new byte[head.length + b.length];
        System.arraycopy(head, 0, newBytes, 0, head.length);
        System.arraycopy(b, 0, newBytes, head.length, b.length);
        return newBytes;
    }

    private static byte[] stripHeader(byte[] b) {
        // b must hold at least 4 bytes, or the array size is negative.
        byte[] newBytes = new byte[b.length - 4];
        System.arraycopy(b, 4, newBytes, 0, b.length - 4);
        return newBytes;
    }

    public static boolean hasWgHeader(byte[] data) {
        // Needs at least 4 bytes even though only the first two are compared.
        if (data == null || data.length < 4)
            return false;
        return ((char) data[0] == 'W') && ((char) data[1] == 'G');
    }

    public synchronized static byte[] encryptWithHeader(byte[] content) {
        // Returns null when SecurityGuardHelper has no static component or encryption fails.
        byte[] result = SecurityGuardHelper.encryptBytes(content);
        return result == null ? null : copyBytes(result);
    }

    public synchronized static byte[] decryptWithHeader(byte[] content) {
        return SecurityGuardHelper.decryptBytes(stripHeader(content));
    }
}
