package com.brinovio.common.util.digest;

import com.brinovio.common.util.Should;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private static byte[] digestStream(MessageDigest digest,InputStream in) throws IOException {
        // digest() also resets the MessageDigest, so the instance can be reused afterwards.
        return updateDigestFromStream(digest, in).digest();
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException, so callers
            // need no checked catch.
            throw new IllegalArgumentException(ex);
        }
    }

    public static MessageDigest newMd5() {
        return getDigest("MD5");
    }

    public static MessageDigest newSha1() {
        return getDigest("SHA1");
    }

    public static byte[] md5(byte[] data) {
        return newMd5().digest(data);
    }

    public static byte[] md5Stream(InputStream data) throws IOException {
        return digestStream(newMd5(),data);
    }

    public static byte[] md5BytesUtf8(String data) throws UnsupportedEncodingException {
        return md5(data.getBytes(CHARSET_UTF8));
    }

    public static String md5Hex(byte[] data) {
        return encodeHexString(md5(data));
    }

    public static String md5HexStream(InputStream data) throws IOException {
        return encodeHexString(md5Stream(data));
    }

    public static String md5HexUtf8(String data) throws UnsupportedEncodingException {
        return encodeHexString(md5BytesUtf8(data));
    }

    public static MessageDigest updateDigest(MessageDigest digest, byte[] valueToDigest) {
        digest.update(valueToDigest);
        // Returns the same instance so calls can be chained.
        return digest;
    }

    public static MessageDigest updateDigestFromStream(MessageDigest digest, InputStream data)
            throws IOException {
        byte[] buffer = new byte[1024];
        // Reads until read() returns -1, so the stream ends up fully consumed. It is never closed
        // here; the caller owns it.
        int read = data.read(buffer, 0, 1024);
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, 1024);
        }
        return digest;
    }

    public static MessageDigest updateDigestUtf8(MessageDigest digest,String valueToDigest)
            throws UnsupportedEncodingException {
        digest.update(valueToDigest.getBytes(CHARSET_UTF8));
        return digest;
    }
    /**
     * Used to build output as Hex.
     * Returns an array of lowercase hex chars for the given byte array,
     * two characters for each byte.
     * @param data byte[] to convert to Hex characters
     * @return A char[] containing hexidecimal characters
     */
    public static char[] toHexChars(byte[] data) {
        return toHexCharsCased(data, true);
    }

    public static char[] toHexCharsCased(byte[] data, boolean lowerCase) {
        return encodeHex(data, (lowerCase ? HEX_LOWER : HEX_UPPER));
    }
    /**
     * Used to build output as Hex.
     * Converts an array of bytes into an array of characters representing the hexidecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any given byte.
     * @param data byte[] to convert to Hex characters
     * @param toDigits the digits to use:
     * <ul>
     * <li>{@link #HEX_LOWER}
     * <li>{@link #HEX_UPPER}
     * </ul>
     * @return A char[] containing hexidecimal characters
     */
    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        int len = data.length;
        // Two characters per byte, so a 16-byte MD5 result becomes 32 characters.
        char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // Mask before shifting so a negative byte's sign bits never reach the index; 0xAB
            // yields 'a' then 'b', and -1 (0xFF) yields index 15 twice.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
    public static String encodeHexString(byte[] data){
        return new String(toHexChars(data));
    }
    private static void appendHexByte(byte b, StringBuffer out) {
        // The masked value is never negative, so a plain shift is enough here. Output is always
        // lowercase.
        char hexDigit1 = HEX_LOWER[(b & 0xF0) >> 4];
        char hexDigit2 = HEX_LOWER[(b & 0x0F)];
        out.append(hexDigit1);
        out.append(hexDigit2);
    }
    private static String encodeLowerHexRange(byte[] data,int start,int length) {
        StringBuffer hexStr = new StringBuffer(length * 2);
        // No range check is done; an out-of-range start or length throws from the array access.
        int end = start + length;
        int i = start;
        for (; i < end; i++) {
            appendHexByte(data[i],hexStr);
        }
        return hexStr.toString();
    }
    public static String toLowerHexString(byte[] data) {
        return encodeLowerHexRange(data, 0, data.length);
    }
    public static String sha1Hex(String str) {
        String encript = null;
        MessageDigest digest = newSha1();
        try {
            byte[] md = digest.digest(str.getBytes(CHARSET_UTF8));
            encript = toLowerHexString(md);
        } catch (UnsupportedEncodingException ex) {
            // If Should.fail returns normally, this method returns null.
            Should.fail(ex.toString());
        }
        return encript;
    }
}
