package com.braberex.android.util.lang.functions;

/**
 * Supplies a value when you call get.  This is built-in in java 8.
 */
@FunctionalInterface
public interface Supplier<T> {
    /**
     * Get the value
     * @return the supplied value
     */
    public T get();
}
