package com.braberex.android.util.lang.functions;

/**
 * Consumes a value by taking some action.  This is built-in in java 8.
 */
@FunctionalInterface
public interface Consumer<T> {

    /**
     * Take a single action with the specified value.
     * @param t the value to take action on
     */
    void accept(T t);
}
