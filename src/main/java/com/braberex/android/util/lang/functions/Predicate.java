package com.braberex.android.util.lang.functions;

/**
 * Tests an object and returns true or false.  This is built-in in java 8.
 * Note that the java 8 docs mention test, and, or, and negate -- consider implementing those in a useful fashion.
 */
@FunctionalInterface
public interface Predicate<T> {

    /**
     * Test the object
     * @param t object to test
     * @return result of the test
     */
    public boolean test(T t);

}
