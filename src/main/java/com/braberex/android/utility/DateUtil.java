/*
 * Turns the gap between two dates into a whole day count, and maps a day count onto a labelled age
 * bracket.
 */
package com.braberex.android.utility;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    public static long getDifferenceDays(Date d1, Date d2) {
        // Subtracts d1 from d2 in milliseconds. The conversion truncates, so 36 hours gives 1 day,
        // and a d2 earlier than d1 gives a negative count.
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Each bracket includes its upper bound: 30 days gives "0-1 month", 31 gives "2-3 months" and
     * 100 gives "3-4 months". A negative count stays "unknown".
     */
    public static String getPeriodValueForDateDiff(long days) {
        String result = "unknown";
        if ((days >= 0 && days <= 30)) {
            result = "0-1 month";
        } else if (days > 30 && days <= 90) {
            result = "2-3 months";
        } else if (days > 90 && days <= 120) {
            result = "3-4 months";
        } else if (days > 120 && days <= 180) {
            result = "5-6 months";
        } else if (days > 180 && days <= 365) {
            result = "6-12 months";
        } else if (days > 365 && days <= 730) {
            result = "1-2 years";
        } else if (days > 730 && days <= 1825) {
            result = "3-5 years";
        } else if (days > 1825) {
            result = "5+ years";
        }
        return result;
    }


}
