package com.obbero.messaging.android.webapi;

import java.io.Serializable;

/**
 * Status of a call to the web API: the HTTP status code of the response, or one of the connector
 * codes (1000 and up) when no response arrived.
 */
public final class Status implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The request was received but no response arrived (network, timeout or I/O error). */
    public static final Status CONNECTOR_ERROR_COMMUNICATION = new Status(1001,
            "Communication Error");

    /** The request could not be made because of an error inside the client. */
    public static final Status CONNECTOR_ERROR_INTERNAL = new Status(1002, "Internal Connector Error");

    public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400, "Bad Request");

    public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401, "Unauthorized");

    public static final Status CLIENT_ERROR_GONE = new Status(410, "Gone");

    public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422,
            "Unprocessable Entity");

    public static final Status SERVER_ERROR_INTERNAL = new Status(500, "Internal Server Error");

    private final int code;

    private final String name;

    /**
     * @param code the HTTP status code of a response
     */
    public Status(int code) {
        // The name comes from nameOf, so new Status(404) is named "Not Found" and an unlisted 418
        // falls back to "Client Error".
        this(code, nameOf(code));
    }

    private Status(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** 2xx */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    /** 4xx, 5xx, or a connector error. */
    public boolean isError() {
        // The connector codes 1001 and 1002 count as errors too; 1xx and 3xx codes are neither
        // success nor error.
        return code >= 400;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash use the code alone, so new Status(401) equals
        // CLIENT_ERROR_UNAUTHORIZED although they are different objects.
        return other instanceof Status && ((Status) other).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return name + " (" + code + ")";
    }

    /**
     * This reads the constants' names. A static constant built through Status(int) must therefore
     * be declared after the constant it reads, or that field is still null here.
     */
    private static String nameOf(int code) {
        switch (code) {
        case 200:
            return "OK";
        case 201:
            return "Created";
        case 202:
            return "Accepted";
        case 204:
            return "No Content";
        case 400:
            return CLIENT_ERROR_BAD_REQUEST.name;
        case 401:
            return CLIENT_ERROR_UNAUTHORIZED.name;
        case 403:
            return "Forbidden";
        case 404:
            return "Not Found";
        case 409:
            return "Conflict";
        case 410:
            return CLIENT_ERROR_GONE.name;
        case 422:
            return CLIENT_ERROR_UNPROCESSABLE_ENTITY.name;
        case 500:
            return SERVER_ERROR_INTERNAL.name;
        case 502:
            return "Bad Gateway";
        case 503:
            return "Service Unavailable";
        case 504:
            return "Gateway Timeout";
        case 1001:
            return CONNECTOR_ERROR_COMMUNICATION.name;
        case 1002:
            return CONNECTOR_ERROR_INTERNAL.name;
        default:
            if (code >= 200 && code < 300) {
                return "Success";
            } else if (code >= 300 && code < 400) {
                return "Redirection";
            } else if (code >= 400 && code < 500) {
                return "Client Error";
            } else if (code >= 500 && code < 600) {
                return "Server Error";
            }
            // Codes under 200, codes from 600 to 1000 and codes above 1002 land here.
            return "Unknown";
        }
    }
}
