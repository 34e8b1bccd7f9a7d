package com.brinovio.common.util.text;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    // True when the string holds at least one non-whitespace character.
    public static boolean hasText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // A file name may not end in '.' or ' ' on some file systems.
    public static boolean isTrailingDotOrSpace(String str) {
        if (isEmpty(str)) {
            return false;
        }
        char last = str.charAt(str.length() - 1);
        return last == '.' || last == ' ';
    }

    public static String stripTrailingDotsAndSpaces(String str) {
        int end = str.length();
        while (end > 0 && (str.charAt(end - 1) == '.' || str.charAt(end - 1) == ' ')) {
            end--;
        }
        return str.substring(0, end);
    }
}
