/*
 * Builds request signatures and hex digests, and converts strings to and from a
 * four-digits-per-character XOR text form. signRequest joins the app key, secret key and version
 * with the sorted key=value pairs and hashes the result through hash(String). The private
 * parseKeys turns XOR-decoded text into ints by Base64-decoding it and reading four bytes
 * big-endian.
 */
package cn.brivovia.library.security;

import android.util.Base64;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.brivovia.library.stat.log.NGLog;

public class SecurityUtil {
    private static final String TAG = "SecurityUtil";
    private static final String EMPTY_STRING = "";

    private static final NGLog logger = NGLog.getLogger(SecurityUtil.class.getName());

    /**
     * Leaves out the entry whose key is "sign"; the list keeps map iteration order and is sorted
     * by the caller. A null key throws NullPointerException from equals.
     */
    private static List<String> buildSignParams(Map<String, String> map) {
        List<String> list = new ArrayList<String>(map.size());
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        String value;
        while (iter.hasNext()) {
            entry = iter.next();
            value = entry.getValue();
            if (!entry.getKey().equals("sign")) {
                list.add(entry.getKey() + "=" + value);
            }
        }
        return list;
    }

    /**
     * Produces lowercase hex, two digits per byte, from the input's default-charset bytes. If the
     * digest named by EMPTY_STRING is not available, it returns EMPTY_STRING.
     */
    public static String hash(String input) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(EMPTY_STRING);
            final StringBuilder stringBuilder = new StringBuilder();
            messageDigest.reset();
            messageDigest.update(input.getBytes());
            byte[] resultByte = messageDigest.digest();
            stringBuilder.setLength(0);
            for (int i = 0; i < resultByte.length; ++i) {
                int tmp = resultByte[i] & 0xff;
                // Pads bytes below 0x10, so 0x0f gives "0f" instead of "f".
                if (tmp < 0x10)
                    stringBuilder.append('0');
                stringBuilder.append(Integer.toHexString(tmp));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return EMPTY_STRING;
    }

    /**
     * Reads in 1024-byte chunks until read returns 0 or -1, and leaves the stream open. Any
     * exception returns null.
     */
    public static String hash(InputStream is) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance(EMPTY_STRING);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] digestBytes = digest.digest();
            return toHex(digestBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the high nibble and then the low nibble of each byte through the hex table, so the
     * output is twice the input length.
     */
    private static String toHex(byte[] data) {
        char[] hex = new char[]{};
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = hex[(0xF0 & data[i]) >>> 4];
            out[j++] = hex[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Example: map {b=2, a=1, sign=x} gives ["b=2","a=1"], sorted to ["a=1","b=2"]. The hashed
     * text is then appKey+secretKey+version+"a=1b=2", with no separators.
     */
    public static String signRequest(String appKey, String secretKey, String version, HashMap<String, String> map) {
        String requestString;
        List<String> list = buildSignParams(map);
        StringBuilder sb = new StringBuilder();
        sb.append(appKey);
        sb.append(secretKey);
        sb.append(version);

        Collections.sort(list);
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
        }
        requestString = sb.toString();

        return hash(requestString);
    }

    /**
     * XORs each character with the keyword character at the same position, cycling through the
     * keyword. Example: content "a" (97) with keyword "b" (98) gives 3, written as "0003"; values
     * under 1000 are zero-padded to four digits. An empty keyword makes charAt throw.
     */
    public static String encodeXor(String content, String keyword) {
        int[] xorValues = new int[content.length()];
        int klen = keyword.length();
        int n = 0;
        for (int i = 0; i < content.length(); i++) {
            // n wraps to 0 when it reaches the keyword length, so the keyword repeats over long
            // content.
            if (n == klen) {
                n = 0;
            }
            xorValues[i] = content.charAt(i) ^ keyword.charAt(n);
            n++;
        }
        String padded = "";
        String result = "";
        for (int i = 0; i < content.length(); i++) {
            if (xorValues[i] < 10) {
                padded = "000" + xorValues[i];
            } else if (xorValues[i] < 100) {
                padded = "00" + xorValues[i];
            } else if (xorValues[i] < 1000) {
                padded = "0" + xorValues[i];
            }
            result += padded;
        }
        return result;
    }

    public static String decodeXor(String content, String keyword) {
        String result = "";
        try {
            // Reverses encodeXor by parsing each 4-digit group as a number and XORing it with the
            // cycling keyword. Characters beyond the last full group are ignored. An exception is
            // logged and returns "", because result is filled only after the first loop finishes.
            char[] result_int = new char[content.length() / 4];
            int klen = keyword.length();
            int n = 0;
            for (int i = 0; i < content.length() / 4; i++) {
                if (n == klen) {
                    n = 0;
                }
                result_int[i] = (char) ((char) Integer.parseInt(content.substring(4 * i, 4 * i + 4)) ^ keyword.charAt(n));
                n++;
            }
            for (int i = 0; i < content.length() / 4; i++) {
                result += result_int[i];
            }
        } catch (Exception e) {
            logger.warn(e);
        }
        return result;
    }

    private static int[] parseKeys(String[] strKeys) {
        int[] intKeys = new int[strKeys.length];
        for (int i = 0; i < strKeys.length; i++) {
            // In Base64, "AAAA" decodes to three zero bytes, so a successful decode gives an int
            // with zero in its top 24 bits and its low byte taken from the decoded text.
            String key = "AAAA" + decodeXor("" + strKeys[i], EMPTY_STRING) + "==";
            byte[] buf = null;
            try {
                buf = Base64.decode(key, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                logger.error(e);
            }
            intKeys[i] = bytesToInt(buf);
        }
        return intKeys;
    }

    /**
     * Reads the first four bytes big-endian, so {0x01,0x02,0x03,0x04} gives 0x01020304. buf must
     * hold at least four bytes.
     */
    private static int bytesToInt(byte[] buf) {
        int b0 = (buf[0] & 0xFF) << 24;
        int b1 = (buf[1] & 0xFF) << 16;
        int b2 = (buf[2] & 0xFF) << 8;
        int b3 = (buf[3] & 0xFF);
        return b0 | b1 | b2 | b3;
    }
}
