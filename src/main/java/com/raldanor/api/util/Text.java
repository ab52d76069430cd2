/*
 * Compares game strings loosely, ignoring case, leading and trailing space, and repeated inner
 * space.
 */
package com.raldanor.api.util;

import java.util.Locale;

public final class Text {
    private Text() {
    }

    /**
     * Null gives "". Trimmed, with runs of white space folded to one space, in lower case.
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        return value.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * Both sides go through normalize, so null and a blank string compare equal.
     */
    public static boolean equals(String first, String second) {
        return normalize(first).equals(normalize(second));
    }
}
