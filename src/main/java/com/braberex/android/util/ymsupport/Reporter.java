package com.braberex.android.util.ymsupport;

/**
 * An interface that should be implemented to allow
 * crashes to be reported to a crash report service.
 */
public interface Reporter {
    /**
     * Receives the thread that failed and the throwable that ended it.
     */
    void reportCrash(Thread t, Throwable e);
}
