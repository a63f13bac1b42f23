package com.obbero.messaging.android.analytics;

import java.util.Date;

/**
 * Formats durations into coarse, human-readable time buckets for analytics.
 */
public class AnalyticsTimeBucketUtil {

    public static final int BUCKETING_DEFAULT = 1;
    public static final int BUCKETING_FIDELITY_SUB_HOUR = 2;
    /**
     * Only these constants are given; formatDurationAsTimeBucket ignores the value passed in.
     */
    public static final int BUCKETING_FIDELITY_MEDIUM_HOURLY = 200;

    /**
     * Returns the time bucket for the period between the two dates.
     *
     * @param startTime Date entity specifying the start of bucket window we're calculating
     * @param endTime   Date entity specifying the end of bucket window we're calculating
     * @return String  the time bucket representing the aggregate value.
     */
    public static String formatDurationAsMediumHourlyTimeBucket(Date startTime, Date endTime) {
        try {
            if (startTime == null || endTime == null) {
                // A missing date maps to -1, which the bucket method reports as "never".
                return formatDurationAsMediumHourlyTimeBucket(-1);
            }

            long duration = endTime.getTime() - startTime.getTime();
            return formatDurationAsMediumHourlyTimeBucket(duration);
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Returns the time bucket for the period between the two timestamps.
     *
     * @param start The start of the bucket window (as Long value since epoch)
     * @param end   The end of the bucket window (as Long value since epoch)
     * @return String  the time bucket representing the aggregate value.
     */
    public static String formatDurationAsMediumHourlyTimeBucket(long start, long end) {
        try {
            // Zero or negative timestamps count as missing; an end before start gives a negative
            // delta and also "never".
            if (start <= 0 || end <= 0) {
                return formatDurationAsMediumHourlyTimeBucket(-1);
            }
            long delta = end - start;
            return formatDurationAsMediumHourlyTimeBucket(delta);

        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Returns the time bucket for the given duration.
     * Anything less than zero will be interpreted as no event occurring.
     *
     * @param duration How long the period of time being categorized should be
     * @return String  the time bucket representing the aggregate value.
     */
    public static String formatDurationAsMediumHourlyTimeBucket(long duration) {
        // Durations are milliseconds; each bound is exclusive, for example exactly 60000 gives
        // "1-10 min".
        if (duration < 0) {
            return "never";
        } else if (duration < 60 * 1000) {
            return "0-1 min";
        } else if (duration < 10 * 60 * 1000) {
            return "1-10 min";
        } else if (duration < 60 * 60 * 1000) {
            return "10-60 min";
        } else if (duration < 4 * 60 * 60 * 1000) {
            return "1-4 hr";
        } else if (duration < 8 * 60 * 60 * 1000) {
            return "4-8 hr";
        } else if (duration < 24 * 60 * 60 * 1000) {
            return "8-24 hr";
        } else if (duration < 48 * 60 * 60 * 1000) {
            return "24-48 hr";
        } else if (duration < 120 * 60 * 60 * 1000) {
            // The int product 120*60*60*1000 is 432,000,000, which still fits in an int, so no
            // overflow.
            return "48-120 hr";
        } else {
            return "120+ hr";
        }
    }

    // Sub-hour buckets; bucketingType does not change the result.
    public static String formatDurationAsTimeBucket(int bucketingType, long duration) {
        if (duration < 0) {
            return "<0 min";
        } else if (duration < 60 * 1000) {
            return "0-1 min";
        } else if (duration < 120 * 1000) {
            return "1-2 min";
        } else if (duration < 300 * 1000) {
            return "2-5 min";
        } else if (duration < 600 * 1000) {
            return "5-10 min";
        } else if (duration < 3600 * 1000) {
            return "10-60 min";
        } else  {
            return "60+ min";
        }
    }
}
