/*
 * Encodes and decodes byte arrays through MessageDigest.m9Encode and m9Decode with the shared
 * keyTable and FLAG. Both methods are synchronized on the class, so calls never overlap.
 */
package cn.brivovia.library.security;

import cn.uc.security.MessageDigest;

public class M9Codec {
    public static int[] keyTable = new int[]{};
    private static final int FLAG = 0x05;

    public static synchronized byte[] encode(byte[] content) {
        return MessageDigest.m9Encode(FLAG, content, keyTable);
    }

    public static synchronized byte[] decode(byte[] content) {
        if (MessageDigest.m9Decode(content, keyTable) == 0) {
            // A return of 0 from m9Decode counts as success. Bytes are then copied from content
            // itself, starting at index 8 and dropping the final 2. Example: a 30-byte buffer
            // yields 20 bytes, indexes 8 to 27. content needs at least 10 bytes, or the array size
            // is negative.
            byte[] dst = new byte[content.length - 10];
            System.arraycopy(content, 8, dst, 0, dst.length);
            return dst;
        } else
            return null;
    }
}
