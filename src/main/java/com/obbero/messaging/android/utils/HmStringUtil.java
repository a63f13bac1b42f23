package com.obbero.messaging.android.utils;

import android.text.TextUtils;

/**
 * Null-safe string helpers.
 */
public final class HmStringUtil {

    private HmStringUtil() {
    }

    /**
     * True when both are null, or both hold the same characters.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Compares the characters, so a String and a StringBuilder with the same text are equal.
        return TextUtils.equals(a, b);
    }

    /**
     * True when the text is null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace is false for the no-break space U+00A0, so text made only of
            // those is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
