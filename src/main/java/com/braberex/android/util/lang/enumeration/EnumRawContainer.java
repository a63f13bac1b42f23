package com.braberex.android.util.lang.enumeration;

/**
 *
 * Interface for enums such as UserType that vary with raw web protocol or database values
 *
 *
 */
public interface EnumRawContainer<T> {

	/**
	 * The raw value is matched with equals in EnumRawContainerUtil, so it must not be null for any
	 * constant.
	 */
	T getRaw();

}
