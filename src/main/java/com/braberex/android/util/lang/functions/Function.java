package com.braberex.android.util.lang.functions;

/**
 * Transforms an object into another object.  This is built-in in java 8.
 */
@FunctionalInterface
public interface Function<T, R> {
    /**
     * Transform an object into another object.
     * @param t the object to transform
     * @return the transformed object
     */
    public R apply(T t);
}
