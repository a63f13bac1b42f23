package com.braberex.android.util.validation;

/**
 * Thrown by the validate methods of {@link ValidationUtil} when the input does not pass.
 */
public class ValidationException extends Exception {

    public ValidationException(String detailMessage) {
        super(detailMessage);
    }
}
