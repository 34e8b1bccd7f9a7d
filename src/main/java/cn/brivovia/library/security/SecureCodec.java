/*
 * Text and byte helpers around M9Codec. Strings are M9-encoded and then Base64-wrapped, and Base64
 * input is unwrapped and then M9-decoded. The byte at index 3 marks the format, 0x05 or 0x0A, and
 * unpack decodes only 0x05 payloads. Decode failures come back as null, except in decryptToString,
 * which returns an empty string.
 */
package cn.brivovia.library.security;

import android.text.TextUtils;
import android.util.Base64;

public class SecureCodec {
    private static final int MARKER_5 = 0x05;
    private static final int MARKER_10 = 0x0A;

    public static final int FORMAT_TYPE_5 = 1;
    public static final int FORMAT_TYPE_10 = 2;
    public static final int FORMAT_UNKNOWN = -1;

    /**
     * payload must be non-null and hold at least 4 bytes, because index 3 is read without a check.
     * A payload marked 0x0A or any other value returns null.
     */
    public synchronized static byte[] unpack(byte[] payload) {
        byte[] result = null;
        if (MARKER_10 == payload[3]) {
            return result;
        } else if (MARKER_5 == payload[3]) {
            // 0x05 格式使用 m9 解码
        } else {
            return result;
        }
        result = M9Codec.decode(payload);
        return result;
    }

    public static String decryptToString(byte[] content) {
        byte[] tmp = M9Codec.decode(content);
        return tmp == null ? "" : new String(tmp);
    }

    public static boolean isValid(String sign) {
        return TextUtils.isEmpty(sign) ? false : sign.startsWith("");
    }

    public static boolean hasM9Prefix(byte[] data) {
        if (data == null || data.length < 2)
            return false;
        return ((char) data[0] == 'm') && ((char) data[1] == '9');
    }

    /**
     * 判断格式类型 {@link #FORMAT_TYPE_5} {@link #FORMAT_TYPE_10} {@link #FORMAT_UNKNOWN}
     */
    public static int getFormatType(byte[] content) {
        // 如果第四位的内容为0x0A，表示为FORMAT_TYPE_10；为0x05，表示为FORMAT_TYPE_5
        if (content != null && content.length > 4) {
            // Needs more than 4 bytes, so a 4-byte array is FORMAT_UNKNOWN even though index 3
            // exists.
            if (MARKER_10 == content[3]) {
                return FORMAT_TYPE_10;
            } else if (MARKER_5 == content[3]) {
                return FORMAT_TYPE_5;
            }

        }
        return FORMAT_UNKNOWN;
    }

    public static String encode(String input) {
        return encode(input, Base64.DEFAULT);
    }

    public static String encode(String input, int flag) {
        // Null or empty input returns null; the input is turned into bytes with the default
        // charset.
        if (TextUtils.isEmpty(input))
            return null;
        byte[] dataBytes = M9Codec.encode(input.getBytes());
        return Base64.encodeToString(dataBytes, flag);
    }

    public static String decode(String input) {
        return decode(input, Base64.DEFAULT);
    }

    public static String decode(String input, int flag) {
        if (TextUtils.isEmpty(input))
            return null;
        // Malformed Base64 throws IllegalArgumentException, which is not caught here.
        byte[] dataBytes = Base64.decode(input, flag);
        byte[] decoded = M9Codec.decode(dataBytes);
        // A failed M9 decode gives null instead of text.
        String decodedText = decoded == null ? null : new String(decoded);
        return decodedText;
    }

    public static String decodeAndUnpack(String data) {
        if (TextUtils.isEmpty(data))
            return null;
        // Uses Base64.DEFAULT and then the marker check in unpack, so anything not marked 0x05
        // returns null.
        byte[] result = unpack(Base64.decode(data, Base64.DEFAULT));
        return result == null ? null : new String(result);
    }
}
