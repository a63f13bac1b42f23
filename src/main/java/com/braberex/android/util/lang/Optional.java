package com.braberex.android.util.lang;

import com.braberex.android.util.lang.functions.Function;
import com.braberex.android.util.lang.functions.Supplier;

/**
 * A value that may be absent.  This is built-in in java 8.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /**
     * An optional holding the value, or an empty one when the value is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? (Optional<T>) EMPTY : new Optional<>(value);
    }

    /**
     * Applies the mapper to a present value; a null result gives an empty optional.
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        if (value == null) {
            return ofNullable(null);
        }
        return ofNullable(mapper.apply(value));
    }

    /**
     * Applies the mapper to a present value and returns the optional it gives.
     */
    public <U> Optional<U> flatMap(Function<? super T, Optional<U>> mapper) {
        if (value == null) {
            return ofNullable(null);
        }
        Optional<U> result = mapper.apply(value);
        return result == null ? Optional.<U>ofNullable(null) : result;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        return value != null ? value : other.get();
    }
}
