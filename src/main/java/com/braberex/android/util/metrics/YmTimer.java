/*
 * Measures the wall-clock nanoseconds spent running Runnables and adds them to a running total per
 * string key, or to one unkeyed total when the key is null. Keyed totals sit in a concurrent map
 * of AtomicLong counters, so several threads can add to the same key. The logging methods print
 * only the keyed totals, converted to milliseconds and ordered largest first; the unkeyed total is
 * never logged.
 */
package com.braberex.android.util.metrics;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YmTimer {

    private static final Logger log = LoggerFactory.getLogger(YmTimer.class);

    private final ConcurrentMap<String, AtomicLong> parts = new ConcurrentHashMap<String, AtomicLong>();
    private final AtomicLong other = new AtomicLong();

    /**
     * Returns this call's own duration in nanoseconds; if the runnable throws, nothing is recorded
     * and the exception propagates.
     */
    public long time(String key, Runnable runnable) {
        long nanos = System.nanoTime();

        runnable.run();

        nanos = System.nanoTime() - nanos;

        if (key != null) {
            // putIfAbsent before get makes concurrent first calls share one counter instead of
            // replacing each other's.
            parts.putIfAbsent(key, new AtomicLong());
            parts.get(key).addAndGet(nanos);
        } else {
            other.addAndGet(nanos);
        }

        return nanos;
    }

    public long time(Runnable runnable) {
        return time(null, runnable);
    }

    public void clearAll() {
        parts.clear();
        other.set(0);
    }

    /**
     * Removing the key means the next time() call for it starts again from zero.
     */
    public void clearKey(String key) {
        parts.remove(key);
    }

    public void clearOther() {
        other.set(0);
    }

    public void logInfo(Logger logger) {
        for (Map.Entry<String, AtomicLong> entry : listEntriesByTimeDescending()) {
            logger.info(bulidMessage(entry));
        }
    }

    public void logInfo() {
        logInfo(log);
    }

    public void logdebug(Logger logger) {
        for (Map.Entry<String, AtomicLong> entry : listEntriesByTimeDescending()) {
            logger.info(bulidMessage(entry));
        }
    }

    private String bulidMessage(Map.Entry<String, AtomicLong> entry) {
        // Integer division truncates to whole milliseconds; e.g. 2,999,999 ns prints as 2 ms.
        return String.format("TIMING: %s: %,d ms", entry.getKey(), entry.getValue().get() / 1000000);
    }

    public void logdebug() {
        logdebug(log);
    }

    /**
     * Builds a fresh TreeSet over the map entries, ordered by each counter's value read at
     * comparison time, largest first.
     */
    private SortedSet<Map.Entry<String, AtomicLong>> listEntriesByTimeDescending() {
        SortedSet<Map.Entry<String, AtomicLong>> sortedEntry
                = new TreeSet<Map.Entry<String, AtomicLong>>(
                new Comparator<Map.Entry<String, AtomicLong>>() {
                    @Override
                    public int compare(Map.Entry<String, AtomicLong> e1, Map.Entry<String, AtomicLong> e2) {
                        long value1 = e1.getValue().get();
                        long value2 = e2.getValue().get();
                        // Compares explicitly rather than subtracting, which avoids overflow on
                        // large long values.
                        return (value1 > value2) ? -1 : ((value1 < value2) ? 1 : 0);
                    }
                }
        );
        sortedEntry.addAll(parts.entrySet());
        return sortedEntry;
    }
}
