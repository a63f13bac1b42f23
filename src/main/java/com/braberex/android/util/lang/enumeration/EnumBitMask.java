package com.braberex.android.util.lang.enumeration;

/**
 * Extension of EnumRawContainer that explicitly implies the type is int (where our YM APIs use bit masks frequently)
 */
public interface EnumBitMask  extends EnumRawContainer<Integer> {


    /**
     * Narrows getRaw to Integer so EnumBitMaskUtil can OR and AND the values as int flags.
     */
    Integer getRaw();

}
