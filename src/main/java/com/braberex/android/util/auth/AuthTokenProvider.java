/*
 * Supplies auth tokens and lets callers invalidate the last one returned.
 */
package com.braberex.android.util.auth;

public interface AuthTokenProvider {
    String getAuthToken() throws AuthTokenUnavailableException;

    void invalidateLastAuthToken();
}
