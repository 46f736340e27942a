/*
 * Turns text into the decimal codes of its characters, written one after another.
 */
package com.drabelix.officials.util;

public class StringUtils {

    /**
     * The text as the decimal codes of its characters, one after another: "ab" gives "9798".
     */
    public static String encode(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // No separator, so codes of different lengths run together: "a1" gives "9749".
            builder.append((int) text.charAt(i));
        }
        return builder.toString();
    }
}
