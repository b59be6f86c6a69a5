/*
 * Parses trimmed text as an int and falls back to 0 instead of throwing.
 */
package com.alsavo.utils;

public class DDConvertUtils {

    /**
     * 0 when the text is not a number.
     */
    public static int toInt(String text) {
        try {
            // null, "3a" and values beyond the int range all end in a RuntimeException and give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
