package com.braberex.android.database.room;

/**
 * Base Room database exception.
 */
public class RoomDatabaseException extends RuntimeException {

    /**
     * Package-visible so classes in this package can read or replace it directly.
     */
    Throwable rootCause;

    /**
     * Constructor.
     *
     * @param rootCause root exception
     */
    public RoomDatabaseException(Throwable rootCause) {
        // The cause is not handed to the superclass, so getCause() stays null; callers must use
        // getRootCause().
        super();
        this.rootCause = rootCause;
    }

    /**
     * Get root cause of this error.
     *
     * @return the root cause.
     */
    public Throwable getRootCause() {
        return rootCause;
    }
}
