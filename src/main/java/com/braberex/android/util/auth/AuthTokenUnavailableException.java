/*
 * Unchecked exception for when no auth token can be supplied, optionally wrapping a cause.
 */
package com.braberex.android.util.auth;

public class AuthTokenUnavailableException extends RuntimeException {

    public AuthTokenUnavailableException(String s) {
        super(s);
    }

    public AuthTokenUnavailableException(String s, Throwable t) {
        super(s, t);
    }
}
