/*
 * Looks up a constant by exact name, returning the default for a null or unknown name.
 */
package com.braberex.android.util.lang.enumeration;

public class EnumUtil {

    public static <T extends Enum<T>> T fromValue(String value, T defaultValue, Class<T> clazz) {

        try {

            return Enum.valueOf(clazz, value);

        }
        catch (IllegalArgumentException | NullPointerException ex)  {

            return defaultValue;

        }


    }

}
