/*
 * Converts between an EnumSet of constants that implement EnumBitMask and an int mask made by
 * OR-ing their raw values, and back by testing each constant of the enum class against a mask.
 */
package com.braberex.android.util.lang.enumeration;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class EnumBitMaskUtil {
    /**
     * A null set gives 0, and a constant whose raw value is zero or negative adds nothing; e.g.
     * raws 1 and 4 give 5.
     */
    public static <T extends Enum<T>> int toBitMask(EnumSet<T> set) {
        int raw = 0;

        if (set != null) {

            for (T item : set) {

                // Checked per element because the generic bound allows any enum; the first
                // non-EnumBitMask element throws.
                if ( !(item instanceof EnumBitMask) ) {
                    throw new IllegalArgumentException( "EnumSet must only contain type EnumBitMask" );
                }

                int tmp = ((EnumBitMask) item).getRaw();

                if (tmp > 0) {
                    raw |= tmp;
                }
            }
        }

        return raw;
    }

    public static <T extends Enum<T>> EnumSet<T> toEnumSet(Integer raw, Class<T> clazz) {
        List<T> list = new ArrayList<>();

        if (raw != null) {
            for (T e : clazz.getEnumConstants()) {

                if ( !(e instanceof EnumBitMask) ) {
                    throw new IllegalArgumentException( "Values must be of type EnumBitMask" );
                }

                EnumBitMask bitmask = (EnumBitMask) e;

                // A zero-raw constant matches only a zero mask and stops the scan; e.g. mask 5
                // over raws 0, 1, 2, 4 yields the 1 and 4 constants.
                if (bitmask.getRaw() == 0 && raw == 0) {
                    list.add(e);
                    break;
                } else if ((bitmask.getRaw() & raw) > 0) {
                    list.add(e);
                }
            }
        }

        // EnumSet.copyOf cannot infer the type from an empty list
        return list.isEmpty() ? EnumSet.noneOf(clazz) : EnumSet.copyOf(list);
    }
}
