/*
 * Named constants for the HTTP status codes 200, 403, 404 and 500.
 */
package com.braberex.android.network;

public class ResponseCode {

    public static final int STATUS_200 = 200;
    public static final int STATUS_403 = 403;
    public static final int STATUS_404 = 404;
    public static final int STATUS_500 = 500;
}
