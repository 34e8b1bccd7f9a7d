/*
 * Standalone static string helpers that share no state: null-tolerant comparison and emptiness
 * checks, hex conversion, date formatting and dotted version comparison.
 */
package cn.dallevan.base.utils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

public class StringUtil {
    public static boolean equals(String s1, String s2) {

        // Two nulls are equal, but a null and a non-null are not, because String.equals returns
        // false for a null argument.
        if (s1 != null && s1.equals(s2)) {
            return true;
        }
        if (s1 == null && s2 == null) {
            return true;
        }
        return false;
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        if (s1 != null && s1.equalsIgnoreCase(s2)) {
            return true;
        }
        if (s1 == null && s2 == null) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean visible(String str) {
        // True only when something remains after trim, so "  " counts as not visible.
        return !isEmpty(str) && !isEmpty(str.trim());
    }

    public static String toHexString(byte[] data) {
        final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift drops the sign bits of the promoted
            // byte, so -1 yields "ff" and not an out-of-range index.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Expects an even-length string of hex digits; with an odd length, charAt(i + 1) runs past the
     * end and throws.
     */
    public static byte[] fromHexString(String data) {
        int len = data.length();

        byte[] out = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            out[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4) + Character
                    .digit(data.charAt(i + 1), 16));
        }

        return out;
    }

    public static boolean contains(Collection<String> collection, String item) {

        if (collection != null) {
            for (String i : collection) {
                // Matches without regard to case and skips null entries; a null item never
                // matches.
                if (i != null && i.equalsIgnoreCase(item)) {
                    return true;
                }

            }
            return false;
        }

        return false;

    }

    public static String formatDate(long date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        simpleDateFormat.applyPattern(pattern);
        // The long is boxed and formatted as epoch milliseconds, with a new SimpleDateFormat on
        // each call.
        return simpleDateFormat.format(date);
    }

    /**
     * 比较版本号大小
     *
     * @param str1
     * @param str2
     * @return 0: 相等, >0: str1大, <0: str1小
     */
    public static int versionCompare(String str1, String str2) {
        // Each dot-separated part must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        String[] arr1 = str1.split("\\.");
        String[] arr2 = str2.split("\\.");

        int min = arr1.length <= arr2.length ? arr1.length : arr2.length;

        for (int i = 0; i < min; i++) {
            if (Integer.valueOf(arr1[i]) > Integer.valueOf(arr2[i])) {

                return 1;
            } else if (Integer.valueOf(arr1[i]) < Integer.valueOf(arr2[i])) {

                return -1;
            }
        }
        // When the shared parts are equal, the longer string wins, so "1.2.0" vs "1.2" gives 1;
        // "1.10" vs "1.9" also gives 1 because parts compare as numbers.
        return arr1.length > arr2.length ? 1 : arr1.length < arr2.length ? -1 : 0;

    }

}
