/*
 * Maps a raw value to the enum constant holding it and back, using a caller-supplied default for
 * null input or no match.
 */
package com.braberex.android.util.lang.enumeration;

public class EnumRawContainerUtil {

    public static <T extends EnumRawContainer, U> T fromRaw(U raw, T defaultValue, Class<T> clazz) {
        if (raw == null) {
            return defaultValue;
        }

        // Linear scan using equals, so the raw's boxed type must match exactly; the first matching
        // constant wins.
        for (T type : clazz.getEnumConstants()) {
            Object rawTyped = type.getRaw();
            if (rawTyped.equals(raw)) {
                return type;
            }
        }

        return defaultValue;
    }

    public static <T extends EnumRawContainer, U> U toRaw(T value, U defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            return (U) value.getRaw();
        }
    }
}
