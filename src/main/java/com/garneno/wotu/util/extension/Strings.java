package com.garneno.wotu.util.extension;

public class Strings {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Like String.substring, with both bounds kept within the text; null stays null.
     */
    public static String substring(String value, int beginIndex, int endIndex) {
        if (value == null) {
            return null;
        }
        int end = Math.min(endIndex, value.length());
        // Bounds past the end shrink to the length: ("abc", 1, 9) gives "bc", ("abc", 5, 9) gives
        // "". Negative bounds still throw.
        return value.substring(Math.min(beginIndex, end), end);
    }
}
