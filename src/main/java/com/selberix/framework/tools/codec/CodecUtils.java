/*
 * Static helpers for Base64 through android.util.Base64, hex text from bytes, a big-endian int
 * read, and a reversible XOR transform that appends two check bytes. encryptString chains them:
 * the string's UTF-8 bytes go through xorEncrypt with the key field, and the result goes to
 * single-line Base64.
 */
package com.selberix.framework.tools.codec;

import android.util.Base64;

/**
 * 加密工具类，用于提供加、解密相关的静态工具方法，主要包括：<br/>
 * base64 编解码 <br/>
 * 字节数组转十六进制：bytesToHex <br/>
 *
 */
public class CodecUtils {
    /**
     * 用于十六进制表示，和字节相互转化（每个字节两个字符） <br/>
     */
    protected static final char HEX_CHARS[] =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final int key[] = new int[] {
    };
    /**
     * Reads src[0..3] as a big-endian int, so src needs at least four bytes. The & 0xFF stops sign
     * extension; {0x01,0x02,0x03,0x04} gives 0x01020304.
     */
    public static int bytesToInt(byte[] src) {
    	int value = 0;
		for (int i = 0; i < 4; i ++) {
			value += ((src[i] & 0xFF) << (3 - i) * 8);
		}
		return value;
    }

    public static byte[] intToBytes(int value)  {
        return new byte[]{};
    }
    /**
     * 字节转十六进制
     */
    public static String bytesToHex(byte[] bytes, String split){
        StringBuilder stringBuilder = new StringBuilder();
        // The separator follows every byte, including the last: {0x0A,(byte)0xFF} with ":" gives
        // "0A:FF:".
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble selects the first character, so (byte)0xAF gives 'A' then 'F'.
            char hiOrder = HEX_CHARS[(bytes[i] & 0xf0) >> 4];
            char loOrder = HEX_CHARS[bytes[i] & 0x0f];
            stringBuilder.append(hiOrder);
            stringBuilder.append(loOrder).append(split);
        }
        return stringBuilder.toString().toUpperCase();
    }
    public static byte[] decodeBase64(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
    public static byte[] decodeBase64(String data, int options) {
        return Base64.decode(data, options);
    }
    public static byte[] decodeBase64(byte[] data, int options) {
        return Base64.decode(data, options);
    }
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] data, int options) {
        return Base64.encodeToString(data, options);
    }

    /**
     * base64编码
     */
    public static byte[] encodeBase64Bytes(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    /**
     * base64编码
     */
    public static byte[] encodeBase64Bytes(byte[] data, int options) {
        return Base64.encode(data, options);
    }

    private static byte[] xorEncrypt(byte[] data, int[] keyArray) {
        byte[] result = null;
        if (data == null) {
            return null;
        }
        if (keyArray == null) {
            return null;
        }
        // The key must have exactly eight entries; any other length, like a null argument, returns
        // null.
        if (keyArray.length != 8) {
            return null;
        }
        try {
            // The output is two bytes longer than the input, for the check bytes.
            result = new byte[data.length + 2];
            byte c = 0;
            for (int i = 0; i < data.length; i++) {
                byte value = data[i];
                // The key repeats every eight bytes, so byte 9 uses keyArray[1] again. c collects
                // the XOR of all plaintext bytes.
                result[i] = (byte) (value ^ keyArray[i % 8]);
                c = (byte) (c ^ value);
            }
            // two trailing check bytes derived from the XOR of all input bytes
            result[result.length - 2] = (byte) (c ^ keyArray[0]);
            result[result.length - 1] = (byte) (c ^ keyArray[1]);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 判断给定的字符是否属于Ascii字符
     *
     * @param c
     *            判断的字符
     * @return 是Ascii字符返回true，否则返回false
     */
    public static boolean isAscii(char c) {
        // char is unsigned, so this is true only for 0..127.
        return c / 128 == 0;
    }

    public static String encryptString(String str) {
        String result = null;
        // Null and empty input both give "", not null.
        if (str == null || str.length() == 0) {
            return "";
        }
        byte[] data = null;
        try {
            // If the encoding fails, data stays null and xorEncrypt returns null.
            data = str.getBytes("utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        result = encodeBase64(xorEncrypt(data, key), Base64.NO_WRAP);
        return result;
    }
}
