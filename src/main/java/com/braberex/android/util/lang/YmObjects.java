/*
 * Null-safe equality and string helpers: toString(Object) turns null into "null", toString with a
 * default returns that default for null, and requireNonNull throws NullPointerException.
 */
package com.braberex.android.util.lang;

import java.util.Objects;

public class YmObjects {
	public static boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}

	public static String toString(Object instance) { return "" + instance; }

	public static String toString(Object instance,String dfltValue) { return instance!=null?instance.toString():dfltValue; }

	public static <T> T requireNonNull(T obj) { return Objects.requireNonNull(obj); }
}
