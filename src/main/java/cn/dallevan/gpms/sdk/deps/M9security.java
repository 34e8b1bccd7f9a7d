/*
 * Encodes and decodes strings with an m9 transform, keyed by an int array and wrapped in Base64.
 * The key array is static and filled lazily on first use from a char array, one int per char. Both
 * directions share it.
 */
package cn.dallevan.gpms.sdk.deps;

import cn.dallevan.gpms.sdk.deps.decode.sun.misc.BASE64Decoder;
import cn.dallevan.gpms.sdk.deps.decode.sun.misc.BASE64Encoder;

import java.io.IOException;

public class M9security {
    public static int[] M9_LOCAL_KEY_INT = null;

    public M9security() {
    }

    public static String decode(String instr) throws IOException {
        if (M9_LOCAL_KEY_INT == null || M9_LOCAL_KEY_INT.length <= 0) {
            char[] key = "".toCharArray();
            M9_LOCAL_KEY_INT = new int[key.length];

            for(int i = 0; i < key.length; ++i) {
                M9_LOCAL_KEY_INT[i] = key[i];
            }
        }

        byte[] bytes = (new BASE64Decoder()).decodeBuffer(instr);
        MessageDigest.m9Decode(bytes, M9_LOCAL_KEY_INT);
        // Decoding drops the first 8 and last 2 bytes of the transformed buffer before building
        // the string; an empty decode returns null.
        return bytes.length > 0 ? new String(bytes, 8, bytes.length - 10) : null;
    }

    public static String encode(String instr) {
        if (M9_LOCAL_KEY_INT == null || M9_LOCAL_KEY_INT.length <= 0) {
            char[] key = "".toCharArray();
            M9_LOCAL_KEY_INT = new int[key.length];

            for(int i = 0; i < key.length; ++i) {
                M9_LOCAL_KEY_INT[i] = key[i];
            }
        }

        byte[] bytes = MessageDigest.m9Encode(5, instr.getBytes(), M9_LOCAL_KEY_INT);
        return bytes.length > 0 ? (new BASE64Encoder()).encode(bytes).replaceAll("", "") : null;
    }
}
