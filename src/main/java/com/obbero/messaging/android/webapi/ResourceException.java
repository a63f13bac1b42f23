package com.obbero.messaging.android.webapi;

/**
 * Unchecked failure of a resource call; its message starts with the code of the {@link Status}.
 */
public class ResourceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceException(Status status) {
        // Without a message the status name follows the code, e.g. "410 Gone".
        this(status, status.getName());
    }

    public ResourceException(Status status, String message) {
        super(status.getCode() + " " + message);
    }
}
